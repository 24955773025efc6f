/*
 * Hands out one shared hub, created on first use, that holds the Platform given by setPlatform and
 * switches libGDX screens. Each switch builds a fresh screen, logs it through the platform and
 * installs it on the running Game.
 */
package audio;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import screens.CreditsScreen;
import screens.HomeScreen;
import screens.LevelScreen;
import screens.TitleScreen;

/**
 * Reaches the platform the game runs on and switches the game's screens.
 */
public class PlatformHub {
    /** The screens the game switches to. */
    public enum TrackingEvent {
        HOME, LEVEL, LUCKY, ONE_MISSION
    }

    private static PlatformHub instance;
    private Platform platform;

    public static PlatformHub getInstance() {
        if (instance == null) {
            instance = new PlatformHub();
        }
        return instance;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    /**
     * Needs setPlatform first, or platform.logScreen throws NullPointerException. HOME and any
     * other constant fall to the default branch and get a HomeScreen. The log line is the
     * constant's name, e.g. "screen LEVEL". The cast needs the application listener to be a libGDX
     * Game.
     */
    public void changeScreen(TrackingEvent event) {
        Screen screen;
        switch (event) {
            case LEVEL: screen = new LevelScreen(); break;
            case LUCKY: screen = new TitleScreen(); break;
            case ONE_MISSION: screen = new CreditsScreen(); break;
            default: screen = new HomeScreen(); break;
        }
        platform.logScreen(event.name());
        ((Game) Gdx.app.getApplicationListener()).setScreen(screen);
    }
}
