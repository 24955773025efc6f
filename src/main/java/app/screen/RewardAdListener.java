package app.screen;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.Callbacks.AdCallback;

class RewardAdListener implements AdCallback {
    final ShowRewardAdRunnable outer;

    RewardAdListener(ShowRewardAdRunnable outer) {
        this.outer = outer;
    }

    /**
     * Only a granted reward changes the screen. onClosed is empty, so closing without a reward
     * leaves everything as it was.
     */
    @Override
    public void onRewarded() {
        if (outer.screen.freeBoosterButton != null) {
            // Touch is disabled first so freeBoosterButton cannot be tapped again while its chain runs.
            outer.screen.freeBoosterButton.setTouchable(Touchable.disabled);
            outer.screen.freeBoosterButton.addAction(Actions.sequence(Actions.alpha(0, 0.3f), Actions.run(new ClearOverlayRunnable(this))));
        }
        outer.screen.showBoosterEffect(outer.index);
        // The pause dialog is closed only when it is set and hasParent() is true, and only after the chain
        // on it.
        if (outer.screen.pauseDialog != null && outer.screen.pauseDialog.hasParent()) {
            outer.screen.pauseDialog.addAction(Actions.sequence(Actions.delay(0.05f),
                    Actions.run(new ShowHelperRunnable(this))));
        }
    }

    @Override
    public void onClosed() {
    }
}
