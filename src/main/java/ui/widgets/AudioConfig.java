package ui.widgets;

import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * The game's fixed settings: file locations, animation speeds and a few limits.
 */
public class AudioConfig {
    public static final String soundExtension = ".wav";
    public static final String atlasDir = "spine/";
    /** True: read the plain .xml data files; false: their encrypted .asq copies. */
    public static final boolean useXml = true;

    public static final float DEFAULT_MIX = 0.2f;
    public static final float animSpeed = 1f;
    /** One renderer shared by every skeleton. */
    public static final SkeletonRenderer renderer = new SkeletonRenderer();

    /** Seconds of the time label caught up per second when time is added. */
    public static final int timerSpeed = 5;
    public static final float scale = 1f;
    /** The highest level node the map highlights. */
    public static final int levelCap = 1990;
    public static final String[] productIds = {"remove_ads"};

    /** The level being played. */
    public static int currentLevel = 1;
}
