/*
 * Tests the creature tiles on a board drawn with actors. Each test hits cells with clearCell and
 * counts the calls until a creature finishes, then verifies its reports to a mocked listener. The
 * second test plays shipped level 20 and watches the play screen's target count fall.
 */
package app.ui;

import static app.MenuUi.*;
import static app.ui.BoardItemsTest.drawn;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import app.model.Tile;
import app.screen.PlayScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.Callbacks;
import org.junit.Test;
import spine.SpineActor;
import testutil.Headless;

/** The creatures: the mummy, the spider and the skeleton. */
public class BoardCreaturesTest {
    final Callbacks.GameListener listener = mock(Callbacks.GameListener.class);

    @Test
    public void creaturesCountTheirHitsAndReportTheirPartOnce() {
        GameBoard board = drawn(listener,
                "M1234",
                "S2345",
                "XX312",
                "XX451");
        Headless.run(() -> {
            Actor view = all(board, MummyActor.class).get(0).getMummyView();
            for (int hit = 1; hit <= 5; hit++) {
                // Each round hits three cells. clearCell returns true only on the hit that
                // finishes a cell: the fifth for (0,3) and (1,1), the third for (0,2).
                assertEquals(hit == 5, board.clearCell(0, 3, false, true, 0, true, false));
                assertEquals(hit == 3, board.clearCell(0, 2, false, true, 0, true, false));
                assertEquals(hit == 5, board.clearCell(1, 1, false, true, 0, true, false));
                if (hit == 2) {
                    // After two hits, the spider at (0,2) has not changed state or been reported.
                    assertEquals(0, board.grid[0][2].spiderState);
                    verify(listener, never()).onSpider(any());
                }
            }
            verify(listener).onBlockerFlip(same(view));
            verify(listener).onSpider(isA(SpineActor.class));
            // The skeleton reports blood once for each of its five hits.
            verify(listener, times(5)).onSkeletonBlood(isA(SpriteImage.class));
            assertTrue(board.grid[0][0].isEmpty() && board.grid[1][0].isEmpty() && board.grid[0][1].isEmpty());
        });
    }

    @Test
    public void playingTheSkeletonLevelCountsItsBloodDownToAWin() {
        GameBoard board = BoardTurnsTest.open(20);
        PlayScreen play = (PlayScreen) stage();
        int index = play.targetNames.indexOf("skeleton_blood");
        Headless.run(() -> {
            for (int hit = 1; hit <= 5; hit++) {
                // The last argument is true only on the fifth hit, and the blood target count
                // falls 4, 3, 2, 1, 0.
                board.clearCell(4, 4, false, true, 0, true, hit == 5);
                assertEquals(5 - hit, (int) play.targetCounts.get(index));
            }
            assertTrue(board.run.goalsMet() && board.grid[3][3].isEmpty());
        });
    }
}
