/*
 * Closes the pause dialog after the 0.05 s delay that RewardRemoveCallback queues on it.
 */
package app.screen;

class ShowRemovedHelperRunnable implements Runnable {
    final RewardRemoveCallback outer;

    ShowRemovedHelperRunnable(RewardRemoveCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.screen.pauseDialog.close();
    }
}
