/*
 * Middle step of the booster chain, run after the 0.8 s delay: flies the booster onto the target
 * icon, with ApplyBoosterRunnable as the closing action.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widgets.WidgetFactory;

class ShowBoosterRunnable implements Runnable {
    final BoosterAnimRunnable outer;
    final Actor target;

    ShowBoosterRunnable(BoosterAnimRunnable outer, Actor target) {
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void run() {
        WidgetFactory.flyToActor(outer.booster, target,
                Actions.run(new ApplyBoosterRunnable(this)));
    }
}
