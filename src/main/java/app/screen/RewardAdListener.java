package app.screen;

import data.Callbacks.AdCallback;
import w2.i_2;

class RewardAdListener implements AdCallback {
    final ShowRewardAdRunnable outer;

    RewardAdListener(ShowRewardAdRunnable o) {
        this.outer = o;
    }

    /**
     * Only a granted reward changes the screen. onClose is empty, so closing without a reward
     * leaves everything as it was.
     */
    @Override
    public void onReward() {
        if (outer.screen.bonusEffect != null) {
            // Touch is disabled first so bonusEffect cannot be tapped again while its chain runs.
            outer.screen.bonusEffect.t0(i_2.disabled);
            outer.screen.bonusEffect.j(x2.a_2.C(x2.a_2.c(0, 0.3f), x2.a_2.u(new ClearOverlayRunnable(this))));
        }
        outer.screen.showBoosterEffect(outer.index);
        // The pause dialog is closed only when it is set and O() is true, and only after the chain
        // on it.
        if (outer.screen.pauseDialog != null && outer.screen.pauseDialog.O()) {
            outer.screen.pauseDialog.j(x2.a_2.C(x2.a_2.e(0.05f),
                    x2.a_2.u(new ShowHelperRunnable(this))));
        }
    }

    @Override
    public void onClose() {
    }
}
