/*
 * Last action of the blur's own sequence: takes the flicker overlay off topLayer once the flicker
 * ends.
 */
package app.screen;

import app.ui.SpriteImage;

class RemoveBlurRunnable implements Runnable {
    final BlurOverlayRunnable outer;
    final SpriteImage blur;

    RemoveBlurRunnable(BlurOverlayRunnable outer, SpriteImage blur) {
        this.outer = outer;
        this.blur = blur;
    }

    @Override
    public void run() {
        blur.remove();
    }
}
