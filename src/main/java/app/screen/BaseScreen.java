package app.screen;

import com.cyrira.witchforest.WitchForestGame;
import app.dialog.BaseDialog;
import audio.PlatformHub;
import r2.n_2;
import u1.i_2;
import ui.widgets.Assets;
import w2.e_2;
import w2.h_2;

/**
 * 基础界面
 */
public class BaseScreen extends h_2 {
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
    protected n_2 timer = new n_2();

    protected ScreenState state;
    protected boolean exiting = false;
    protected e_2 dialog;

    public BaseScreen() {
        super(new d3.a_2(640, 1066, 800, 1344));
    }

    /**
     * The state is set before onHide, so subclass hooks already see Hide.
     */
    public void hide() {
        state = ScreenState.Hide;
        onHide();
    }

    /**
     * For these keys the call returns false and super.E is never reached, so other handling of
     * back/escape must go through showNextFromQueue or onQueueEmpty.
     */
    @Override
    public boolean E(int i) {
        // back / escape key closes the last queued dialog
        if (i == 4 || i == 111) {
            showNextFromQueue();
            return false;
        }
        return super.E(i);
    }

    protected void onHide() {
    }

    public void onResume() {
    }

    protected void onShow() {
    }

    protected v1.e_2 getGameServices() {
        return ((WitchForestGame) i_2.a.n()).getServices();
    }

    /**
     * Sets exiting even when no dialog exists. Clearing the field makes a repeat call skip the
     * dialog step.
     */
    public void disposeDialog() {
        exiting = true;
        if (dialog != null) {
            dialog.a0();
            dialog = null;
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
     * Resets exiting so a later disposeDialog starts from a fresh state.
     */
    public void showDialog() {
        exiting = false;
        dialog = new e_2();
        Q(dialog);
    }

    public void onHideComplete() {
    }


    public void onEnter() {
    }

    protected void onQueueEmpty() {
    }
}
