package app.screen;

import data.Callbacks.ActorCallback;
import r2.m_2;
import app.ui.CoinBooster;
import w2.b_2;

/**
 * key is the Prefs key whose stored count is shown on booster once the animation ends.
 */
class ShowAnimCallback implements ActorCallback {
    final PlayScreen screen;
    final CoinBooster booster;
    final String key;

    ShowAnimCallback(PlayScreen s, CoinBooster b, String k) {
        this.screen = s;
        this.booster = b;
        this.key = k;
    }

    @Override
    public void call(b_2 actor) {
        m_2 pos = booster.V(new m_2(0, 0));
        // RemoveThenShowRunnable is the last part of the chain given to actor.j, so the count is
        // refreshed only after the earlier parts.
        actor.j(x2.a_2.C(x2.a_2.m(x2.a_2.k(pos.a, pos.b, 0.5f)), x2.a_2.u(new RemoveThenShowRunnable(this, actor))));
    }
}
