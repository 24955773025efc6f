package app.dialog;

import static app.MenuUi.*;
import static org.junit.Assert.*;

import app.screen.HomeScreen;
import app.screen.LevelStage;
import app.screen.OneMissionStage;
import app.screen.PlayScreen;
import app.ui.ButtonActor;
import app.ui.SoundToggleButton;
import app.ui.ToggleImageGroup;
import audio.PlatformHub;
import audio.PlatformHub.TrackingEvent;
import audio.SoundManager;
import audio.TextResources;
import com.badlogic.gdx.Gdx;
import com.cyrira.witchforest.WitchForestGame;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import data.Prefs;
import game.LevelEngine;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import testutil.Headless;

public class MenuDialogsTest {
    /**
     * Runs before each test so every test starts from the same reached level, launch count and
     * video counters.
     */
    @Before
    public void fresh() {
        start();
        Headless.run(() -> {
            Prefs.putInt("3_ReachedLevel", 1);
            Prefs.putInt("launch_count", 1);
            Prefs.putBoolean("one_booster_free", false);
            Prefs.putInt("countWatchVideoFor100ShopCoins", 0);
            Prefs.putInt("countWatchVideoForFreeOnBooster", 0);
            Prefs.flush();
        });
        // The log is cleared only after the preference writes, so the log assertions see only what
        // the test itself triggers.
        log.clear();
    }

    /**
     * The dialog must extend BaseDialog. It is added on the game thread, and the call returns only
     * once its opening has finished and it accepts taps.
     */
    private static <T extends Actor> T open(Group stageRoot, T dialog) {
        Headless.run(() -> stageRoot.addActor(dialog));
        Headless.waitFor(() -> ((BaseDialog) dialog).state == BaseDialog.State.Active);
        return dialog;
    }

    private static String text(String key) {
        return TextResources.getInstance().getText(key);
    }

    /**
     * The settings icon is taken to be the second button from the right among the map's buttons
     * whose y is 7.
     */
    private static SettingsDialog openSettings(LevelStage map) {
        List<ButtonActor> bar = new ArrayList<ButtonActor>();
        for (ButtonActor b : all(map.getRoot(), ButtonActor.class))
            if (b.getY() == 7) bar.add(b);
        bar.sort(Comparator.comparing(ButtonActor::getX));
        tap(bar.get(bar.size() - 2));
        // Exactly one settings dialog is expected; the wait guards against reading it before the
        // tap's effect reaches the stage.
        Headless.waitFor(() -> all(map.getRoot(), SettingsDialog.class).size() == 1);
        SettingsDialog dialog = all(map.getRoot(), SettingsDialog.class).get(0);
        Headless.waitFor(() -> dialog.state == BaseDialog.State.Active);
        return dialog;
    }

    /** Taps the language's name, then OK, and waits until the dialog is gone. */
    private static void choose(SettingsDialog dialog, String language) {
        // Entries are found by their shown name from the platform, not by language code. If
        // several labels match, the last one found is tapped.
        String name = PlatformHub.getInstance().getPlatform().getLanguageName(language);
        Label entry = null;
        for (Label l : all(dialog, Label.class))
            if (l.getText().toString().equals(name)) entry = l;
        assertNotNull("Settings lists " + name, entry);
        tap(entry);
        tap(button(dialog, text("ok")));
        // A dialog counts as closed once it has been removed from its stage.
        Headless.waitFor(() -> dialog.getStage() == null);
    }

    /**
     * Asks the game's asset manager whether that language's pack is loaded, to see which pack the
     * switch kept.
     */
    private static boolean packLoaded(String language) {
        return Headless.call(() -> ((WitchForestGame) Gdx.app.getApplicationListener()).getAssets().isLoaded("language_" + language + ".pak"));
    }

    @Test
    public void settingsSaveSoundMusicAndTheDeviceLanguageOrEnglish() {
        // The device locale is forced to French for this test and restored in finally, so other
        // tests keep the real locale.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            Headless.run(() -> { Prefs.putBoolean("Music", true); Prefs.putBoolean("Sound", true); Prefs.putString("CurrentLanguage", "en"); });
            // init runs after the preferences are written so the SoundManager starts from music
            // and sound both on.
            Headless.run(() -> SoundManager.getInstance().init());
            LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
            SettingsDialog dialog = openSettings(map);
            // The first toggle of each kind is tapped; the asserts below show that together they
            // turn music and sound off.
            tap(all(dialog, SoundToggleButton.class).get(0));
            tap(all(dialog, ToggleImageGroup.class).get(0));
            choose(dialog, "fr");
            assertFalse(SoundManager.getInstance().isMusicEnabled());
            assertFalse(SoundManager.getInstance().isSoundEnabled());
            assertEquals("fr", Prefs.getString("CurrentLanguage"));
            // Switching language loads the new pack and unloads the old one, and the combined
            // atlas is rebuilt from what remains.
            assertTrue(packLoaded("fr") && !packLoaded("en"));

            SettingsDialog again = openSettings(map);
            // The dialog text now comes from the French resources.
            assertEquals("Réglages", text("setting_dlg_title"));
            button(again, "Annuler");
            choose(again, "en");
            assertEquals("en", Prefs.getString("CurrentLanguage"));
            assertEquals("Settings", text("setting_dlg_title"));
            assertTrue(packLoaded("en") && !packLoaded("fr"));

            // Re-initialising reads the saved preferences, so the asserts show the off states were
            // stored, not just held in memory.
            Headless.run(() -> SoundManager.getInstance().init());
            assertFalse(SoundManager.getInstance().isMusicEnabled());
            assertFalse(SoundManager.getInstance().isSoundEnabled());
            // Both are toggled back so later tests do not inherit sound and music off.
            Headless.run(() -> { SoundManager.getInstance().toggleMusic(); SoundManager.getInstance().toggleSound(); });
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void shopSellsBoostersOnlyForEnoughCoins() {
        PlayScreen play = show(TrackingEvent.ONE_MISSION, OneMissionStage.class);
        // 500 coins against a hammer price of 150 leaves 350 after one purchase.
        Headless.run(() -> { Prefs.putInt("Coin", 500); Prefs.putInt("Hammer", 0); });
        ShopDialog shop = open(play.getRoot(), new ShopDialog(play));
        assertTrue(log.contains("banner shown"));
        ButtonActor hammer = button(shop, "150");
        tap(hammer);
        // The button stays busy while a purchase runs; the counts are read only after it ends.
        Headless.waitFor(() -> !hammer.busy);
        assertEquals(350, Prefs.getCoins());
        // One purchase raises the hammer count from 0 to 2.
        assertEquals(2, Prefs.getInt("Hammer"));

        // 100 is below the 150 price, so the tap below must leave both coins and hammers
        // unchanged.
        Headless.run(() -> Prefs.putInt("Coin", 100));
        tap(hammer);
        Headless.waitFor(() -> !hammer.busy);
        assertEquals(100, Prefs.getCoins());
        assertEquals(2, Prefs.getInt("Hammer"));

        // A key event on the play screen closes the shop, which also hides the banner the shop
        // showed.
        Headless.run(() -> play.keyDown(4));
        Headless.waitFor(() -> shop.getStage() == null);
        assertTrue(log.contains("banner hidden"));
    }

    @Test
    public void shopGivesFreeCoinsAndOffersAVideoAfterTheInterstitial() {
        PlayScreen play = show(TrackingEvent.ONE_MISSION, OneMissionStage.class);
        // These values set up the opening so that the interstitial shows and the rewarded-coins
        // offer is made. The counter then goes back to 0.
        Headless.run(() -> { Prefs.putInt("Coin", 0); Prefs.putInt("launch_count", 3); Prefs.putInt("countWatchVideoFor100ShopCoins", 5); });
        ShopDialog shop = open(play.getRoot(), new ShopDialog(play));
        assertTrue(log.contains("interstitial shown"));
        // The offer (RewardedCoinsDialog) counts down over the shop, then its video pays.
        Headless.waitFor(() -> Prefs.getCoins() == 100 && all(shop, RewardedCoinsDialog.class).isEmpty());
        assertEquals(0, Prefs.getInt("countWatchVideoFor100ShopCoins"));
        // The free-coins dialog's first button plays another video, which adds 100 more coins.
        tap(all(all(shop, FreeCoinsDialog.class).get(0), ButtonActor.class).get(0));
        Headless.waitFor(() -> Prefs.getCoins() == 200);
    }

    @Test
    public void boosterVideoGivesOneFreeBooster() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        Headless.run(() -> Prefs.putInt("Hammer", 0));
        // A one-slot array lets the lambda record the actor the dialog hands to its callback.
        Actor[] flown = new Actor[1];
        BoosterDialog dialog = open(map.getRoot(), new BoosterDialog("collect_fruit", "Hammer", a -> flown[0] = a));
        ButtonActor video = dialog.videoButton;
        tap(video);
        // The video button leaves the stage once the reward has been given.
        Headless.waitFor(() -> video.getStage() == null);
        assertEquals(1, Prefs.getInt("Hammer"));
        assertTrue(Prefs.getBoolean("one_booster_free"));
        // The reward time is saved in milliseconds, and it must fall within the last minute.
        assertTrue(System.currentTimeMillis() - Prefs.getLong("LastestVideoRewardedBooster", 0) < 60000);
        assertNotNull(flown[0]);
    }

    @Test
    public void boosterDialogOffersTheVideoOnItsSixthShowing() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        // With the counter already at 5, this opening is the sixth, which triggers the
        // rewarded-booster offer.
        Headless.run(() -> { Prefs.putInt("Color", 0); Prefs.putInt("launch_count", 3); Prefs.putInt("countWatchVideoForFreeOnBooster", 5); });
        BoosterDialog dialog = open(map.getRoot(), new BoosterDialog("harvest", "Color", null));
        // The offer (RewardedBoosterDialog) counts down, then its video pays one booster.
        Headless.waitFor(() -> Prefs.getInt("Color") == 1 && all(dialog, RewardedBoosterDialog.class).isEmpty());
        assertTrue(Prefs.getBoolean("one_booster_free"));
        assertEquals(0, Prefs.getInt("countWatchVideoForFreeOnBooster"));
    }

    @Test
    public void switchModeYesLeavesChallengeModeForTheLevel() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        Headless.run(() -> { Prefs.setChallengeMode(true); Prefs.setCurrentLevel(3, 1); });
        boolean[] confirmed = {false};
        // The dialog is built on the game thread because its constructor builds actors.
        SwitchModeDialog dialog = Headless.call(() -> {
            LevelEngine level = new LevelEngine();
            level.number = 7;
            return new SwitchModeDialog(level);
        });
        dialog.setConfirmCallback(() -> confirmed[0] = true);
        open(map.getRoot(), dialog);
        // Opening the dialog already sets stage 3's current level to the dialog's level, 7, before
        // any button is tapped.
        assertEquals(7, Prefs.getCurrentLevel(3));
        tap(button(dialog, text("yes")));
        Headless.waitFor(() -> dialog.getStage() == null);
        assertFalse(Prefs.isChallengeMode());
        assertTrue(confirmed[0]);
    }

    @Test
    public void rateLaterClosesAndRateNowOpensTheStoreRating() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        // The flag is reset because the rate-now tap below sets it, and an earlier run could have
        // left it set.
        Headless.run(() -> Prefs.putBoolean("dontshowagain", false));
        RateDialog later = open(map.getRoot(), new RateDialog());
        tap(button(later, text("later")));
        Headless.waitFor(() -> later.getStage() == null);
        // "later" closes the dialog without asking the platform to open the rating.
        assertFalse(log.contains("rate the app"));

        RateDialog now = open(map.getRoot(), new RateDialog());
        tap(button(now, text("rate_now")));
        Headless.waitFor(() -> now.getStage() == null);
        assertTrue(log.contains("rate the app"));
        assertTrue(Prefs.getBoolean("dontshowagain"));
    }

    @Test
    public void paidRemoveAdsTurnsAdsOffAndHidesTheIcon() {
        // The real billing manager is kept and put back in finally, even if an assertion fails.
        PurchaseManager store = PlatformHub.getInstance().getPlatform().billing;
        PlatformHub.getInstance().getPlatform().billing = new PaidStore();
        try {
            Headless.run(() -> Prefs.setAdsRemoved(true));
            HomeScreen home = show(TrackingEvent.HOME, HomeScreen.class);
            ButtonActor icon = removeAdsIcon(home);
            tap(icon);
            RemoveAdsDialog dialog = await(home.getRoot(), RemoveAdsDialog.class);
            Headless.waitFor(() -> dialog.state == BaseDialog.State.Active);
            // The purchase button is found by its price label.
            tap(button(dialog, "2$"));
            Headless.waitFor(() -> dialog.getStage() == null);
            assertFalse(Prefs.isAdsEnabled());
            assertFalse(icon.isVisible());
        } finally {
            PlatformHub.getInstance().getPlatform().billing = store;
            Headless.run(() -> { Prefs.setAdsRemoved(true); Prefs.flush(); });
        }
    }

    /**
     * The remove-ads icon is found by its position on the home screen.
     */
    private static ButtonActor removeAdsIcon(HomeScreen home) {
        for (ButtonActor b : all(home.getRoot(), ButtonActor.class))
            if (b.getX() == 5 && b.getY() == 30) return b;
        throw new AssertionError("no remove-ads icon");
    }

    /** A store that pays every purchase: only this test may have one. */
    static class PaidStore implements PurchaseManager {
        PurchaseObserver observer;
        public String storeName() { return "paid test store"; }
        /**
         * Installation is reported as complete straight away, before install returns.
         */
        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetch) { this.observer = observer; observer.handleInstall(); }
        public boolean installed() { return observer != null; }
        public void dispose() { }
        /**
         * Every purchase is reported to the observer at once as a completed transaction carrying
         * the requested identifier.
         */
        public void purchase(String identifier) { Transaction t = new Transaction(); t.setIdentifier(identifier); observer.handlePurchase(t); }
        public void purchaseRestore() { observer.handleRestore(new Transaction[0]); }
        /**
         * No price information is offered for any product.
         */
        public Information getInformation(String identifier) { return Information.UNAVAILABLE; }
    }
}
