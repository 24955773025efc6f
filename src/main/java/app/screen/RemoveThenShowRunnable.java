/*
 * Ends a booster's flight to its button: removes the flying actor, then sets the button's count
 * from the preference stored under key.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import data.Prefs;

class RemoveThenShowRunnable implements Runnable {
    final ShowAnimCallback outer;
    final Actor actor;

    RemoveThenShowRunnable(ShowAnimCallback outer, Actor actor) {
        this.outer = outer;
        this.actor = actor;
    }

    @Override
    public void run() {
        actor.remove();
        outer.booster.setCount(Prefs.getInt(outer.key));
    }
}
