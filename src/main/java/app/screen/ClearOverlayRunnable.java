/*
 * Runs after freeBoosterButton has faded out: detaches it and clears the field so later null
 * checks skip it.
 */
package app.screen;

class ClearOverlayRunnable implements Runnable {
    final RewardAdListener outer;

    ClearOverlayRunnable(RewardAdListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The null check makes a repeat run do nothing.
        if (outer.outer.screen.freeBoosterButton != null) {
            outer.outer.screen.freeBoosterButton.remove();
            outer.outer.screen.freeBoosterButton = null;
        }
    }
}
