package app.screen;

/**
 * Hides the witch once the chain set up in BlurCompleteCallback reaches its end.
 */
class HideHudRunnable implements Runnable {
    final BlurCompleteCallback outer;

    HideHudRunnable(BlurCompleteCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.screen.witch.setVisible(false);
    }
}
