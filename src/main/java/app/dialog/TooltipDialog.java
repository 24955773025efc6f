package app.dialog;

import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import audio.TextResources;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

// Speech-bubble tooltip with its own show/hide animation
public class TooltipDialog extends BaseDialog {
    String message;
    float posX, posY;
    private Callbacks.Callback onDismiss; // called once when the tooltip is dismissed

    /**
     * x and y become the content position in buildContent.
     */
    public TooltipDialog(String message, float x, float y) {
        this.message = message;
        this.posX = x;
        this.posY = y;
        // Touchable.disabled keeps the tooltip from blocking input beneath it.
        setTouchable(Touchable.disabled); // tooltip shouldn't block input beneath it
    }

    @Override
    protected void onShow() {
        // afterShow runs only after the fade-in completes.
        WidgetFactory.fadeIn(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                afterShow();
            }
        }));
    }

    @Override
    protected void runThen(RunnableAction action) {
        // The content fades out before the action runs (WidgetFactory.fadeOutThen).
        WidgetFactory.fadeOutThen(content, action);
    }

    @Override
    protected void buildContent() {
        skipBackground();
        super.buildContent();

        content.setPosition(posX, posY);
        Actor image = new SpriteImage(Assets.gameAtlas().findRegion("tooltip"), 600, 232);
        image.setPosition(-65, -70);
        content.addActor(image);

        ScoreLabel titleLabel = new ScoreLabel(message, "dialog_text");
        titleLabel.setSize(444, 127);
        titleLabel.setPosition(image.getX() + 108, image.getY() + 27);
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(TextResources.getInstance().getScale("tooltip"));
        titleLabel.setWrap(true);
        content.addActor(titleLabel);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
    }

    @Override
    protected void onHide() {
        // Cleared after the call, so a later onHide does not run it again.
        if (onDismiss != null) {
            onDismiss.call();
            onDismiss = null;
        }
    }

    // hide after 3 seconds
    public void scheduleHide() {
        // Each call queues its own delayed hide.
        addAction(Actions.sequence(
                Actions.delay(3),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                })
        ));
    }

    public void setDismissCallback(Callbacks.Callback callback) {
        this.onDismiss = callback;
    }
}
