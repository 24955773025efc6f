/*
 * Tests the covers that lie on pieces, and coin tiles, on bare boards reported through a mocked
 * listener. board() builds a level from layout rows with one default config, initialises a run
 * from it and wraps that in a GameBoard without actors. runUntilIdle advances board time until it
 * settles. Both helpers are imported statically by the other board tests. The last test builds
 * TileActors in the running game to check that redrawing does not duplicate child actors.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import app.model.Tile;
import game.Callbacks;
import game.CellPos;
import game.LevelEngine;
import game.LevelRun;
import game.Targets;
import java.util.Arrays;
import org.junit.Test;

/** Covers on a piece (blockers, chains, super chains, ice) and coins, through the board's reports. */
public class BoardLayersTest {
    final Callbacks.GameListener listener = mock(Callbacks.GameListener.class);

    /** A board dealt as the level layout says (top row first), with no actors. */
    static GameBoard board(Callbacks.GameListener listener, String... rows) {
        LevelEngine level = new LevelEngine();
        // Rows are kept in the given order, and the traces in these tests show that the last
        // string is y=0.
        level.grid.addAll(Arrays.asList(rows));
        // One default config is added so the run has a config to read when init is called.
        level.configs.add(new LevelEngine.LevelConfig());
        LevelRun run = new LevelRun();
        run.init(level);
        GameBoard board = new GameBoard(run);
        board.setBoardListener(listener);
        return board;
    }

    static void runUntilIdle(GameBoard board) {
        // Runs at most 200 steps of 0.25 s, which is 50 s of board time, and then asserts the
        // board is no longer busy, so a board that never settles fails instead of looping.
        for (int i = 0; i < 200 && (board.busy || board.hasActions()); i++) {
            board.act(0.25f);
        }
        assertFalse(board.busy);
    }

    /** Swapping (0,2) down onto (0,1) matches the row y=1: (0,1), (1,1), (2,1). */
    private GameBoard rowMatch() {
        // Row y=1 reads "21134", and swapping in the '1' from (0,2) makes it "11134".
        return board(listener,
                "34512",
                "15234",
                "21134",
                "52345");
    }

    @Test
    public void aMatchBesideABlockerLowersItAndAHitAtItsLastLevelRemovesIt() {
        GameBoard board = rowMatch();
        Tile blocker = board.grid[1][0];
        blocker.blockerLevel = 2;
        board.grid[4][0].blockerLevel = 1;
        assertTrue(board.trySwap(new CellPos(0, 2), new CellPos(0, 1)));
        // Only the blocker under the matched (1,1) drops from 2 to 1; the one at (4,0) is not
        // beside the match and keeps 1.
        assertEquals(1, blocker.blockerLevel);
        assertEquals(1, board.grid[4][0].blockerLevel);
        verify(listener).onLowerBlocker();
        verify(listener, never()).onBlocker(any());
        // A hit at level 1 removes the blocker and reports it.
        assertTrue(board.clearCell(1, 0, false, true, 0, true, false));
        assertTrue(blocker.isEmpty());
        verify(listener).onBlocker(any());
        // a blocker never takes part in a match, whatever colour lies under it
        board.grid[4][0].setType(board.grid[4][1].getColor());
        board.grid[4][2].setType(board.grid[4][1].getColor());
        assertFalse(board.matchAt(4, 1, true));
    }

    @Test
    public void chainedTilesRefuseASwapAndCoversTakeTheHitOfAMatchThroughThem() {
        GameBoard board = rowMatch();
        board.grid[1][1].chainLevel = 1;
        board.grid[2][1].iceLevel = 2;
        // A chain on (1,1) refuses the swap, and no move is counted.
        assertFalse(board.trySwap(new CellPos(1, 1), new CellPos(1, 2)));
        verify(listener, never()).onMoveUsed(anyBoolean());

        assertTrue(board.trySwap(new CellPos(0, 2), new CellPos(0, 1)));
        verify(listener).onChain(any());
        verify(listener, never()).onIce(any());
        assertEquals(0, board.grid[1][1].chainLevel);
        assertEquals(1, board.grid[2][1].iceLevel);
        assertEquals(Tile.Type.Type1, board.grid[1][1].getColor());
        assertEquals(Tile.Type.Type1, board.grid[2][1].getColor());
        // Only (0,1), which has neither chain nor ice, is reported as a matched target; the
        // covered pieces keep their Type1.
        verify(listener, times(1)).onTargetMatched(any(), any(Targets.Target.class), anyBoolean());
        // The match took the ice at (2,1) from 2 to 1, and this hit clears the last level, which
        // is when the ice is reported.
        board.clearCell(2, 1, false, true, 0, true, false);
        verify(listener).onIce(any());
        // a super chain reports each hit until its count is gone; a coin tile reports its coin
        Tile t = board.grid[3][3];
        t.superChain = 2;
        // A super chain of 2 stops the tile from moving or falling until two hits use it up.
        assertFalse(t.canMove() || t.canFall());
        board.clearCell(3, 3, false, true, 0, true, false);
        board.clearCell(3, 3, false, true, 0, true, false);
        verify(listener, times(2)).onSuperChain(any());
        assertTrue(t.canMove());
        board.grid[4][3].hasCoin = true;
        board.clearCell(4, 3, false, true, 0, true, false);
        verify(listener).onCoin(any());
    }

    @Test
    public void aSquareUnderAHeldPieceIsFilledByASlideFromBeside() {
        GameBoard board = board(listener, "1232", "2313", "3121");
        board.grid[1][1].iceLevel = 1;
        // Rows top first give y=0 "3121", so clearing (1,0) empties the square under the iced
        // (1,1).
        board.grid[1][0].clearPiece();
        board.applyGravity();
        board.refill();
        // The held piece stays where it is, keeping the Type3 it was dealt.
        assertEquals(Tile.Type.Type3, board.grid[1][1].getColor());
        for (Tile[] column : board.grid) {
            for (Tile t : column) {
                assertFalse(t.isEmpty());
            }
        }
    }

    /** Redrawing a tile at the state it shows keeps its chain and its colour-pop icon, once each. */
    @Test
    public void aTileRedrawnAtTheSameStateKeepsOneChainAndOneIcon() {
        // start() runs first because the TileActors need the running game's art.
        app.MenuUi.start();
        Tile t = board(listener, "12").grid[0][0];
        testutil.Headless.run(() -> {
            t.chainLevel = 1;
            TileActor one = new TileActor(t, false);
            one.updateFromState(t);
            assertEquals(1, tagged(one, "CHAIN_TAG"));
            assertTrue(one.findChildByTag("CHAIN_TAG").isVisible());
            t.chainLevel = 2;
            TileActor two = new TileActor(t, false);
            // The count is taken before updateFromState, so a redraw at the same chain level must
            // not add another chain.
            int chains = tagged(two, "CHAIN_TAG");
            two.updateFromState(t);
            assertEquals(chains, tagged(two, "CHAIN_TAG"));
            t.chainLevel = 0;
            t.setType(Tile.Type.icon_special);
            TileActor pop = new TileActor(t, false);
            pop.updateIcon(t);
            assertEquals(1, app.MenuUi.all(pop, spine.SpineActor.class).size());
        });
    }

    private static int tagged(TileActor actor, String tag) {
        // Counts only the direct children whose user object equals the tag.
        int count = 0;
        for (com.badlogic.gdx.scenes.scene2d.Actor child : actor.getChildren()) {
            if (tag.equals(child.getUserObject())) count++;
        }
        return count;
    }
}
