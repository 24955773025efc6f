package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Defers the booster step into a chain on the target image at index. ApplyBoosterRunnable applies
 * count.
 */
class BoosterAnimRunnable implements Runnable {
    final PlayScreen screen;
    final int index;
    final Actor booster;
    final int count;

    BoosterAnimRunnable(PlayScreen s, int i, Actor b, int c) {
        this.screen = s;
        this.index = i;
        this.booster = b;
        this.count = c;
    }

    @Override
    public void run() {
        Actor target = screen.targetIcons.get(index);
        target.addAction(Actions.sequence(Actions.delay(0.8f,
                Actions.run(new ShowBoosterRunnable(this, target)))));
    }
}
