package app.screen;

import data.Callbacks.AdCallback;

class RewardRemoveCallback implements AdCallback {
    final RewardRemoveRunnable outer;

    RewardRemoveCallback(RewardRemoveRunnable o) {
        this.outer = o;
    }

    /**
     * Only a granted reward changes the screen. onClose is empty, so closing without a reward
     * leaves everything as it was.
     */
    @Override
    public void onReward() {
        if (outer.screen.extraBonusEffect != null) {
            outer.screen.extraBonusEffect.j(x2.a_2.C(
                    x2.a_2.k(-outer.screen.extraBonusEffect.I(), outer.screen.extraBonusEffect.L(), 0.5f),
                    x2.a_2.u(new ClearRemovedRunnable(this))));
        }
        // Called even when extraBonusEffect is already null.
        outer.screen.showRandomBooster(outer.index);
        // The pause dialog is closed only when it is set and O() is true, and only after the chain
        // on it.
        if (outer.screen.pauseDialog != null && outer.screen.pauseDialog.O()) {
            outer.screen.pauseDialog.j(x2.a_2.C(x2.a_2.e(0.05f),
                    x2.a_2.u(new ShowRemovedHelperRunnable(this))));
        }
    }

    @Override
    public void onClose() {
    }
}
