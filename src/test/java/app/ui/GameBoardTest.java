/*
 * Tests the board's matching, moves, shuffling, boosters and round ending without building actors,
 * each on a board dealt from rows of digits. board builds a one-config level through LevelEngine
 * and LevelRun, overwrites each tile's type from the rows and hooks up a mocked listener. Tests
 * then act through trySwap, clearCell, boosterArea, startBonusRound or touch events fired at the
 * board, step it with runUntilIdle, and check the grid and the listener calls. Each test has one
 * mock, so verify counts cover every board that test builds.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import app.model.Tile;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import game.Callbacks;
import game.CellPos;
import game.LevelEngine;
import game.LevelRun;
import game.Targets;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The board's rules, run on the model alone (no actors are built). */
public class GameBoardTest {
    private final Callbacks.GameListener listener = mock(Callbacks.GameListener.class);

    /** A board dealt as the rows say (top row first): '1'..'6' a colour, '#' no square. */
    private GameBoard board(String... rows) {
        LevelEngine level = new LevelEngine();
        level.grid.addAll(Arrays.asList(rows));
        level.configs.add(new LevelEngine.LevelConfig());
        LevelRun run = new LevelRun();
        run.init(level);
        GameBoard board = new GameBoard(run);
        for (int y = 0; y < board.rows; y++) {
            for (int x = 0; x < board.cols; x++) {
                if (board.grid[x][y] != null) {
                    // Rows are given top first while y counts up from the bottom, so in a 5-row
                    // board y=0 reads rows[4]. A digit d picks Type.values()[d-1], and cells
                    // marked '#' are null in the grid and skipped.
                    board.grid[x][y].setType(Tile.Type.values()[rows[board.rows - 1 - y].charAt(x) - '1']);
                }
            }
        }
        board.setBoardListener(listener);
        // With no booster selected, a touch is handled as a move; boostersActOnTheirArea overrides
        // this.
        when(listener.getBoosterKind()).thenReturn(Targets.BoosterKind.None);
        return board;
    }

    private static void runUntilIdle(GameBoard board) {
        // Allows at most 200 steps of a quarter second, 50 seconds of board time, before the idle
        // check fails.
        for (int i = 0; i < 200 && (board.busy || board.hasActions()); i++) {
            board.act(0.25f);
        }
        assertFalse(board.busy);
    }

    private static void assertNoHole(GameBoard board) {
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                assertTrue(t == null || Tile.isColor(t.getColor()));
            }
        }
    }

    private static void touch(GameBoard board, InputEvent.Type type, float x, float y) {
        InputEvent event = new InputEvent();
        event.setType(type);
        // The event needs a stage, and a mock is enough. Stage coordinates are in board units, 70
        // per cell in these tests, with the board at the origin.
        event.setStage(mock(Stage.class));
        event.setStageX(x);
        event.setStageY(y);
        board.fire(event);
    }

    @Test
    public void matchesAreFoundInRowsAndColumnsOnly() {
        GameBoard board = board(
                "12345",
                "21534",
                "11143",
                "43511",
                "54321");
        List<GameBoard.Match> matches = board.findMatches(null, null);
        assertEquals(1, matches.size());
        // Row "11143" is y=2, the third row from the top, so the three 1s are (0,2) to (2,2). A
        // plain three makes no special (0).
        assertEquals(Arrays.asList(new CellPos(0, 2), new CellPos(1, 2), new CellPos(2, 2)), List.copyOf(matches.get(0).cells));
        assertEquals(0, matches.get(0).special);

        board = board(
                "12345",
                "21534",
                "23143",
                "43511",
                "54321");
        assertTrue(board.findMatches(null, null).isEmpty());
        // Column 4 already has 1s at y=0 and y=1, so the new 1 at y=2 makes a vertical three.
        board.grid[4][2].setType(Tile.Type.Type1);
        assertEquals(3, board.findMatches(null, null).get(0).cells.size());
    }

    @Test
    public void fourFiveAndLShapesMakeSpecialsThatFireWhenCleared() {
        GameBoard board = board(
                "1111255",
                "2323233",
                "3434344",
                "1543535",
                "1252424",
                "1113131");
        // The spot passed in is where the four's special goes; the four is the top row's 1s at
        // x=0..3, y=5.
        List<GameBoard.Match> matches = board.findMatches(new CellPos(1, 5), null);
        GameBoard.Match four = matches.stream().filter(m -> m.color == Tile.Type.Type1 && m.cells.size() == 4).findFirst().get();
        assertEquals(Tile.BOOM, four.special);
        assertEquals(new CellPos(1, 5), four.spot);
        // Column 0 (y=0..2) and row 0 (x=0..2) share the corner (0,0), making five cells in an L
        // whose special sits on the corner.
        GameBoard.Match ell = matches.stream().filter(m -> m.cells.size() == 5).findFirst().get();
        assertEquals(Tile.LINE, ell.special);
        assertEquals(new CellPos(0, 0), ell.spot);

        // Makes the top row five 1s in a line, x=0..4.
        board.grid[4][5].setType(Tile.Type.Type1);
        assertTrue(board.findMatches(null, null).stream().anyMatch(m -> m.special == Tile.BIG_BOOM));

        // a row special fires along its row and sets off the 3x3 special it reaches
        board.grid[0][2].bonusType = Tile.LINE;
        board.grid[0][2].orientation = 1;
        board.grid[5][2].bonusType = Tile.BOOM;
        // Worked count: the row y=2 gives 7 cleared cells, and the 3x3 special at (5,2) adds
        // x=4..6 at y=1 and y=3, 6 more, for 13 target matches. (3,1) lies outside both.
        assertTrue(board.clearCell(0, 2, false, true, 0, true, false));
        for (int x = 0; x < 7; x++) {
            assertTrue(board.grid[x][2].isEmpty());
        }
        for (int x = 4; x <= 6; x++) {
            assertTrue(board.grid[x][1].isEmpty() && board.grid[x][3].isEmpty());
        }
        assertFalse(board.grid[3][1].isEmpty());
        verify(listener, times(13)).onTargetMatched(any(), any(Targets.Target.class), eq(false));
    }

    @Test
    public void aDraggedMatchClearsFallsAndRefillsWithoutHoles() {
        GameBoard board = board(
                "1234#",
                "23412",
                "34123",
                "21134",
                "12314");
        // drag (3,0) up onto (3,1): three 1s in row 1
        touch(board, InputEvent.Type.touchDown, 3.5f * 70, 0.5f * 70);
        // 1.4 cells up lands inside row 1, enough for the drag to pick (3,1) as the target.
        touch(board, InputEvent.Type.touchDragged, 3.5f * 70, 1.4f * 70);
        verify(listener).onMoveUsed(true);
        verify(listener).useBlur();
        runUntilIdle(board);
        assertNoHole(board);
        assertNull(board.grid[4][4]);
        assertTrue(board.findMatches(null, null).isEmpty());
        verify(listener, atLeast(3)).onTargetMatched(any(), any(Targets.Target.class), anyBoolean());
        verify(listener, atLeastOnce()).addTargetScore(anyFloat(), anyFloat(), intThat(p -> p >= 60));
        verify(listener).clearBlur();

        // a swap that makes no match swaps back and costs nothing
        board = board("12345", "23451", "34512", "45123", "51234");
        // Swapping the bottom row's 5 and 1 makes nothing, so the swap is refused and undone.
        assertFalse(board.trySwap(new CellPos(0, 0), new CellPos(1, 0)));
        assertEquals(Tile.Type.Type5, board.grid[0][0].getColor());
        assertFalse(board.busy);
        // Still one use in total, from the drag on the first board, so the refused swap was not
        // counted.
        verify(listener).onMoveUsed(true);
    }

    @Test
    public void aBoardWithoutMovesIsShuffled() {
        GameBoard board = board(
                "1234",
                "3412",
                "1234",
                "3412");
        assertNull(board.findMove());
        assertTrue(board.shuffle());
        assertNotNull(board.findMove());
        assertTrue(board.findMatches(null, null).isEmpty());
        int[] counts = new int[4];
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                counts[t.getColor().ordinal()]++;
            }
        }
        // Shuffling moves tiles without changing their colours: still four of each of the four
        // colours.
        assertArrayEquals(new int[] {4, 4, 4, 4}, counts);
    }

    @Test
    public void boostersActOnTheirArea() {
        GameBoard board = board(
                "12345",
                "23451",
                "34512",
                "45123",
                "51234");
        // At (2,2) on this 5x5 board, the hammer takes the cell, ThunderH the full row of 5, and
        // Boom the 3x3 around it. At the corner, Boom is clipped to 2x2 = 4.
        assertEquals(1, board.boosterArea(Targets.BoosterKind.Hammer, 2, 2).size());
        assertEquals(5, board.boosterArea(Targets.BoosterKind.ThunderH, 2, 2).size());
        assertEquals(9, board.boosterArea(Targets.BoosterKind.Boom, 2, 2).size());
        assertEquals(4, board.boosterArea(Targets.BoosterKind.Boom, 0, 0).size());
        assertEquals(5, board.boosterArea(Targets.BoosterKind.Special, 2, 2).size());

        // With Boom selected, a touch at the centre of (2,2) uses the booster on its 9 cells and
        // is not a move.
        when(listener.getBoosterKind()).thenReturn(Targets.BoosterKind.Boom);
        touch(board, InputEvent.Type.touchDown, 2.5f * 70, 2.5f * 70);
        verify(listener).consumeBooster();
        verify(listener, times(9)).onTargetMatched(any(), any(Targets.Target.class), eq(false));
        verify(listener, never()).onMoveUsed(anyBoolean());
        runUntilIdle(board);
        assertNoHole(board);
    }

    @Test
    public void theRoundEndsWhenMovesRunOutUnlessTheGoalsWereMet() {
        GameBoard board = board(
                "12345",
                "23451",
                "34512",
                "41123",
                "51234");
        // Reporting the move ends the round once idle, as when the last move is spent.
        doAnswer(call -> {
            board.endRoundWhenIdle();
            return null;
        }).when(listener).onMoveUsed(true);
        // (3,2) is a 1, so moving it down into row y=1 makes 1,1,1 at x=1..3.
        assertTrue(board.trySwap(new CellPos(3, 1), new CellPos(3, 2)));
        runUntilIdle(board);
        verify(listener).onTargetsComplete();
        verify(listener, never()).advanceTurn();
        assertTrue(board.ended);

        // the last move met the goals: the play screen pauses the board and cancels the end
        GameBoard won = board(
                "12345",
                "23451",
                "34512",
                "41123",
                "51234");
        // Stubbing again on the same mock replaces the first board's answer with one for won.
        doAnswer(call -> {
            won.endRoundWhenIdle();
            return null;
        }).when(listener).onMoveUsed(true);
        doAnswer(call -> {
            won.pauseGame();
            won.cancelPendingEnd();
            return null;
        }).when(listener).onTargetMatched(any(), any(Targets.Target.class), anyBoolean());
        won.trySwap(new CellPos(3, 1), new CellPos(3, 2));
        runUntilIdle(won);
        // The first board also used this mock. advanceTurn now comes once, from won, and
        // onTargetsComplete stays at one, so won never reported it.
        verify(listener).advanceTurn();
        verify(listener).onTargetsComplete();
    }

    @Test
    public void bonusRoundTurnsMovesIntoSpecialsThatFire() {
        GameBoard board = board(
                "1234512",
                "2345123",
                "3451234",
                "4512345",
                "5123451",
                "1234512");
        // The effect stub runs its callback as many times as its first argument, and the fly stub
        // calls back at once, so the bonus round runs without animation.
        doAnswer(call -> {
            for (int i = 0; i < (int) call.getArgument(0); i++) {
                ((Callbacks.Callback) call.getArgument(1)).call();
            }
            return null;
        }).when(listener).playCharacterEffect(anyInt(), any());
        doAnswer(call -> {
            ((Callbacks.Callback) call.getArgument(1)).call();
            return null;
        }).when(listener).flyBlockToTarget(any(), any());
        // Each of the three leftover moves becomes a special on the board and is reported as a
        // move used with false.
        board.startBonusRound(3);
        verify(listener, times(3)).onMoveUsed(false);
        assertEquals(3, board.countSpecials());
        runUntilIdle(board);
        assertEquals(0, board.countSpecials());
        assertNoHole(board);
        verify(listener).onTargetsComplete();
        verify(listener, atLeast(6)).onTargetMatched(any(), any(Targets.Target.class), anyBoolean());
    }
}
