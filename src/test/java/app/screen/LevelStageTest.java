/*
 * Drives the level map screen in the headless game through the shared menu helpers. Before each
 * test, stored progress is reset so only the first level of stage 3 is reached, with no coins and
 * normal mode. Each test then shows the map and either taps its buttons or changes the stored
 * prefs while the map is open, waiting for the screen to react. The After method restores the
 * reached level and normal mode so every test starts from the same progress.
 */
package app.screen;

import static app.MenuUi.*;
import static org.junit.Assert.*;

import app.dialog.ChallengeModeDialog;
import app.ui.ButtonActor;
import app.ui.LevelButton;
import audio.PlatformHub.TrackingEvent;
import audio.TextResources;
import data.Prefs;
import effects.WaterEffect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import testutil.Headless;

public class LevelStageTest {
    @Before
    public void freshPlayer() {
        start();
        Headless.run(() -> {
            // The "3_" prefix ties this count to stage 3, the same stage the asserts pass to
            // getLevelCount and getCurrentLevel.
            Prefs.putInt("3_ReachedLevel", 1);
            Prefs.putInt("Coin", 0);
            Prefs.setChallengeMode(false);
            Prefs.flush();
        });
    }

    @After
    public void back() {
        Headless.run(() -> {
            Prefs.putInt("3_ReachedLevel", 1);
            Prefs.setChallengeMode(false);
            Prefs.flush();
        });
    }

    @Test
    public void mapShowsEveryLevelAndOpensOnlyTheUnlockedOnes() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        assertEquals(Prefs.getLevelCount(3), map.levelNodes.size());
        assertTrue(map.levelNodes.size() > 1);
        assertTrue(map.levelNodes.get(0).unlocked);
        // Only the unlocked first node is expected to carry exactly one WaterEffect among its
        // actors.
        assertEquals(1, all(map.levelNodes.get(0), WaterEffect.class).size());
        for (LevelButton node : map.levelNodes.subList(1, map.levelNodes.size()))
            assertFalse(node.unlocked);

        // Tapping a locked node must leave the map in place, and the one-second sleep gives any
        // screen change time to happen before the check.
        tap(map.levelNodes.get(1));
        Headless.sleep(1);
        assertSame(map, stage());

        // The current level is set to 5 first, so reading 1 afterwards proves the tap on node 0
        // stored it, together with stage 3.
        Headless.run(() -> Prefs.setCurrentLevel(3, 5));
        tap(map.levelNodes.get(0));
        shown(OneMissionStage.class);
        assertEquals(3, Prefs.getCurrentStage());
        assertEquals(1, Prefs.getCurrentLevel(3));
    }

    @Test
    public void backGoesHome() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        // Key code 4 is libGDX's Input.Keys.BACK.
        Headless.run(() -> map.keyDown(4));
        shown(HomeScreen.class);
    }

    @Test
    public void freeCoinsVideoPaysTheCoinsOnce() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        ButtonActor video = button(map.getRoot(), "x100");
        tap(video);
        // Coins start at 0 in the Before method, so reaching exactly 100 means the "x100" button
        // paid its amount once, and the button then leaves the stage.
        Headless.waitFor(() -> Prefs.getCoins() == 100);
        assertTrue(log.contains("rewarded video shown"));
        Headless.waitFor(() -> video.getStage() == null);
    }

    @Test
    public void wonLevelsUnlockTheirNodesOnTheOpenMap() {
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        Headless.run(() -> {
            Prefs.setUnlockedLevel(3, 2);
            Prefs.setLastWonLevel(3, 1);
            Prefs.setLastWonLevel(3, 2);
        });
        // Unlocking level 2 opens node index 1, while node index 2 (level 3) stays locked and no
        // level is recorded as collected.
        Headless.waitFor(() -> map.levelNodes.get(1).unlocked);
        assertEquals("", Prefs.getCollectedLevels());
        assertFalse(map.levelNodes.get(2).unlocked);
    }

    @Test
    public void modeButtonFromLevelTenSwitchesChallengeMode() {
        Headless.run(() -> Prefs.putInt("3_ReachedLevel", 10));
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        // Only the first word of the translated text is used to find the mode button.
        String normal = TextResources.getInstance().getText("normal_mode").split(" ")[0];
        tap(button(map.getRoot(), normal));
        ChallengeModeDialog dialog = await(map.getRoot(), ChallengeModeDialog.class);
        Headless.sleep(1);
        tap(button(dialog, TextResources.getInstance().getText("yes")));
        Headless.waitFor(() -> dialog.getStage() == null);
        assertTrue(Prefs.isChallengeMode());
        // After the switch, the lookup must find a button labelled with the first word of the
        // challenge-mode text.
        button(map.getRoot(), TextResources.getInstance().getText("challenge_mode").split(" ")[0]);
    }
}
