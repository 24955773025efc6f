/*
 * Tests special squares and Power items on bare boards built with the BoardLayersTest helpers.
 * Each test sets square types or layers on chosen tiles, makes a match by swapping or hits squares
 * with clearCell, then checks the mock listener's reports and the squares' new types. The last
 * test loads shipped levels from their files and checks the layers they deal.
 */
package app.ui;

import static app.ui.BoardLayersTest.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import app.model.Tile;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import game.Callbacks;
import game.CellPos;
import game.LevelEngine;
import game.LevelRun;
import game.Targets;
import org.junit.Test;

/** Special squares (X2, rock, soil, find-key blocks, stretch, holes) and Power items at their exits. */
public class BoardSquaresTest {
    final Callbacks.GameListener listener = mock(Callbacks.GameListener.class);

    @Test
    public void matchesOnSquaresDoubleClearAndUncoverThem() {
        // swapping (0,2) down onto (0,1) matches (0,1), (1,1), (2,1)
        GameBoard board = board(listener,
                "34512",
                "15234",
                "21134",
                "52345");
        board.grid[0][1].cellType = Tile.CellType.X2;
        board.grid[1][1].setLayer("RockBackplane", '1');
        board.grid[2][1].setLayer("FindKey", '1');
        board.grid[2][1].setLayer("Key2H", 'k');
        board.grid[3][1].setLayer("FindKey", '2');
        board.grid[3][0].setLayer("Soil", '1');
        board.trySwap(new CellPos(0, 2), new CellPos(0, 1));
        // Of the three matched Type1 pieces, the one on the X2 square at (0,1) is reported with
        // true and the other two with false.
        verify(listener).onTargetMatched(any(), eq(Targets.Target.Type1), eq(true));
        verify(listener, times(2)).onTargetMatched(any(), eq(Targets.Target.Type1), eq(false));
        verify(listener).onCellType(any());
        // The rock backplane at (1,1) is cleared to None by the match beside it.
        assertSame(Tile.CellType.None, board.grid[1][1].cellType);
        // the key block is uncovered only once its second square is
        verify(listener, never()).onCellTypeGold(any());
        board.clearCell(3, 1, false, true, 0, true, false);
        verify(listener, never()).onCellTypeGold(any());
        // The first hit emptied (3,1), so a piece is put back there to be hit a second time.
        board.grid[3][1].setType(Tile.Type.Type3);
        board.clearCell(3, 1, false, true, 0, true, false);
        verify(listener).onCellTypeGold(any());
        assertSame(Tile.KeyType.None, board.grid[2][1].keyType);
        // A hit on the soil at (3,0) turns that square back to None.
        board.clearCell(3, 0, false, true, 0, true, false);
        assertSame(Tile.CellType.None, board.grid[3][0].cellType);
        verify(listener, never()).onStretch();
    }

    @Test
    public void aMatchTouchingStretchStretchesOverIt() {
        GameBoard board = board(listener,
                "34512",
                "15234",
                "21134",
                "52345");
        board.grid[2][1].cellType = Tile.CellType.Stretch;
        board.grid[1][1].cellType = Tile.CellType.X2;
        board.trySwap(new CellPos(0, 2), new CellPos(0, 1));
        // Stretch at (2,1) spreads to (0,1) but leaves the X2 square at (1,1) as it was.
        verify(listener, times(1)).onStretch();
        assertSame(Tile.CellType.Stretch, board.grid[0][1].cellType);
        assertSame(Tile.CellType.X2, board.grid[1][1].cellType);
    }

    @Test
    public void powerItemsFallPastHolesAndLeaveAtTheirExit() {
        // swapping (1,0) up with (1,1) matches the bottom row; P falls onto the exit at (0,0)
        GameBoard board = board(listener,
                "31234",
                "2H412",
                "P1523",
                "12135");
        board.grid[0][0].exit = true;
        assertTrue(board.trySwap(new CellPos(1, 0), new CellPos(1, 1)));
        runUntilIdle(board);
        verify(listener).onPower(any());
        // The hole at (1,2) stays in place while pieces fall past it.
        assertTrue(board.grid[1][2].hasType(Tile.Type.Hole));
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                assertFalse(t.isEmpty() || t.hasType(Tile.Type.Power));
            }
        }
        // a blast does not destroy an item
        board.grid[2][3].setType(Tile.Type.Power2);
        assertFalse(board.clearCell(2, 3, false, true, 0, true, false));
    }

    @Test
    public void aShippedLevelDealsItsLayers() {
        // Headless file access lets setup read the shipped level files without starting the game.
        Gdx.files = new HeadlessFiles();
        LevelEngine level = new LevelEngine();
        level.setup(12, 3);
        LevelRun run = new LevelRun();
        run.init(level);
        GameBoard board = new GameBoard(run);
        assertSame(Tile.KeyType.Key4, board.grid[1][5].keyType);
        assertSame(Tile.CellType.FindKey, board.grid[6][5].cellType);
        assertEquals(2, board.grid[6][5].level);
        level = new LevelEngine();
        level.setup(13, 3);
        run = new LevelRun();
        run.init(level);
        board = new GameBoard(run);
        assertTrue(board.grid[2][4].hasType(Tile.Type.Power) && board.grid[2][0].exit && board.grid[1][3].hasType(Tile.Type.Hole));
        // Counts coin tiles over the whole grid; this shipped level deals four.
        int coins = 0;
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                coins += t.hasCoin ? 1 : 0;
            }
        }
        assertEquals(4, coins);
    }
}
