package game;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ui.widgets.WidgetFactory;

/**
 * One level as levels/&lt;n&gt;.xml defines it: the header (moves or time, star scores), its
 * configs (rounds of goals, played one after the other) and the board layout.
 * <pre>
 * &lt;level moves="25" time="0" colors="5" star1="1500" star2="3000" star3="4500"&gt;
 *     &lt;config&gt;&lt;goal type="Type1" count="12"/&gt;&lt;/config&gt;
 *     &lt;grid&gt;
 *         .......        one line per row, top row first: '.' a random colour,
 *         ..1#1..        '1'..'6' that colour, '#' no square, H a hole, T a toxic blocker,
 *         ..P....        P and Q Power and Power2 items, B a bullet, G a golden tile; items: K a key
 *         ..LL...        chest, M a mummy, C a torch, E an egg, S a spider, U an s-locker, Y a pyramid,
 *         ..LL...        F a fish; large ones on all their squares: L a big locker, X a skeleton,
 *                        Z a big pyramid, O a colour locker, A an amulet locker (2x2), V a boat (2x1)
 *     &lt;/grid&gt;
 *     &lt;layer name="iceLevel"&gt;   lines as the grid's: what lies on each square, '.' nothing
 *         ..12...        (Tile.setLayer: a count field the digit, a flag, a square kind, a key block;
 *                        on an item's bottom-left square: blockerLevel its hits, count a boat's or fish's
 *                        count (3), spiderState (2), level a mummy's (0..4), lockerId an s-locker's skin)
 *     &lt;/layer&gt;
 *     &lt;stage column="0" row="0"/&gt;  windows of a board taller or wider than the view, one config each
 * &lt;/level&gt;
 * </pre>
 * A goal type other than Type1..Type6 names the config's counter &lt;type&gt;Target (ice, chain ...),
 * or the field of that name (blockerSpecialCount).
 */
public class LevelEngine {

    /** The game modes, by stage id; the map plays its levels in stage 3 (Map). */
    public enum LevelType {
        Story, Adventure, Challenge, Map;

        /** The stage id (the setup argument), used in Prefs keys. */
        public static int toId(LevelType type) {
            return type.ordinal();
        }

        /** The key progress is reported under. */
        public static String getWorldKey(LevelType type) {
            return type.name();
        }
    }

    /** One round of goals. Each xTarget has its counter xCollected, raised by the play screen. */
    public static class LevelConfig {
        public ArrayList<Targets.Target> jewelTypes = new ArrayList<>();
        public ArrayList<Integer> jewelTargets = new ArrayList<>();
        public ArrayList<Integer> jewelCollected = new ArrayList<>();
        public boolean hasJewelTargets;
        public int blockerTarget, blockerCollected, chainTarget, chainCollected, superChainTarget, superChainCollected;
        public int iceTarget, iceCollected, cellTypeTarget, cellTypeCollected, powerTarget, powerCollected;
        public int power2Target, power2Collected, stretchTarget, stretchCollected, torchTarget, torchCollected;
        public int goldLockerTarget, goldLockerCollected, flipBlockerTarget, flipBlockerCollected;
        public int boxTarget, boxCollected, goldCellTarget, goldCellCollected, keyTarget, keyCollected;
        public int lionTarget, lionCollected, skeletonTarget, skeletonCollected, spiderTarget, spiderCollected;
        public int coinTarget, coinCollected, pyramidTarget, pyramidCollected, colorLockerTarget, colorLockerCollected;
        public int bugTarget, bugCollected, rockTarget, rockCollected, sLockerTarget, sLockerCollected;
        public int bigSLockerTarget, bigSLockerCollected, fishTarget, fishCollected, pharaohTarget, pharaohCollected;
        /** Toxic blockers still to destroy (a remaining count, not a target). */
        public int blockerSpecialCount;
        public int darkTarget;
        public int extraMoveCost;
        public boolean boosterHelpPending;
        /** Set by the board when the round is over. */
        public boolean finished;
    }

    public int number;
    public LevelType type = LevelType.Map;
    public int moveLimit;
    public int movesUsed;
    public int timeLimit;
    public int star1Score, star2Score, star3Score;
    public int tier;
    public List<LevelConfig> configs = new ArrayList<>();
    /** Colours the board deals at random (Type1..Type&lt;colors&gt;). */
    public int colors = 5;
    /** The layout, top row first, one character a square. */
    public List<String> grid = new ArrayList<>();
    /** The layers over the layout by name, lines as the grid's. */
    public Map<String, List<String>> layers = new LinkedHashMap<>();
    public List<LevelStage> stages = new ArrayList<>();
    private int configIndex;

    /** Loads levels/&lt;level&gt;.xml for the mode of the given stage. */
    public void setup(int level, int stage) {
        number = level;
        type = LevelType.values()[Math.max(0, Math.min(stage, LevelType.values().length - 1))];
        XmlReader.Element root = new XmlReader().parse(WidgetFactory.readTextAsset("levels/" + level + ".xml"));
        moveLimit = root.getIntAttribute("moves", 0);
        timeLimit = root.getIntAttribute("time", 0);
        colors = root.getIntAttribute("colors", 5);
        star1Score = root.getIntAttribute("star1");
        star2Score = root.getIntAttribute("star2");
        star3Score = root.getIntAttribute("star3");
        tier = root.getIntAttribute("tier", 0);
        for (XmlReader.Element c : root.getChildrenByName("config")) {
            LevelConfig config = new LevelConfig();
            for (XmlReader.Element goal : c.getChildrenByName("goal")) {
                String name = goal.getAttribute("type");
                int count = goal.getIntAttribute("count");
                if (name.matches("Type[1-6]")) {
                    config.jewelTypes.add(Targets.Target.valueOf(name));
                    config.jewelTargets.add(count);
                    config.jewelCollected.add(0);
                    config.hasJewelTargets = true;
                } else {
                    try {
                        LevelConfig.class.getField(name + "Target").setInt(config, count);
                    } catch (ReflectiveOperationException e) {
                        try {
                            LevelConfig.class.getField(name).setInt(config, count);
                        } catch (ReflectiveOperationException e2) {
                            throw new GdxRuntimeException("level " + level + ": unknown goal " + name);
                        }
                    }
                }
            }
            configs.add(config);
        }
        grid = lines(root.get("grid"));
        for (XmlReader.Element layer : root.getChildrenByName("layer")) {
            layers.put(layer.getAttribute("name"), lines(layer.getText()));
        }
        for (XmlReader.Element s : root.getChildrenByName("stage")) {
            stages.add(new LevelStage(s.getIntAttribute("column", 0), s.getIntAttribute("row", 0)));
        }
        if (stages.isEmpty()) {
            stages.add(new LevelStage(0, 0));
        }
    }

    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    public LevelConfig getConfig() {
        return configs.get(configIndex);
    }

    /** True while another config follows the current one: meeting its goals does not end the level. */
    public boolean hasNextConfig() {
        return configIndex + 1 < configs.size();
    }

    /** Moves on to the next config. */
    public void nextConfig() {
        if (hasNextConfig()) {
            configIndex++;
        }
    }
}
