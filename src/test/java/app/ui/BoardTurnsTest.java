/*
 * Checks what the board does once a turn or a stage ends. The first two tests build model-only
 * boards with the board and runUntilIdle helpers imported from BoardLayersTest, and share one
 * mocked listener whose calls are verified. The other tests open shipped levels through open. They
 * change the board only inside Headless.run, so the work happens on the game's thread, then use
 * Headless.waitFor until the board is idle before checking it.
 */
package app.ui;

import static app.MenuUi.*;
import static app.ui.BoardLayersTest.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import app.dialog.MissionDlg;
import app.model.Tile;
import app.screen.OneMissionStage;
import app.screen.PlayScreen;
import audio.PlatformHub.TrackingEvent;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import data.Prefs;
import game.Callbacks;
import game.CellPos;
import game.LevelRun;
import game.Targets;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import testutil.Headless;

/** What happens at the end of a turn (toxic spread, the dark witch) and of a stage. */
public class BoardTurnsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh mock. Within one
     * test, every board made shares it, so verify counts add up across boards.
     */
    final Callbacks.GameListener listener = mock(Callbacks.GameListener.class);

    /** Swapping (0,2) down onto (0,1) matches the row y=1, beside (1,0); (4,3) lies away from it. */
    private GameBoard toxic(boolean beside) {
        // A fixed seed makes any random draw the board takes, such as where a toxic block spreads,
        // the same on every run.
        MathUtils.random.setSeed(3);
        return board(listener,
                "3451T",
                "15234",
                "21134",
                beside ? "5T345" : "52345");
    }

    /**
     * Expects a tile in every cell, as these layouts have no missing squares.
     */
    private static int count(GameBoard board, Tile.Type type) {
        int n = 0;
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                n += t.hasType(type) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void theToxicBlockerSpreadsOnlyAfterATurnThatBrokeNone() {
        GameBoard board = toxic(true);
        board.trySwap(new CellPos(0, 2), new CellPos(0, 1));
        runUntilIdle(board);
        // Breaking a toxic block beside the match is reported and stops the spread, so one of the
        // two toxic blocks is left.
        verify(listener).onBlockerSpecial(any());
        verify(listener, never()).spawnBlockerSpecial();
        assertEquals(1, count(board, Tile.Type.ToxicBlockerSpecial));

        // Here nothing toxic is broken, so at the end of the turn the single toxic block spreads
        // and the count goes from 1 to 2.
        board = toxic(false);
        board.trySwap(new CellPos(0, 2), new CellPos(0, 1));
        runUntilIdle(board);
        // The first board also used this listener, and the never() check above shows it made no
        // spawn, so this one call came from the second board.
        verify(listener).spawnBlockerSpecial();
        assertEquals(2, count(board, Tile.Type.ToxicBlockerSpecial));
    }

    @Test
    public void theDarkWitchIcesAPlainTileWhenHerBlockArrives() {
        GameBoard board = board(listener, "34512", "15234", "21134", "52345");
        board.run.config.darkTarget = 1;
        board.trySwap(new CellPos(0, 2), new CellPos(0, 1));
        // Steps while actions remain rather than until idle, because the board stays busy while
        // the witch's callback is pending.
        for (int i = 0; i < 200 && board.hasActions(); i++) {
            board.act(0.25f);
        }
        ArgumentCaptor<Callbacks.Callback> done = ArgumentCaptor.forClass(Callbacks.Callback.class);
        verify(listener).showDarkWitch(any(), done.capture());
        assertTrue(board.busy);
        int iced = 0;
        // The turn finishes only when the captured callback runs: it adds exactly one ice level
        // across the grid, frees the board and clears the blur.
        done.getValue().call();
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                iced += t.iceLevel;
            }
        }
        assertEquals(1, iced);
        assertFalse(board.busy);
        verify(listener).clearBlur();
    }

    /** Opens the shipped level as the map does; its board once play starts. */
    static GameBoard open(int level) {
        // The prefs are written inside Headless.run so they change on the game's thread before the
        // screen is shown.
        start();
        Headless.run(() -> {
            Prefs.putInt("3_ReachedLevel", level);
            Prefs.setCurrentStage(3);
            Prefs.setCurrentLevel(3, level);
        });
        PlayScreen play = show(TrackingEvent.ONE_MISSION, OneMissionStage.class);
        // Waits until the screen holds this level and a board; the first board found is the one
        // returned.
        Headless.waitFor(() -> play.getLevel().number == level && !all(play.getRoot(), GameBoard.class).isEmpty());
        GameBoard board = all(play.getRoot(), GameBoard.class).get(0);
        // play starts once the mission dialog has closed and the board is dealt again
        Headless.waitFor(() -> board.listener != null && !board.busy && all(play.getRoot(), MissionDlg.class).isEmpty());
        return board;
    }

    @Test
    public void aBlockerBrokenOnAShippedLevelCountsDownItsGoal() {
        GameBoard board = open(7);
        PlayScreen play = (PlayScreen) stage();
        // The position of the goal named blocker1 indexes into the parallel targetCounts list.
        int index = play.targetNames.indexOf("blocker1");
        int before = play.targetCounts.get(index);
        // The cell at (0,0) must hold a one-level blocker, and the clear must succeed, for the
        // goal to count down.
        Headless.run(() -> assertTrue(board.grid[0][0].blockerLevel == 1 && board.clearCell(0, 0, false, true, 0, true, true)));
        // The count is read on the game's thread too, and must be exactly one lower.
        assertEquals(before - 1, (int) Headless.call(() -> play.targetCounts.get(index)));
    }

    @Test
    public void theEndOfAStageMovesTheWindowToTheNextStageAndItsConfig() {
        GameBoard board = open(16);
        LevelRun run = board.run;
        // On the first stage the board sits 350 units down and the bottom-left cell lies outside
        // the playable window.
        assertEquals(0, board.getX(), 0.01);
        assertEquals(-350, board.getY(), 0.01);
        assertFalse(board.inWindow(new CellPos(0, 0)));
        Headless.run(() -> {
            // The first jewel goal is left one short; the move and the reported Type2 match are
            // what should finish the stage.
            run.config.jewelCollected.set(0, run.config.jewelTargets.get(0) - 1);
            CellPos[] move = board.findMove();
            board.trySwap(move[0], move[1]);
            board.listener.onTargetMatched(new Actor(), Targets.Target.Type2, false);
        });
        // Waits for the second stage (index 1) and for the board to settle after moving.
        Headless.waitFor(() -> run.stageIndex == 1 && !board.busy && !board.hasActions());
        // The second stage starts at row 5 with the board back at the origin, so (0,0) is now in
        // the window and the run uses that stage's own config.
        assertEquals(5, run.startRow);
        assertEquals(0, board.getX(), 0.01);
        assertEquals(0, board.getY(), 0.01);
        assertTrue(board.inWindow(new CellPos(0, 0)));
        assertSame(run.level.configs.get(1), run.config);
        // A found move must still be accepted on the new stage.
        assertTrue(Headless.call(() -> board.trySwap(board.findMove()[0], board.findMove()[1])));
    }

    private static int ice(GameBoard board) {
        int n = 0;
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                n += t.iceLevel;
            }
        }
        return n;
    }

    @Test
    public void aLineFiredAtTheFirstWindowsEdgeLeavesTheNextStagesIceAlone() {
        GameBoard board = open(16);
        // Level 16 starts with 6 ice levels in all.
        assertEquals(6, ice(board));
        Headless.run(() -> {
            Tile edge = board.grid[1][5];
            // (1,5) is inside the window with (1,4) just outside it, and the edge tile itself
            // carries no ice.
            assertTrue(board.inWindow(new CellPos(1, 5)) && !board.inWindow(new CellPos(1, 4)) && edge.iceLevel == 0);
            // The edge tile becomes a line special with orientation 2 and is then cleared so it
            // fires.
            edge.bonusType = Tile.LINE;
            edge.orientation = 2;
            assertTrue(board.clearCell(1, 5, false, true, 0, true, true));
        });
        Headless.waitFor(() -> !board.busy && !board.hasActions());
        // The total is unchanged, so the line removed no ice outside the window.
        assertEquals(6, ice(board));
    }
}
