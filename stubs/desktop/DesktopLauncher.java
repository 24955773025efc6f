package desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cyrira.witchforest.WitchForestGame;

/**
 * Stand-in for the Android launcher activity: runs the game in a desktop window (libGDX's LWJGL3
 * backend), a phone screen of 640 x 1066 at three quarters.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Match-3");
        config.setWindowedMode(480, 800);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new WitchForestGame(new DesktopPlatform()), config);
    }
}
