/*
 * Runs as the closing action that ShowBoosterRunnable hands to flyToActor, passing
 * BoosterAnimRunnable's booster, index and count to updateTargetCount.
 */
package app.screen;

class ApplyBoosterRunnable implements Runnable {
    final ShowBoosterRunnable outer;

    ApplyBoosterRunnable(ShowBoosterRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.screen.updateTargetCount(outer.outer.booster, outer.outer.index, outer.outer.count);
    }
}
