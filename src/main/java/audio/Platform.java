package audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseManager;
import game.Callbacks;

import java.util.Locale;

/**
 * What the game asks of the device it runs on: ads, the store, Play Games, sharing, other apps,
 * the device language. Analytics go to the log on every platform.
 */
public abstract class Platform {
    /** The store's purchase manager; null where there is no store. */
    public PurchaseManager billing;

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showInterstitial();

    /** Shows an interstitial ad, then calls onClosed. */
    public abstract void showInterstitial(Callbacks.Callback onClosed);

    public abstract void showRewardedVideo(Callbacks.AdCallback callback);

    /** A rewarded video for the win dialog's chest; onRewarded runs only when it paid out. */
    public abstract void showRewardedChest(Callbacks.Callback onRewarded);

    /** Calls onReady only when a rewarded video can be shown now. */
    public abstract void checkVideoAvailable(Callbacks.Callback onReady);

    /** Takes the ads-enabled setting into account (after a remove-ads purchase). */
    public abstract void refreshAdsState();

    public abstract void showMessage(String message);

    public abstract void showLeaderboard();

    public abstract void submitLevelScore(int bestScore, int level, boolean justUnlocked, int stars, int mode);

    public abstract void submitModeScore(int mode, int bestScore, int progress);

    public abstract void submitTotalStars(int totalStars, int mode);

    public abstract void rateApp();

    public abstract void shareResult(int score, int mode, int level, int stars, Callbacks.Callback onShared);

    public abstract void showMoreGames();

    public abstract void openPackage(String packageName);

    /** Finds out whether the app is installed, stores it for Prefs.isInstalled, then calls onChecked. */
    public abstract void checkPackage(String packageName, Callbacks.Callback onChecked);

    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The language's own name for itself, e.g. "English". */
    public String getLanguageName(String language) {
        Locale locale = new Locale(language);
        return locale.getDisplayLanguage(locale);
    }

    protected void log(String message) {
        Gdx.app.log("Platform", message);
    }

    public void logEvent(String category, String action, String label) {
        log("event " + category + " / " + action + " / " + label);
    }

    public void logScreen(String screen) {
        log("screen " + screen);
    }

    public void logScreen(String screen, String screenClass) {
        log("screen " + screen + " (" + screenClass + ")");
    }

    public void setScreenName(String screen) {
        log("screen name " + screen);
    }

    public void logLevelUnlocked(String mode, String level) {
        log("level unlocked " + mode + " " + level);
    }

    public void logLevelComplete(int mode, int level, int score, int stars, int fails, int tier) {
        log("level complete mode " + mode + " level " + level + " score " + score + " stars " + stars
                + " fails " + fails + " tier " + tier);
    }

    public void logModeResult(int level, int mode, int score, int fails) {
        log("mode result level " + level + " mode " + mode + " score " + score + " fails " + fails);
    }

    public void clearStatus() {
        log("status cleared");
    }

    public void saveProgress(String world, int level) {
        log("progress " + world + " " + level);
    }

    public void onDialogClosed() {
        log("dialog closed");
    }

    /** A screen starts. */
    public void refresh() {
        log("refresh");
    }

    public void setActive(boolean active) {
        log("active " + active);
    }

    public void onRetry() {
        log("retry");
    }

    public void onPauseClosed() {
        log("pause closed");
    }

    public void onLevelSkipped(int world, int level) {
        log("level skipped " + world + " " + level);
    }
}
