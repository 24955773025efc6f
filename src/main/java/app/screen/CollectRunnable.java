package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Same flow as BoosterAnimRunnable, plus cellType, which only decides the sound in
 * CollectCellRunnable.
 */
class CollectRunnable implements Runnable {
    final PlayScreen screen;
    final int index;
    final Actor booster;
    final int count;
    final String cellType;

    CollectRunnable(PlayScreen s, int i, Actor b, int c, String t) {
        this.screen = s;
        this.index = i;
        this.booster = b;
        this.count = c;
        this.cellType = t;
    }

    @Override
    public void run() {
        Actor target = screen.targetIcons.get(index);
        target.addAction(Actions.sequence(Actions.delay(0.8f,
                Actions.run(new CollectAnimRunnable(this, target)))));
    }
}
