package app.screen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.Callbacks.AdCallback;

class RewardRemoveCallback implements AdCallback {
    final RewardRemoveRunnable outer;

    RewardRemoveCallback(RewardRemoveRunnable outer) {
        this.outer = outer;
    }

    /**
     * Only a granted reward changes the screen. onClosed is empty, so closing without a reward
     * leaves everything as it was.
     */
    @Override
    public void onRewarded() {
        if (outer.screen.videoBoosterButton != null) {
            outer.screen.videoBoosterButton.addAction(Actions.sequence(
                    Actions.moveTo(-outer.screen.videoBoosterButton.getWidth(), outer.screen.videoBoosterButton.getY(), 0.5f),
                    Actions.run(new ClearRemovedRunnable(this))));
        }
        // Called even when videoBoosterButton is already null.
        outer.screen.showRandomBooster(outer.index);
        // The pause dialog is closed only when it is set and hasParent() is true, and only after the chain
        // on it.
        if (outer.screen.pauseDialog != null && outer.screen.pauseDialog.hasParent()) {
            outer.screen.pauseDialog.addAction(Actions.sequence(Actions.delay(0.05f),
                    Actions.run(new ShowRemovedHelperRunnable(this))));
        }
    }

    @Override
    public void onClosed() {
    }
}
