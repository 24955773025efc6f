/*
 * Logs the reward-video event and shows a rewarded video. On reward, RewardAdListener fades
 * freeBoosterButton out and shows the booster effect for index.
 */
package app.screen;

import audio.PlatformHub;

class ShowRewardAdRunnable implements Runnable {
    final PlayScreen screen;
    final int index;

    ShowRewardAdRunnable(PlayScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void run() {
        PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "play_screen_free_booster");
        PlatformHub.getInstance().getPlatform().showRewardedVideo(new RewardAdListener(this));
    }
}
