package app.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.Callbacks.ActorCallback;
import app.ui.CoinBooster;

/**
 * key is the Prefs key whose stored count is shown on booster once the animation ends.
 */
class ShowAnimCallback implements ActorCallback {
    final PlayScreen screen;
    final CoinBooster booster;
    final String key;

    ShowAnimCallback(PlayScreen screen, CoinBooster booster, String key) {
        this.screen = screen;
        this.booster = booster;
        this.key = key;
    }

    @Override
    public void call(Actor actor) {
        Vector2 pos = booster.localToStageCoordinates(new Vector2(0, 0));
        // RemoveThenShowRunnable is the last part of the chain given to actor, so the count is
        // refreshed only after the earlier parts.
        actor.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(pos.x, pos.y, 0.5f)), Actions.run(new RemoveThenShowRunnable(this, actor))));
    }
}
