/*
 * First step of the booster chain. It waits 0.8 s on the target icon, then starts
 * ShowBoosterRunnable; the index, booster and count fields are read further down the chain.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class BoosterAnimRunnable implements Runnable {
    final PlayScreen screen;
    final int index;
    final Actor booster;
    final int count;

    BoosterAnimRunnable(PlayScreen screen, int index, Actor booster, int count) {
        this.screen = screen;
        this.index = index;
        this.booster = booster;
        this.count = count;
    }

    @Override
    public void run() {
        // index must address an existing entry in targetIcons.
        Actor target = screen.targetIcons.get(index);
        // The delay runs on the target icon's own actions, so it advances only while that icon
        // acts.
        target.addAction(Actions.sequence(Actions.delay(0.8f,
                Actions.run(new ShowBoosterRunnable(this, target)))));
    }
}
