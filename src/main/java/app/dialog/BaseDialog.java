package app.dialog;

import app.screen.PendingQueue;
import app.ui.ImageActor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import game.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

/**
 * A modal dialog over a dimmed screen. It is built the first time it acts on a stage (or on
 * open()), slides its content in and registers in PendingQueue, so the back key closes the
 * newest one; buttons hide it with runThen and then close it.
 */
public class BaseDialog extends Group {
    /** Lifecycle of a dialog; IncreasePoint is WinDialog's score count-up. */
    public enum State {
        None, Init, Active, Out, IncreasePoint
    }

    protected State state = State.None;
    /** The dialog body: a 640 x 1066 frame centred on the screen. */
    protected Group content;
    /** The dim layer behind the body; it takes the touches meant for the screen below. */
    protected Actor overlay;
    private boolean noBackground;
    private Callbacks.Callback onClose;

    @Override
    public void act(float delta) {
        super.act(delta);
        if (state == State.None && hasParent()) {
            open();
        }
    }

    /** Builds the dialog and starts its show animation, if that has not happened yet. */
    public void open() {
        if (state != State.None) {
            return;
        }
        state = State.Init;
        buildContent();
        PendingQueue.pending.add(this);
        onShow();
    }

    protected void skipBackground() {
        noBackground = true;
    }

    /** Sizes the dialog to the screen and adds the overlay and the empty body. */
    protected void buildContent() {
        float width = getStage() != null ? getStage().getWidth() : 640;
        float height = getStage() != null ? getStage().getHeight() : 1066;
        setSize(width, height);
        if (!noBackground) {
            overlay = new ImageActor(Assets.getUiAtlas().findRegion("blur"));
            overlay.setSize(width, height);
            overlay.getColor().a = 0.7f;
            addActor(overlay);
        }
        content = new Group();
        content.setSize(640, 1066);
        content.setPosition((width - 640) / 2, (height - 1066) / 2);
        addActor(content);
    }

    /** Centres the part of the body below top on the screen. */
    protected void layoutContent(float top, int align) {
        content.setHeight(top);
        content.setPosition((getWidth() - 640) / 2, (getHeight() - top) / 2);
    }

    protected void onShow() {
        WidgetFactory.slideInFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                afterShow();
            }
        }));
    }

    protected void afterShow() {
        state = State.Active;
    }

    /** Plays the hide animation, then runs action. */
    protected void runThen(RunnableAction action) {
        WidgetFactory.slideOutToTop(content, action);
    }

    public void hide() {
        runThen(Actions.run(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }));
    }

    /**
     * Removes the dialog at once. The back key takes the dialog off PendingQueue before it calls
     * close, which is how onBack knows it was the back key.
     */
    public void close() {
        if (!hasParent()) {
            return;
        }
        boolean back = !PendingQueue.pending.remove(this);
        remove();
        if (back) {
            onBack();
        }
        onHide();
        if (onClose != null) {
            onClose.call();
        }
    }

    /** After the dialog closed. */
    protected void onHide() {
    }

    /** The back key closed the dialog. */
    protected void onBack() {
    }

    public void setOnClose(Callbacks.Callback onClose) {
        this.onClose = onClose;
    }
}
