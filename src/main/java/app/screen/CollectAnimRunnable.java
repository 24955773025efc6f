package app.screen;

import ui.widgets.WidgetFactory;
import w2.b_2;

/**
 * Flies booster to target. CollectCellRunnable runs as the completion action.
 */
class CollectAnimRunnable implements Runnable {
    final CollectRunnable outer;
    final b_2 target;

    CollectAnimRunnable(CollectRunnable o, b_2 t) {
        this.outer = o;
        this.target = t;
    }

    @Override
    public void run() {
        WidgetFactory.flyToActor(outer.booster, target,
                x2.a_2.u(new CollectCellRunnable(this)));
    }
}
