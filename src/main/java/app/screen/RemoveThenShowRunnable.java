package app.screen;

import data.Prefs;
import w2.b_2;

/**
 * Reads the count from Prefs when it runs, not when it is built, so later changes to the stored
 * value are shown.
 */
class RemoveThenShowRunnable implements Runnable {
    final ShowAnimCallback outer;
    final b_2 actor;

    RemoveThenShowRunnable(ShowAnimCallback o, b_2 a) {
        this.outer = o;
        this.actor = a;
    }

    @Override
    public void run() {
        actor.a0();
        outer.booster.setCount(Prefs.getInt(outer.key));
    }
}
