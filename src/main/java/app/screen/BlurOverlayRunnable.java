package app.screen;

import data.Callbacks.Callback;
import app.ui.SpriteImage;
import ui.widgets.Assets;
import w2.b_2;
import w2.i_2;

/**
 * Adds a blur layer to overlayGroup and starts witch animation "2". BlurCompleteCallback continues
 * once that animation finishes.
 */
class BlurOverlayRunnable implements Runnable {
    final PlayScreen screen;
    final b_2 actor;
    final Callback callback;

    BlurOverlayRunnable(PlayScreen s, b_2 a, Callback c) {
        this.screen = s;
        this.actor = a;
        this.callback = c;
    }

    @Override
    public void run() {
        SpriteImage blur = new SpriteImage(Assets.getGameAtlas().l("blur"));
        blur.r0(screen.h0(), screen.e0());
        blur.g0(1, 1, 1, 0.6f);
        // Touch is disabled on the blur so it does not take input meant for the board.
        blur.t0(i_2.disabled);
        blur.j(x2.a_2.C(
                x2.a_2.p(3, x2.a_2.C(x2.a_2.c(0.3f, 0.1f), x2.a_2.c(0.6f, 0.1f))),
                x2.a_2.u(new RemoveBlurRunnable(this, blur))));
        // The blur removes itself through its own chain, independent of the witch animation.
        screen.overlayGroup.F0(blur);

        // The time scale of 2 is reset to 1.0 in BlurCompleteCallback. Any other ending must
        // restore it as well.
        screen.witchAnim.setTimeScale(2);
        screen.witchAnim.playAnimation("2", new BlurCompleteCallback(this));
    }
}
