/*
 * Starts the collect chain, the same flow as BoosterAnimRunnable but carrying a cellType. It waits
 * 0.8 s on the target icon at index, then hands off to CollectAnimRunnable and finally
 * CollectCellRunnable, which read these fields.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class CollectRunnable implements Runnable {
    final PlayScreen screen;
    final int index;
    final Actor booster;
    final int count;
    final String cellType;

    CollectRunnable(PlayScreen screen, int index, Actor booster, int count, String cellType) {
        this.screen = screen;
        this.index = index;
        this.booster = booster;
        this.count = count;
        this.cellType = cellType;
    }

    @Override
    public void run() {
        Actor target = screen.targetIcons.get(index);
        target.addAction(Actions.sequence(Actions.delay(0.8f,
                Actions.run(new CollectAnimRunnable(this, target)))));
    }
}
