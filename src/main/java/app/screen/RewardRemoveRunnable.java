package app.screen;

import audio.PlatformHub;

class RewardRemoveRunnable implements Runnable {
    final PlayScreen screen;
    final int index;

    RewardRemoveRunnable(PlayScreen s, int i) {
        this.screen = s;
        this.index = i;
    }

    @Override
    public void run() {
        // Uses the same event labels as ShowRewardAdRunnable, so the two reward paths cannot be
        // told apart in logs by these labels alone.
        PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "play_screen_free_booster");
        PlatformHub.getInstance().getPlatform().showRewardedVideo(new RewardRemoveCallback(this));
    }
}
