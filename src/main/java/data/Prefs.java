package data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import ui.widgets.WidgetFactory;

/**
 * The game's one preferences store: settings, coins, boosters and level progress. Stage and mode
 * are one id (LevelEngine.LevelType.toId); the level map shows stage 3. Writers call flush().
 */
public class Prefs {
    private static final String NAME = "game_prefs";
    /** The stage the level map shows (LevelStage and LoadingScreen fix 3). */
    private static final int MAP_STAGE = 3;

    private static Preferences store;
    private static int levelCount;

    private static Preferences store() {
        if (store == null)
            store = Gdx.app.getPreferences(NAME);
        return store;
    }

    public static void loadPrefs() {
        store();
    }

    public static void flush() {
        store().flush();
    }

    public static boolean getBoolean(String key) {
        return store().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        store().putBoolean(key, value);
    }

    public static int getInt(String key) {
        return store().getInteger(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return store().getInteger(key, defValue);
    }

    public static void putInt(String key, int value) {
        store().putInteger(key, value);
    }

    public static long getLong(String key, long defValue) {
        return store().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        store().putLong(key, value);
    }

    public static String getString(String key) {
        return store().getString(key, "");
    }

    public static void putString(String key, String value) {
        store().putString(key, value);
    }

    public static int getCoins() {
        return getInt("Coin");
    }

    /** A negative amount spends; the callers check the balance first. */
    public static void addCoins(int amount) {
        putInt("Coin", getCoins() + amount);
    }

    public static void addSpentCoins(int amount) {
        putInt("SpentCoins", getInt("SpentCoins") + amount);
    }

    public static int getCurrentStage() {
        return getInt("CurrentStage", MAP_STAGE);
    }

    public static void setCurrentStage(int stage) {
        putInt("CurrentStage", stage);
    }

    /** The level that the play screen starts next in the stage. */
    public static int getCurrentLevel(int stage) {
        return getInt(stage + "_CurrentLevel", 1);
    }

    public static void setCurrentLevel(int stage, int level) {
        putInt(stage + "_CurrentLevel", level);
    }

    public static void setCurrentLevel(int level) {
        setCurrentLevel(getCurrentStage(), level);
    }

    /** Levels are the files levels/1.xml, levels/2.xml ... with no gap, the same for every stage. */
    public static int getLevelCount(int stage) {
        if (levelCount == 0)
            while (WidgetFactory.assetExistsAsq("levels/" + (levelCount + 1) + ".xml"))
                levelCount++;
        return levelCount;
    }

    /** The highest unlocked level of the stage; level 1 is always unlocked. */
    public static int getReachedLevel(int stage) {
        return getInt(stage + "_ReachedLevel", 1);
    }

    public static boolean isLevelUnlocked(int stage, int level) {
        return level <= getReachedLevel(stage);
    }

    /** Unlocks every level up to this one; progress never goes back. */
    public static void setUnlockedLevel(int stage, int level) {
        if (level > getReachedLevel(stage))
            putInt(stage + "_ReachedLevel", level);
    }

    /** Every level of the current stage is unlocked. */
    public static boolean isAllUnlocked() {
        int stage = getCurrentStage();
        return getReachedLevel(stage) >= getLevelCount(stage);
    }

    /** The progress that Play Games syncs: the reached level of the current stage. */
    public static int getLastLevel() {
        return getReachedLevel(getCurrentStage());
    }

    public static int getLevelStars(int stage, int level) {
        return getInt(stage + "_Star" + level);
    }

    public static void setLevelStars(int stage, int level, int stars) {
        putInt(stage + "_Star" + level, stars);
    }

    /** The map's levels keep a best score each; other modes keep one best score per mode. */
    public static boolean isLevelScoreMode(int mode) {
        return mode == MAP_STAGE;
    }

    public static int getLevelBestScore(int stage, int level) {
        return getInt(stage + "_Best" + level);
    }

    public static void setLevelBestScore(int stage, int level, int score) {
        putInt(stage + "_Best" + level, score);
    }

    public static int getModeBestScore(int mode) {
        return getInt(mode + "_Best");
    }

    public static void setModeBestScore(int mode, int score) {
        putInt(mode + "_Best", score);
    }

    /** Queues a won level for the map, which marks the queued levels and scrolls to the last. */
    public static void setLastWonLevel(int stage, int level) {
        String key = stage + "_CollectedLevels";
        String list = getString(key);
        putString(key, list.equals("") ? "" + level : list + "," + level);
    }

    /** The won levels queued for the current stage's map, a comma list ("" when none). */
    public static String getCollectedLevels() {
        return getString(getCurrentStage() + "_CollectedLevels");
    }

    public static void setCollectedLevels(String levels) {
        putString(getCurrentStage() + "_CollectedLevels", levels);
    }

    public static boolean isChallengeMode() {
        return getBoolean("ChallengeMode");
    }

    public static boolean isNormalMode() {
        return !isChallengeMode();
    }

    public static void setChallengeMode(boolean on) {
        putBoolean("ChallengeMode", on);
    }

    /** Ran out of moves on this level in challenge mode: the game-over dialog offers normal mode. */
    public static void markChallengeFailed(int level) {
        putBoolean("ChallengeFail" + level, true);
    }

    public static boolean isSwitchModeLevel(int level) {
        return getBoolean("ChallengeFail" + level);
    }

    /** Clears what a won level no longer needs: its challenge failure. */
    public static void clearLevelData(int level) {
        store().remove("ChallengeFail" + level);
    }

    public static int getPauseValue() {
        return getInt("PauseValue");
    }

    public static boolean isRateDialogForced() {
        return getBoolean("RateDialogForced");
    }

    public static boolean isAdsEnabled() {
        return getBoolean("AdsEnabled", true);
    }

    /** The argument is whether ads stay on: the callers pass false once remove_ads is owned. */
    public static void setAdsRemoved(boolean adsEnabled) {
        putBoolean("AdsEnabled", adsEnabled);
    }

    /** "installed_<package>", written by the platform's checkPackage before its callback runs. */
    public static boolean isInstalled(String packageName) {
        return getBoolean("installed_" + packageName);
    }
}
