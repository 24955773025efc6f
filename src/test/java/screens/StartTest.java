package screens;

import audio.TextResources;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import data.Prefs;
import org.junit.Test;
import testutil.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: loading, then Home, or the lucky wheel after six hours away; the texts and prefs it reads. */
public class StartTest {

    private static Class<?> screenAfterLoading(long hoursAway) {
        Headless.run(() -> {
            Prefs.putLong("LastDateRunGame", TimeUtils.millis() - hoursAway * 3600000L);
            Headless.game().setScreen(new LoadingScreen());
        });
        Headless.waitFor(() -> !(Headless.game().getScreen() instanceof LoadingScreen));
        return Headless.call(() -> Headless.game().getScreen().getClass());
    }

    @Test
    public void startReachesHomeAndLuckyOnlyAfterSixHours() {
        assertEquals(HomeScreen.class, screenAfterLoading(5));
        assertEquals(TitleScreen.class, screenAfterLoading(7));
        assertTrue(Headless.call(() -> TimeUtils.millis() - Prefs.getLong("LastDateRunGame", 0) < 60000));
    }

    @Test
    public void textsFallBackToEnglish() {
        Headless.game();
        Headless.run(() -> {
            TextResources texts = TextResources.getInstance();
            assertFalse(texts.hasLanguage("xx"));
            texts.setLanguage("xx");
            assertEquals("en", texts.getLanguage());
            assertEquals("Yes", texts.getText("yes"));
            assertTrue(texts.getText("rate_us").contains("%s"));
            assertEquals(1f, texts.getScale("no_such_key"), 0);
        });
    }

    @Test
    public void prefsDefaultAndSurviveAReload() {
        Headless.game();
        Headless.run(() -> {
            assertTrue(Prefs.getBoolean("Music", true));
            int coins = Prefs.getCoins();
            Prefs.addCoins(25);
            Prefs.flush();
            assertEquals(coins + 25, Gdx.app.getPreferences("game_prefs").getInteger("Coin"));
        });
    }
}
