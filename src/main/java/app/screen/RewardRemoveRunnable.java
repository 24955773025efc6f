/*
 * Logs the reward-video event, then shows a rewarded video. On reward, RewardRemoveCallback slides
 * videoBoosterButton away and shows a random booster for index.
 */
package app.screen;

import audio.PlatformHub;

class RewardRemoveRunnable implements Runnable {
    final PlayScreen screen;
    final int index;

    RewardRemoveRunnable(PlayScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void run() {
        PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "play_screen_free_booster");
        PlatformHub.getInstance().getPlatform().showRewardedVideo(new RewardRemoveCallback(this));
    }
}
