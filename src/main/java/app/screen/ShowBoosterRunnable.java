package app.screen;

import ui.widgets.WidgetFactory;
import w2.b_2;

/**
 * The count changes only from the completion action passed to flyToActor, after the flight.
 */
class ShowBoosterRunnable implements Runnable {
    final BoosterAnimRunnable outer;
    final b_2 target;

    ShowBoosterRunnable(BoosterAnimRunnable o, b_2 t) {
        this.outer = o;
        this.target = t;
    }

    @Override
    public void run() {
        WidgetFactory.flyToActor(outer.booster, target,
                x2.a_2.u(new ApplyBoosterRunnable(this)));
    }
}
