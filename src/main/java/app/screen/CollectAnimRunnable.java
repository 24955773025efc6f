/*
 * Flies the collected booster onto the target icon. CollectCellRunnable is given to flyToActor as
 * the closing action and updates the count.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widgets.WidgetFactory;

class CollectAnimRunnable implements Runnable {
    final CollectRunnable outer;
    final Actor target;

    CollectAnimRunnable(CollectRunnable outer, Actor target) {
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void run() {
        WidgetFactory.flyToActor(outer.booster, target,
                Actions.run(new CollectCellRunnable(this)));
    }
}
