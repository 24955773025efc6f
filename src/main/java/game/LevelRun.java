package game;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one play of a level: the current config, the board's size and the window (stage)
 * it shows. Cells are 70 units; the window is viewSize cells square and a smaller board is
 * centred in it (shifts are in half cells). A level with several stages shows one window after
 * the other, each with its own config: stages holds the windows reached so far, the current last.
 */
public class LevelRun {
    public LevelEngine level;
    public LevelEngine.LevelConfig config;
    public int viewSize = 9;
    public int rowCount, columnCount;
    public List<LevelStage> stages;
    public int stageIndex;
    public int startColumn, startRow;
    public int shiftX, shiftY;
    public boolean halfShift;

    public void init(LevelEngine level) {
        this.level = level;
        config = level.getConfig();
        rowCount = level.grid.size();
        for (String row : level.grid) {
            columnCount = Math.max(columnCount, row.length());
        }
        shiftX = Math.max(0, viewSize - columnCount);
        shiftY = Math.max(0, viewSize - rowCount);
        stages = new ArrayList<>(level.stages.subList(0, Math.min(1, level.stages.size())));
    }

    /** The current stage is done: the level's next one is reached. False when none follows. */
    public boolean nextStage() {
        if (stages.size() >= level.stages.size()) {
            return false;
        }
        stages.add(level.stages.get(stages.size()));
        return true;
    }

    /**
     * True once every goal of the current config is met. The play screen asks it after each goal
     * change (to stop the board and end the round) and when the round ends (win or extra moves).
     */
    public boolean goalsMet() {
        LevelEngine.LevelConfig c = config;
        for (int i = 0; i < c.jewelTypes.size(); i++) {
            if (c.jewelCollected.get(i) < c.jewelTargets.get(i)) {
                return false;
            }
        }
        return c.blockerCollected >= c.blockerTarget && c.chainCollected >= c.chainTarget
                && c.superChainCollected >= c.superChainTarget && c.iceCollected >= c.iceTarget
                && c.cellTypeCollected >= c.cellTypeTarget && c.powerCollected >= c.powerTarget
                && c.power2Collected >= c.power2Target && c.stretchCollected >= c.stretchTarget
                && c.torchCollected >= c.torchTarget && c.goldLockerCollected >= c.goldLockerTarget
                && c.flipBlockerCollected >= c.flipBlockerTarget && c.boxCollected >= c.boxTarget
                && c.goldCellCollected >= c.goldCellTarget && c.keyCollected >= c.keyTarget
                && c.lionCollected >= c.lionTarget && c.skeletonCollected >= c.skeletonTarget
                && c.spiderCollected >= c.spiderTarget && c.coinCollected >= c.coinTarget
                && c.pyramidCollected >= c.pyramidTarget && c.colorLockerCollected >= c.colorLockerTarget
                && c.bugCollected >= c.bugTarget && c.rockCollected >= c.rockTarget
                && c.sLockerCollected >= c.sLockerTarget && c.bigSLockerCollected >= c.bigSLockerTarget
                && c.fishCollected >= c.fishTarget && c.pharaohCollected >= c.pharaohTarget
                && c.blockerSpecialCount <= 0;
    }

    /** After the level moved on to its next config (nextConfig): play that config. */
    public void loadConfig() {
        config = level.getConfig();
    }

    /** The window moved to the current stage: play its config. */
    public void applyStage() {
        startColumn = stages.get(stageIndex).column;
        startRow = stages.get(stageIndex).row;
        level.nextConfig();
        config = level.getConfig();
    }
}
