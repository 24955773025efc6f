/*
 * Runs after videoBoosterButton slides off-screen: detaches it and nulls the field, and the null
 * check makes a second run harmless.
 */
package app.screen;

class ClearRemovedRunnable implements Runnable {
    final RewardRemoveCallback outer;

    ClearRemovedRunnable(RewardRemoveCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.screen.videoBoosterButton != null) {
            outer.outer.screen.videoBoosterButton.remove();
            outer.outer.screen.videoBoosterButton = null;
        }
    }
}
