/*
 * Checks that LevelEngine.setup fills a level's limits, star scores and goal configs from its
 * level file, and that a LevelRun initialised from that level sizes the board and follows the
 * level's configs in order. It also checks that every level file found is consistent.
 */
package game;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import org.junit.BeforeClass;
import org.junit.Test;

public class LevelEngineTest {
    @BeforeClass
    public static void files() {
        // No application is started here, so Gdx.files is set by hand; the level files are looked
        // up through it.
        Gdx.files = new HeadlessFiles();
    }

    @Test
    public void levelFileIsParsedIntoTheLevelAndRun() {
        LevelEngine level = new LevelEngine();
        level.setup(4, 3);
        assertEquals(4, level.number);
        assertEquals(3, LevelEngine.LevelType.toId(level.type));
        // Level 4 counts moves, so its time limit is expected to be 0.
        assertEquals(30, level.moveLimit);
        assertEquals(0, level.timeLimit);
        assertEquals(4500, level.star3Score);
        assertEquals(2, level.configs.size());
        assertEquals(Targets.Target.Type1, level.getConfig().jewelTypes.get(0));
        assertEquals(10, level.getConfig().jewelTargets.get(1).intValue());
        assertTrue(level.getConfig().hasJewelTargets);

        LevelRun run = new LevelRun();
        run.init(level);
        assertEquals(8, run.rowCount);
        assertEquals(8, run.columnCount);
        assertEquals(1, run.shiftX);
        assertFalse(run.goalsMet());
        // The second jewel target is 10, so collecting 10 of both jewel types is enough to meet
        // the first config.
        run.config.jewelCollected.set(0, 10);
        run.config.jewelCollected.set(1, 10);
        assertTrue(run.goalsMet());

        // the first config is met and another follows: the level goes on with it
        assertTrue(level.hasNextConfig());
        level.nextConfig();
        // nextConfig only advances the level, so loadConfig is needed for the run to switch; the
        // run must then hold the same config object, not a copy.
        run.loadConfig();
        assertSame(level.configs.get(1), run.config);
        assertFalse(run.goalsMet());
        assertFalse(level.hasNextConfig());
    }

    @Test
    public void everyShippedLevelIsPlayable() {
        int n = 0;
        // Levels are counted up from 1 until the first missing file, so a gap in the numbering
        // ends the check there.
        while (Gdx.files.internal("levels/" + (n + 1) + ".xml").exists()) {
            LevelEngine level = new LevelEngine();
            level.setup(++n, 3);
            // The ^ means exactly one limit must be positive: the check fails when a level has
            // both a move and a time limit, or neither.
            assertTrue(level.moveLimit > 0 ^ level.timeLimit > 0);
            assertTrue(level.star1Score < level.star2Score && level.star2Score < level.star3Score);
            assertTrue(level.colors <= 6 && !level.configs.isEmpty());
            LevelRun run = new LevelRun();
            run.init(level);
            // A level may be taller than the view only if it has more than one stage.
            assertTrue(run.columnCount >= 7 && run.columnCount <= 9 && (run.rowCount <= run.viewSize || level.stages.size() > 1));
            assertTrue(level.configs.size() >= level.stages.size());
        }
        // Six or more levels must be found, so level 3, used below as the timed level, exists.
        assertTrue(n >= 6);
        LevelEngine timed = new LevelEngine();
        timed.setup(3, 3);
        assertEquals(90, timed.timeLimit);
    }
}
