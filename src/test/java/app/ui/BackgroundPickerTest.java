/*
 * Checks the picker that shows art for other games from the candidate list. The Before method
 * zeroes each candidate's display count and installed flag and clears the log. The tests then
 * build pickers directly or through the level map and read the counts back from prefs.
 */
package app.ui;

import static app.MenuUi.*;
import static org.junit.Assert.*;

import app.screen.LevelStage;
import audio.PlatformHub.TrackingEvent;
import data.Prefs;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import testutil.Headless;

public class BackgroundPickerTest {
    private List<String> games;

    @Before
    public void fresh() {
        start();
        games = BackgroundPicker.getCandidates();
        Headless.run(() -> {
            for (String game : games) {
                Prefs.putInt("display_" + game, 0);
                Prefs.putBoolean("installed_" + game, false);
            }
            Prefs.flush();
        });
        log.clear();
    }

    @Test
    public void mapFromTheFourthLaunchShowsAGameThatOpensInTheStore() {
        // A launch count of 4 is the fourth launch, the first at which the map is expected to show
        // the picker.
        Headless.run(() -> Prefs.putInt("launch_count", 4));
        LevelStage map = show(TrackingEvent.LEVEL, LevelStage.class);
        BackgroundPicker picker = all(map.getRoot(), BackgroundPicker.class).get(0);
        tap(all(picker, ButtonActor.class).get(0));
        Headless.waitFor(() -> log.contains("open " + games.get(0)));
        assertEquals(1, Prefs.getInt("display_" + games.get(0)));
    }

    @Test
    public void installedGamesAreSkippedAndEachShowsThreeTimes() {
        assertEquals(6, games.size());
        Headless.run(() -> {
            Prefs.putBoolean("installed_" + games.get(0), true);
            // With game 0 installed, four pickers give counts of 0, 3 and 1: game 1 is shown three
            // times, then game 2 once.
            for (int i = 0; i < 4; i++) new BackgroundPicker();
        });
        assertEquals(0, Prefs.getInt("display_" + games.get(0)));
        assertEquals(3, Prefs.getInt("display_" + games.get(1)));
        assertEquals(1, Prefs.getInt("display_" + games.get(2)));
    }

    @Test
    public void withNoArtForAnyGameThePickerHides() {
        List<String> shipped = new ArrayList<>(games);
        try {
            Headless.run(() -> {
                // The list from getCandidates is edited in place, so the picker sees names that
                // have no art, and the finally block restores the names for the other tests.
                games.replaceAll(game -> game + ".unknown");
                assertFalse(new BackgroundPicker().isVisible());
            });
        } finally {
            games.clear();
            games.addAll(shipped);
        }
    }
}
