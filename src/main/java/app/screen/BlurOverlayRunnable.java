/*
 * Builds a full-screen overlay that flickers between alpha 0.6 and 0.3 and then removes itself,
 * while the witch plays at double speed. The screen, actor and callback fields are read later in
 * the chain by BlurCompleteCallback.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.Callbacks.Callback;
import app.ui.SpriteImage;
import ui.widgets.Assets;

/**
 * Adds a blur layer to topLayer and starts witch animation "2". BlurCompleteCallback continues
 * once that animation finishes.
 */
class BlurOverlayRunnable implements Runnable {
    final PlayScreen screen;
    final Actor actor;
    final Callback callback;

    BlurOverlayRunnable(PlayScreen screen, Actor actor, Callback callback) {
        this.screen = screen;
        this.actor = actor;
        this.callback = callback;
    }

    @Override
    public void run() {
        SpriteImage blur = new SpriteImage(Assets.getGameAtlas().findRegion("blur"));
        blur.setSize(screen.getWidth(), screen.getHeight());
        blur.setColor(1, 1, 1, 0.6f);
        // With touch disabled, the overlay is skipped in hit tests, so taps still reach the actors
        // beneath it.
        blur.setTouchable(Touchable.disabled);
        blur.addAction(Actions.sequence(
                Actions.repeat(3, Actions.sequence(Actions.alpha(0.3f, 0.1f), Actions.alpha(0.6f, 0.1f))),
                Actions.run(new RemoveBlurRunnable(this, blur))));
        screen.topLayer.addActor(blur);

        // BlurCompleteCallback sets the scale back to 1.0 after animation "2" ends.
        screen.witch.setTimeScale(2);
        screen.witch.playAnimation("2", new BlurCompleteCallback(this));
    }
}
