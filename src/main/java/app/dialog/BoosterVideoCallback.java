/*
 * Handles the rewarded video from the free row. On reward it resets the open counter and stamps
 * the reward time. It hands a new icon to the listener before removing the free button, marks the
 * free booster used and grants one booster at no cost.
 */
package app.dialog;

import game.Callbacks;
import data.Prefs;

class BoosterVideoCallback implements Callbacks.AdCallback {
    final BoosterVideoTask task;

    BoosterVideoCallback(BoosterVideoTask task) {
        this.task = task;
    }

    @Override
    public void onRewarded() {
        Prefs.putInt("countWatchVideoForFreeOnBooster",0);
        Prefs.putLong("LastestVideoRewardedBooster",System.currentTimeMillis());
        if (task.dialog.purchaseListener!=null) task.dialog.purchaseListener.call(task.dialog.createBoosterIcon(task.dialog.videoButton));
        task.dialog. videoButton.remove();
        Prefs.putBoolean("one_booster_free",true);
        task.dialog.buyBooster(1,0,task.boosterType);
    }

    @Override
    public void onClosed() {

    }
}
