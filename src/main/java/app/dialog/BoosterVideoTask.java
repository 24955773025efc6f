/*
 * Runs when the free row's button is clicked: it logs the ad event, then plays a rewarded video
 * whose outcome BoosterVideoCallback applies to the same dialog and booster type.
 */
package app.dialog;

import audio.PlatformHub;

class BoosterVideoTask implements Runnable {
    final BoosterDialog dialog;
    final String boosterType;

    BoosterVideoTask(BoosterDialog dialog, final String boosterType) {
        this.dialog = dialog;
        this.boosterType = boosterType;
    }

    @Override
    public void run() {
        PlatformHub.getInstance().getPlatform().logEvent("my_ads","video_reward","buy_one_free_booster");
        PlatformHub.getInstance().getPlatform().showRewardedVideo(new BoosterVideoCallback(this));
    }
}
