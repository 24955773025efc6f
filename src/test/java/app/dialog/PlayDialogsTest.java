/*
 * Tests the dialogs of a play session at level 1 of stage 3 in normal mode, opened as the play
 * screen opens them. Setup stores those preferences and shows the play screen. The tests then wait
 * for the mission dialog, pause, replay, go home, or force a game over, and check which screen,
 * level or dialog follows.
 */
package app.dialog;

import static app.MenuUi.*;
import static org.junit.Assert.*;

import app.screen.LevelStage;
import app.screen.OneMissionStage;
import audio.PlatformHub.TrackingEvent;
import audio.TextResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import data.Prefs;
import org.junit.Before;
import org.junit.Test;
import testutil.Headless;

/** The dialogs of play, opened as the play screen opens them. */
public class PlayDialogsTest {
    /**
     * The play screen shown before each test; every test looks up its dialogs under its root.
     */
    OneMissionStage play;

    @Before
    public void levelOne() {
        start();
        Headless.run(() -> {
            Prefs.putInt("3_ReachedLevel", 1);
            Prefs.setCurrentStage(3);
            Prefs.setCurrentLevel(3, 1);
            Prefs.setChallengeMode(false);
            Prefs.flush();
        });
        play = show(TrackingEvent.ONE_MISSION, OneMissionStage.class);
    }

    /** Pause opens once play waits for a move (not while the mission dialog is up). */
    PauseDlg pause() {
        // pauseGame is called again on every poll until a pause dialog appears, because calls made
        // too early open nothing.
        Headless.waitFor(() -> {
            play.pauseGame();
            return !all(play.getRoot(), PauseDlg.class).isEmpty();
        });
        return all(play.getRoot(), PauseDlg.class).get(0);
    }

    static String text(String key) {
        return TextResources.getInstance().getText(key);
    }

    @Test
    public void missionDialogShowsTheTargets() {
        MissionDlg mission = await(play.getRoot(), MissionDlg.class);
        Headless.waitFor(() -> mission.missionItems != null);
        // One mission item per target name, and the numbers shown equal the screen's target
        // counts.
        assertEquals(play.targetNames.size(), mission.missionItems.size());
        assertEquals(play.targetCounts, mission.missionNumbers);
        // The mission dialog closes by itself, and the test waits for that.
        Headless.waitFor(() -> mission.getStage() == null);
    }

    @Test
    public void pauseReplaysAndGoesHome() {
        // The board is captured first: replaying builds a new one and removes this one from the
        // stage.
        Actor board = Headless.call(() -> all(play.getRoot(), app.ui.GameBoard.class).get(0));
        tap(button(pause(), text("btn_replay")));
        Headless.waitFor(() -> board.getStage() == null);
        tap(button(pause(), text("btn_home")));
        shown(LevelStage.class);
    }

    @Test
    public void gameOverSkipsALevelFailedOftenForAVideo() {
        // These preferences are preset so that the game-over dialog offers the level skip.
        Headless.run(() -> { Prefs.putInt("3_PassLevel1", 3); Prefs.putInt("3_ReachedLevel", 1); });
        // The mission dialog must be gone first, so the game-over dialog is not opened under it.
        Headless.waitFor(() -> all(play.getRoot(), MissionDlg.class).isEmpty());
        GameOverDlg over = Headless.call(() -> new GameOverDlg(play));
        Headless.run(() -> play.addActor(over));
        PassLevelDlg skip = await(over, PassLevelDlg.class);
        tap(button(skip, text("pass")));
        // Skipping moves play to level 2 and unlocks that level in stage 3.
        Headless.waitFor(() -> play.getLevel().number == 2);
        assertTrue(Prefs.isLevelUnlocked(3, 2));
    }
}
