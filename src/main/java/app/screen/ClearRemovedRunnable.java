package app.screen;

/**
 * The null check allows the effect to be cleared already. Setting the field to null makes later
 * checks skip it.
 */
class ClearRemovedRunnable implements Runnable {
    final RewardRemoveCallback outer;

    ClearRemovedRunnable(RewardRemoveCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.screen.extraBonusEffect != null) {
            outer.outer.screen.extraBonusEffect.remove();
            outer.outer.screen.extraBonusEffect = null;
        }
    }
}
