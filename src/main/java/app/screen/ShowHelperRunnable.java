/*
 * Closes the pause dialog after the 0.05 s delay that RewardAdListener queues on it.
 */
package app.screen;

class ShowHelperRunnable implements Runnable {
    final RewardAdListener outer;

    ShowHelperRunnable(RewardAdListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.screen.pauseDialog.close();
    }
}
