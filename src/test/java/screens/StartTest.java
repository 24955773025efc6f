/*
 * Writes a last-run time the given number of hours back, starts the loading screen and reports the
 * screen that replaces it. Five hours away should lead to Home and seven to the title screen, and
 * the stored last-run time should then be under a minute old.
 */
package screens;

import com.badlogic.gdx.utils.TimeUtils;
import data.Prefs;
import org.junit.Test;
import testutil.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: loading, then Home, or the lucky wheel after six hours away. */
public class StartTest {

    private static Class<?> screenAfterLoading(long hoursAway) {
        Headless.run(() -> {
            Prefs.putLong("LastDateRunGame", TimeUtils.millis() - hoursAway * 3600000L);
            Headless.game().setScreen(new LoadingScreen());
        });
        // Waiting ends as soon as the loading screen has been replaced by any other screen.
        Headless.waitFor(() -> !(Headless.game().getScreen() instanceof LoadingScreen));
        return Headless.call(() -> Headless.game().getScreen().getClass());
    }

    @Test
    public void startReachesHomeAndLuckyOnlyAfterSixHours() {
        assertEquals(HomeScreen.class, screenAfterLoading(5));
        assertEquals(TitleScreen.class, screenAfterLoading(7));
        assertTrue(Headless.call(() -> TimeUtils.millis() - Prefs.getLong("LastDateRunGame", 0) < 60000));
    }
}
