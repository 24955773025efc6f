package app.screen;

import w2.b_2;

/**
 * Same flow as BoosterAnimRunnable, plus cellType, which only decides the sound in
 * CollectCellRunnable.
 */
class CollectRunnable implements Runnable {
    final PlayScreen screen;
    final int index;
    final b_2 booster;
    final int count;
    final String cellType;

    CollectRunnable(PlayScreen s, int i, b_2 b, int c, String t) {
        this.screen = s;
        this.index = i;
        this.booster = b;
        this.count = c;
        this.cellType = t;
    }

    @Override
    public void run() {
        b_2 target = screen.targetImages.get(index);
        target.j(x2.a_2.B(x2.a_2.f(0.8f,
                x2.a_2.u(new CollectAnimRunnable(this, target)))));
    }
}
