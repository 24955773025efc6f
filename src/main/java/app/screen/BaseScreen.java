package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.cyrira.witchforest.WitchForestGame;
import app.dialog.BaseDialog;
import audio.PlatformHub;
import ui.widgets.Assets;

/**
 * 基础界面
 */
public class BaseScreen extends Stage {
    /**
     * Screen lifecycle states. The code here only ever sets Loading (in startLoading) and Hide (in
     * hide); subclasses set the others.
     */
    enum ScreenState {
        None,
        Loading,
        Wait,
        Finish,
        Pause,
        GameOver,
        Mission,
        Shop,
        Hide,
        AskExtraMove,
        WinDlg,
        BuyBooster,
        SaleDialog,

    }
    protected Vector3 timer = new Vector3();

    protected ScreenState state;
    protected boolean exiting = false;
    /** The loading layer: shown until the screen's assets are loaded. */
    protected Group loadingLayer;
    /** Set once onShow has built the screen. */
    protected boolean shown = false;

    public BaseScreen() {
        super(new ExtendViewport(640, 1066, 800, 1344));
    }

    /**
     * The state is set before onHide, so subclass hooks already see Hide.
     */
    public void hide() {
        state = ScreenState.Hide;
        onHide();
        onExit();
    }

    /** The stage is left. */
    protected void onExit() {
        releaseStage();
    }

    /** Lets go of what the stage holds. */
    public void releaseStage() {
        onDispose();
    }

    protected void onDispose() {
    }

    /** One frame of the stage's actors. */
    public void update(float delta) {
        act(delta);
    }

    public float getScreenWidth() {
        return getWidth();
    }

    public float getScreenHeight() {
        return getHeight();
    }

    /**
     * For these keys the call returns false and super.keyDown is never reached, so other handling of
     * back/escape must go through showNextFromQueue or onQueueEmpty.
     */
    @Override
    public boolean keyDown(int keycode) {
        // back / escape key closes the last queued dialog
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            showNextFromQueue();
            return false;
        }
        if (keycode == Input.Keys.MENU) {
            onMenuPressed();
        }
        return super.keyDown(keycode);
    }

    protected void onHide() {
    }

    public void onResume() {
    }

    protected void onShow() {
    }

    protected AssetManager getAssetManager() {
        return ((WitchForestGame) Gdx.app.getApplicationListener()).getAssets();
    }

    /**
     * Sets exiting even when no loading layer exists. Clearing the field makes a repeat call skip the
     * removal step.
     */
    public void disposeLoadingLayer() {
        exiting = true;
        if (loadingLayer != null) {
            loadingLayer.remove();
            loadingLayer = null;
        }
    }


    public void onRefresh() {

    }

    /**
     * Assets are prepared before onShow because subclass onShow builds actors from Assets. The
     * state is already Loading while onShow runs.
     */
    public void startLoading() {
        Assets.prepare();
        state = ScreenState.Loading;
        PlatformHub.getInstance().getPlatform().refresh();
        PlatformHub.getInstance().getPlatform().setActive(false);
        onShow();
        shown = true;
    }

    /**
     * Takes from the end of the shared list, newest entry first, and discards null entries. For
     * example, [A, null] yields A and leaves the list empty. If nothing non-null is found,
     * onQueueEmpty runs instead.
     */
    public void showNextFromQueue() {
        BaseDialog next = null;
        if (PendingQueue.pending.size() > 0) {
            next = PendingQueue.pending.get(PendingQueue.pending.size() - 1);
            PendingQueue.pending.remove(PendingQueue.pending.size() - 1);
            // skip null entries
            while (next == null && PendingQueue.pending.size() > 0) {
                next = PendingQueue.pending.get(PendingQueue.pending.size() - 1);
                PendingQueue.pending.remove(PendingQueue.pending.size() - 1);
            }
        }

        // closed ends up true exactly when a non-null dialog was found.
        boolean closed = false;
        if (next != null) {
            closed = true;
            next.close();
        }
        if (!closed) {
            onQueueEmpty();
        }
    }

    /**
     * Resets exiting so a later disposeLoadingLayer starts from a fresh state.
     */
    public void showLoadingLayer() {
        exiting = false;
        loadingLayer = new Group();
        addActor(loadingLayer);
        showLoading();
    }

    /** Fills the loading layer. */
    public void showLoading() {
    }

    public void onHideComplete() {
    }


    public void onEnter() {
    }

    /** The back key with no dialog open. */
    protected void onQueueEmpty() {
        onBackPressed();
    }

    public void onBackPressed() {
        onBack();
    }

    protected void onBack() {
    }

    public void onMenuPressed() {
    }
}
