package testutil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.cyrira.witchforest.WitchForestGame;
import desktop.DesktopPlatform;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

/**
 * Runs the whole game once per test JVM on libGDX's headless backend, with a GL whose shader
 * checks pass, so screens, dialogs and the board run as in the window. Preferences live in
 * target/test-prefs and start empty.
 */
public class Headless {
    private static WitchForestGame game;

    /** The running game; the first call starts it and waits until it reached a screen. */
    public static synchronized WitchForestGame game() {
        if (game == null) {
            GL20 gl = mock(GL20.class, withSettings().stubOnly());
            doAnswer(call -> {
                int name = call.getArgument(1);
                ((IntBuffer) call.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
            doAnswer(call -> {
                int name = call.getArgument(1);
                ((IntBuffer) call.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            Gdx.gl = Gdx.gl20 = gl;
            Path prefs = Paths.get("target/test-prefs").toAbsolutePath();
            new File(prefs.toFile(), "game_prefs").delete();
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // The headless backend keeps preferences under the user's home folder.
            config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefs) + "/";
            game = new WitchForestGame(new DesktopPlatform());
            new HeadlessApplication(game, config);
            waitFor(() -> game.getScreen() != null && !(game.getScreen() instanceof screens.LoadingScreen));
        }
        return game;
    }

    /** Runs the task on the game's thread between two frames and returns its result. */
    public static <T> T call(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        try {
            return future.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    public static void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    /** Waits until the condition, checked on the game's thread, holds (at most 30 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(0.02f);
        }
    }

    /** Lets the game run for the given seconds. */
    public static void sleep(float seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap in the middle of the actor, as the stage delivers it. */
    public static void click(Actor actor) {
        run(() -> {
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStage(actor.getStage());
                event.setStageX(point.x);
                event.setStageY(point.y);
                actor.fire(event);
            }
        });
    }
}
