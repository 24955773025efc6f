/*
 * Drives the lucky wheel panel on the headless game with the menu helpers, starting fresh for each
 * test. A spin must store its prize in Prefs, and the video must pay the prize once more and then
 * go home. Back must also go home.
 */
package app.ui;

import static app.MenuUi.*;
import static org.junit.Assert.*;

import app.screen.HomeScreen;
import app.screen.PanelStage;
import audio.PlatformHub.TrackingEvent;
import data.Prefs;
import org.junit.Before;
import org.junit.Test;
import testutil.Headless;

public class LuckyWheelTest {
    @Before
    public void fresh() {
        start();
    }

    @Test
    public void spinWritesThePrizeAndTheVideoPaysItAgainThenHome() {
        PanelStage lucky = show(TrackingEvent.LUCKY, PanelStage.class);
        LuckyWheelScreen wheel = await(lucky.getRoot(), LuckyWheelScreen.class);
        String[] keys = {"Coin", "Boom", "ThunderV", "Thunder", "Color", "Hammer"};
        int[] before = new int[keys.length];
        // Records the counts before the spin, so the test can check that only the prize's key
        // changes.
        for (int i = 0; i < keys.length; i++) before[i] = Prefs.getInt(keys[i]);

        tap(wheel.spinButton);
        // the prize's popup is centred over the wheel's centre
        float[] offset = {Float.NaN};
        // The offset is taken on each poll, since the popup group may not exist yet; the two
        // centres must match within one unit.
        Headless.waitFor(() -> {
            if (wheel.rewardGroup != null)
                offset[0] = wheel.rewardGroup.getX() + wheel.rewardGroup.getWidth() / 2 - wheel.centerButton.getX() - wheel.centerButton.getWidth() / 2;
            return wheel.rewardGroup != null;
        });
        assertEquals(0, offset[0], 1);
        Headless.waitFor(() -> wheel.rewardNextIcon != null);
        // The prize lands under its Prefs key: coin segments under "Coin", ThunderH under "Thunder".
        String key = wheel.rewardType.equals("ThunderH") ? "Thunder" : wheel.rewardType;
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], before[i] + (keys[i].equals(key) ? wheel.rewardAmount : 0), Prefs.getInt(keys[i]));
        assertTrue(wheel.rewardAmount > 0);

        tap(wheel.videoButton);
        Headless.waitFor(() -> wheel.videoButton.getStage() == null);
        // Twice the prize in all: once from the spin and once from the video.
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], before[i] + (keys[i].equals(key) ? 2 * wheel.rewardAmount : 0), Prefs.getInt(keys[i]));
        shown(HomeScreen.class);
    }

    @Test
    public void backGoesHome() {
        PanelStage lucky = show(TrackingEvent.LUCKY, PanelStage.class);
        // Key code 4 is libGDX's Input.Keys.BACK.
        Headless.run(() -> lucky.keyDown(4));
        shown(HomeScreen.class);
    }
}
