/*
 * Serves as the desktop platform layer: ad and share calls log and then run their callbacks at
 * once, billing goes to a purchase manager that never pays, and package checks save a false
 * installed flag in Prefs before calling back.
 */
package desktop;

import audio.Platform;
import data.Prefs;
import game.Callbacks;
import standin.UnpaidPurchaseManager;

/**
 * Stand-in for the phone's platform services when the game runs on a desktop: an ad is "shown"
 * at once and a rewarded one pays out, the store answers unpaid, no other app is installed, and
 * everything else is written to the log.
 */
public class DesktopPlatform extends Platform {

    public DesktopPlatform() {
        billing = new UnpaidPurchaseManager();
    }

    @Override
    public void showBanner() {
        log("banner shown");
    }

    @Override
    public void hideBanner() {
        log("banner hidden");
    }

    @Override
    public void showInterstitial() {
        log("interstitial shown");
    }

    @Override
    public void showInterstitial(Callbacks.Callback onClosed) {
        showInterstitial();
        onClosed.call();
    }

    @Override
    public void showRewardedVideo(Callbacks.AdCallback callback) {
        log("rewarded video shown");
        callback.onRewarded();
    }

    @Override
    public void showRewardedChest(Callbacks.Callback onRewarded) {
        log("rewarded video shown");
        onRewarded.call();
    }

    @Override
    public void checkVideoAvailable(Callbacks.Callback onReady) {
        onReady.call();
    }

    @Override
    public void refreshAdsState() {
        log("ads " + (Prefs.isAdsEnabled() ? "on" : "off"));
    }



    @Override
    public void showMessage(String message) {
        log("message: " + message);
    }

    @Override
    public void showLeaderboard() {
        log("leaderboard");
    }

    @Override
    public void submitLevelScore(int bestScore, int level, boolean justUnlocked, int stars, int mode) {
        log("score " + bestScore + " for level " + level);
    }

    @Override
    public void submitModeScore(int mode, int bestScore, int progress) {
        log("score " + bestScore + " for mode " + mode);
    }

    @Override
    public void submitTotalStars(int totalStars, int mode) {
        log("stars " + totalStars + " for mode " + mode);
    }

    @Override
    public void rateApp() {
        log("rate the app");
    }

    @Override
    public void shareResult(int score, int mode, int level, int stars, Callbacks.Callback onShared) {
        log("share level " + level + ": " + score + " points, " + stars + " stars");
        onShared.call();
    }

    @Override
    public void showMoreGames() {
        log("more games");
    }

    @Override
    public void openPackage(String packageName) {
        log("open " + packageName);
    }

    @Override
    public void checkPackage(String packageName, Callbacks.Callback onChecked) {
        Prefs.putBoolean("installed_" + packageName, false);
        Prefs.flush();
        onChecked.call();
    }
}
