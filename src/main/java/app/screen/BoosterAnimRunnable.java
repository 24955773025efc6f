package app.screen;

import w2.b_2;

/**
 * Defers the booster step into a chain on the target image at index. ApplyBoosterRunnable applies
 * count.
 */
class BoosterAnimRunnable implements Runnable {
    final PlayScreen screen;
    final int index;
    final b_2 booster;
    final int count;

    BoosterAnimRunnable(PlayScreen s, int i, b_2 b, int c) {
        this.screen = s;
        this.index = i;
        this.booster = b;
        this.count = c;
    }

    @Override
    public void run() {
        b_2 target = screen.targetImages.get(index);
        target.j(x2.a_2.B(x2.a_2.f(0.8f,
                x2.a_2.u(new ShowBoosterRunnable(this, target)))));
    }
}
