package app;

import app.ui.ButtonActor;
import audio.PlatformHub;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import testutil.Headless;

/** What the map and menu tests share: the shown stage, taps as the stage delivers them, finders. */
public class MenuUi {
    /** The platform's log lines (the desktop platform logs every call it gets). */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private static Thread gameThread;
    private static ApplicationLogger logger;

    /** Starts the game once and records the platform's log lines. */
    public static void start() {
        Headless.game();
        gameThread = Headless.call(Thread::currentThread);
        if (logger != null) return;
        logger = Headless.call(() -> Gdx.app.getApplicationLogger());
        Headless.run(() -> Gdx.app.setApplicationLogger(new ApplicationLogger() {
            public void log(String tag, String message) { log.add(message); logger.log(tag, message); }
            public void log(String tag, String message, Throwable exception) { log.add(message); logger.log(tag, message, exception); }
            public void error(String tag, String message) { logger.error(tag, message); }
            public void error(String tag, String message, Throwable exception) { logger.error(tag, message, exception); }
            public void debug(String tag, String message) { logger.debug(tag, message); }
            public void debug(String tag, String message, Throwable exception) { logger.debug(tag, message, exception); }
        }));
    }

    static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stage of the screen on show. */
    public static app.screen.BaseScreen stage() {
        return (app.screen.BaseScreen) field(Headless.game().getScreen(), screens.BaseScreen.class, "stage");
    }

    /** Switches screens as the game does and waits until the new stage has been built. */
    @SuppressWarnings("unchecked")
    public static <T extends app.screen.BaseScreen> T show(PlatformHub.TrackingEvent event, Class<T> type) {
        Headless.run(() -> PlatformHub.getInstance().changeScreen(event));
        return (T) shown(type);
    }

    /** Waits until a stage of this type has been built. */
    public static app.screen.BaseScreen shown(Class<?> type) {
        Headless.waitFor(() -> type.isInstance(stage()) && (Boolean) field(stage(), app.screen.BaseScreen.class, "shown"));
        return stage();
    }

    /** A tap in the middle of the actor: whatever the stage finds there gets it, as with a finger. */
    public static void tap(Actor actor) {
        Headless.run(() -> {
            Stage stage = actor.getStage();
            Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            Actor target = stage.hit(p.x, p.y, true);
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStage(stage);
                event.setStageX(p.x);
                event.setStageY(p.y);
                if (target != null) target.fire(event);
            }
        });
    }

    /** Every actor of the type under root, in drawing order. */
    public static <T> List<T> all(Group root, Class<T> type) {
        if (Thread.currentThread() != gameThread) return Headless.call(() -> all(root, type));
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(Group group, Class<T> type, List<T> found) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) found.add(type.cast(a));
            if (a instanceof Group) collect((Group) a, type, found);
        }
    }

    /** Waits until an actor of the type is under root and returns the first. */
    public static <T> T await(Group root, Class<T> type) {
        Headless.waitFor(() -> !all(root, type).isEmpty());
        return all(root, type).get(0);
    }

    /** The button showing this text. */
    public static ButtonActor button(Group root, String text) {
        if (Thread.currentThread() != gameThread) return Headless.call(() -> button(root, text));
        for (ButtonActor b : all(root, ButtonActor.class))
            for (Label l : all(b, Label.class))
                if (l.getText().toString().equals(text)) return b;
        throw new AssertionError("no button " + text);
    }
}
