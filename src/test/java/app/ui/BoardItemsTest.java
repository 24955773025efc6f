/*
 * Tests the items that stand on board squares. board() from BoardLayersTest is used where no
 * actors are needed, and drawn() where the items need their art. Each test makes a match beside
 * the items by swapping, or hits their squares with clearCell. It then checks the mock listener's
 * reports together with the tiles' types, counts and covers. The last test plays shipped level 24
 * and counts the screen's goals down to a win.
 */
package app.ui;

import static app.MenuUi.*;
import static app.ui.BoardLayersTest.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import app.model.Tile;
import app.screen.PlayScreen;
import game.Callbacks;
import game.CellPos;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import testutil.Headless;

/** The items standing on squares: the key chest, torch, egg, s-locker, pyramids, lockers, boat and fish. */
public class BoardItemsTest {
    final Callbacks.GameListener listener = mock(Callbacks.GameListener.class);

    /** A board with its actors, built on the running game's thread (it has the art). */
    static GameBoard drawn(Callbacks.GameListener listener, String... rows) {
        // start() brings the game up first, so the board and its actors are built on the running
        // game's thread.
        start();
        return Headless.call(() -> {
            GameBoard board = board(listener, rows);
            board.buildBoard();
            return board;
        });
    }

    @Test
    public void theKeyChestTorchEggAndSLockerAnswerAMatchBesideThem() {
        // swapping (0,2) down onto (0,1) matches (0,1), (1,1), (2,1), beside the items of row 0 and (3,1)
        GameBoard board = drawn(listener,
                "34512",
                "15234",
                "211U4",
                "KEC45");
        Headless.run(() -> {
            // Rows are listed top first, so y=0 is "KEC45", and level 2 keeps the square at (1,0)
            // from falling.
            board.grid[1][0].blockerLevel = 2;
            assertFalse(board.grid[0][0].canFall() || board.grid[1][0].canFall());
            assertTrue(board.trySwap(new CellPos(0, 2), new CellPos(0, 1)));
            // the swap's slide, then the step (which leaves the fall waiting)
            for (int i = 0; i < 10 && !board.hasActions(); i++) {
                board.act(0.1f);
            }
            verify(listener).onBlockerKey(isA(ChestActor.class));
            verify(listener).onTorch(isA(CandleTorch.class));
            verify(listener).onSLocker(isA(LockerItem.class));
            verify(listener, never()).onBox(any());
            assertTrue(board.grid[2][0].hasType(Tile.Type.TorchOn) && board.grid[0][0].hasType(Tile.Type.LockerU));
            // no blast opens the chest or hits the lit torch; the egg hatches at its last hit
            assertFalse(board.clearCell(0, 0, false, true, 0, true, false) || board.clearCell(2, 0, false, true, 0, true, false));
            assertTrue(board.clearCell(1, 0, false, true, 0, true, false));
            verify(listener).onBox(isA(EggGroup.class));
            // verify without a count means exactly once, so these checks show the blasts added no
            // second report.
            verify(listener).onBlockerKey(any());
            verify(listener).onTorch(any());
            // Lets the pending falls and refills finish before checking that coloured pieces fill
            // (1,0) and (3,1).
            runUntilIdle(board);
            assertTrue(Tile.isColor(board.grid[1][0].getColor()) && Tile.isColor(board.grid[3][1].getColor()));
        });
    }

    @Test
    public void aLargeItemCoversItsFourSquaresAndTakesOneHitAStep() {
        // swapping (3,1) left onto (2,1) matches column 2 from y=1 to 3, beside two squares of the locker
        GameBoard board = board(listener,
                "31425",
                "LL152",
                "LL134",
                "25413",
                "43521");
        // The 2x2 item spans x 0-1 and y 2-3, and grid[0][2] is the tile that the other three
        // squares' cover points to.
        Tile locker = board.grid[0][2];
        assertFalse(locker.isCovered());
        assertTrue(board.grid[1][2].cover == locker && board.grid[0][3].cover == locker && board.grid[1][3].cover == locker);
        assertEquals(6, board.blastArea(1, 2, Tile.BOOM, 0).size());
        // Swapping (3,1) with (2,1) lines up a match on column 2 at y 1 to 3, which gives the
        // first hit, so the loop counts from hit 2 and the sixth hit clears the item.
        assertTrue(board.trySwap(new CellPos(3, 1), new CellPos(2, 1)));
        verify(listener, times(1)).onBigLockerGold(any());
        assertFalse(board.grid[1][3].canFall() || board.grid[0][2].canFall());
        for (int hit = 2; hit <= 6; hit++) {
            assertEquals(hit == 6, board.clearCell(1, 3, false, true, 0, true, false));
        }
        // The item reports once per hit: 1 from the match plus 5 from clearCell makes 6.
        verify(listener, times(6)).onBigLockerGold(any());
        for (int x = 0; x < 2; x++) {
            for (int y = 2; y < 4; y++) {
                assertTrue(board.grid[x][y].isEmpty() && !board.grid[x][y].isCovered());
            }
        }
    }

    @Test
    public void colourLockersGiveUpOnlyTheColoursMatchedBesideThem() {
        // swapping (0,0) up onto (0,1) matches (0,1), (1,1), (2,1) in Type1, beside both lockers
        String[] rows = {"OO512", "OO234", "211AA", "123AA"};
        // Rows top first: swapping (0,0) '1' up with (0,1) '2' makes row y=1 read "111AA".
        GameBoard board = board(listener, rows);
        Tile colours = board.grid[0][2];
        colours.colorTypes = list(Tile.Type.Type1, Tile.Type.Type2, Tile.Type.Type1, Tile.Type.Type3, Tile.Type.Type4);
        board.grid[3][0].amulets = list(Tile.Type.Type2, Tile.Type.Type3, Tile.Type.Type4, Tile.Type.Type5);
        assertTrue(board.trySwap(new CellPos(0, 0), new CellPos(0, 1)));
        verify(listener).onColorLocker(any());
        verify(listener, never()).onBigSLocker(any());
        // Only the first Type1 is taken from [1, 2, 1, 3, 4], which leaves [2, 1, 3, 4].
        assertEquals(list(Tile.Type.Type2, Tile.Type.Type1, Tile.Type.Type3, Tile.Type.Type4), colours.colorTypes);
        // no blast reaches them; the last amulet leaves the amulet locker's squares empty
        assertFalse(board.clearCell(1, 3, false, true, 0, true, false) || board.clearCell(4, 1, false, true, 0, true, false));
        board = board(listener, rows);
        // On a fresh board, the only amulet left is Type1, so the same match removes the last one.
        board.grid[3][0].amulets = list(Tile.Type.Type1);
        board.trySwap(new CellPos(0, 0), new CellPos(0, 1));
        verify(listener).onBigSLocker(any());
        assertTrue(board.grid[3][0].isEmpty() && board.grid[4][0].isEmpty() && board.grid[3][1].isEmpty() && board.grid[4][1].isEmpty());
    }

    private static List<Tile.Type> list(Tile.Type... types) {
        return new ArrayList<>(Arrays.asList(types));
    }

    @Test
    public void pyramidsBoatAndFishCountTheirHitsAndHandOverTheirParts() {
        GameBoard board = drawn(listener,
                "ZZY12",
                "ZZF34",
                "VV123",
                "12345");
        Headless.run(() -> {
            // Counts are set by hand: 2 for the item on (0,1) and 1 for the one on (2,2).
            board.grid[0][1].count = 2;
            board.grid[2][2].count = 1;
            // a pyramid is built in three hits, the big one hands out seven; both stay, done
            for (int hit = 1; hit <= 7; hit++) {
                // The pyramid on (2,3) can be cleared only while it is still being built, during
                // hits 1 to 3.
                assertEquals(hit <= 3, board.grid[2][3].canClear());
                board.clearCell(2, 3, false, true, 0, true, false);
                board.clearCell(1, 3, false, true, 0, true, false);
            }
            assertFalse(board.grid[1][3].canClear());
            verify(listener).onLionSpawn(isA(BuildIndicator.class));
            verify(listener, times(7)).onPyramid(isA(SpriteImage.class));
            assertTrue(board.grid[2][3].hasType(Tile.Type.Pyramid) && board.grid[1][3].hasType(Tile.Type.BigPyramid));
            // With a count of 1, the first hit on (2,2) finishes it.
            assertTrue(board.clearCell(2, 2, false, true, 0, true, false));
            verify(listener).onFish(isA(SpriteImage.class));
            // With a count of 2, the first hit on (1,1) does not finish it and the second does.
            assertFalse(board.clearCell(1, 1, false, true, 0, true, false));
            assertTrue(board.clearCell(1, 1, false, true, 0, true, false));
            verify(listener, times(2)).onRock(isA(SpriteImage.class));
            assertTrue(board.grid[0][1].isEmpty() && board.grid[1][1].isEmpty());
        });
    }

    @Test
    public void playingTheBoatAndFishLevelCountsItsGoalsDownToAWin() {
        GameBoard board = BoardTurnsTest.open(24);
        PlayScreen play = (PlayScreen) stage();
        Headless.run(() -> {
            for (int hit = 0; hit < 4; hit++) {
                // Four hits on (4,2), with the last argument true only on the fourth, bring the
                // rock goal to zero.
                board.clearCell(4, 2, false, true, 0, true, hit == 3);
            }
            assertEquals(0, (int) play.targetCounts.get(play.targetNames.indexOf("rock")));
            for (int hit = 0; hit < 3; hit++) {
                // Three hits each on (2,5) and (5,5) bring the fish goal to zero.
                board.clearCell(2, 5, false, true, 0, true, false);
                board.clearCell(5, 5, false, true, 0, true, false);
            }
            assertEquals(0, (int) play.targetCounts.get(play.targetNames.indexOf("fish")));
            assertTrue(board.run.goalsMet());
        });
    }
}
