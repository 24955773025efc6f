package app.ui;

import audio.PlatformHub;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import data.Prefs;
import java.util.ArrayList;
import java.util.List;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class BackgroundPicker extends Group {

    /**
     * This list is static, so every picker shares it. Entries are added only inside checkPackage's
     * callback.
     */
    private static final List<String> candidates = new ArrayList<String>();

    public BackgroundPicker() {

        if (candidates.size() == 0)
            addCandidates();

        // pickNextGame returns null only when candidates is empty. Otherwise it always returns a
        // candidate, even after all have reached 3, so the search ends once every candidate
        // has been tried.
        String boxId = pickNextGame();
        List<String> pool = new ArrayList<String>(candidates);

        while (!WidgetFactory.assetExists("backgrounds/" + boxId + ".png")) {
            pool.remove(boxId);
            boxId = pool.isEmpty() ? null : pickNextGame();
            if (boxId == null) {
                Prefs.flush();
                setVisible(false);
                return;
            }
        }

        // Prefs is flushed after picking because pickNextGame changes the display counters.
        Prefs.flush();

        if (boxId != null) {

            final String packageId = boxId;
            ButtonActor bg = new ButtonActor(Assets.loadTexture("backgrounds/" + boxId + ".png"));
            bg.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().openPackage(packageId);
                }
            }));

            addActor(bg);

            ButtonActor button = new ButtonActor(Assets.getUiAtlas().findRegion("PRGame_close"));
            button.setPosition(bg.getWidth() - button.getWidth() / 2, bg.getHeight() - button.getHeight());
            button.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    BackgroundPicker.this.remove();
                }
            }));
            addActor(button);

            setSize(bg.getWidth(), bg.getHeight());
            setOrigin(Align.right);
            setScale(0.8f);

        } else {
            setVisible(false);
            setTouchable(Touchable.disabled);
        }
    }

    /** Queries the platform for a single package; its callback adds the
     *  package as a candidate unless {@link Prefs#isInstalled(String)} is true. */
    private static void addCandidate(final String boxId) {
        PlatformHub.getInstance().getPlatform().checkPackage(boxId, new Callbacks.Callback() {
            @Override
            public void call() {
                if (!Prefs.isInstalled(boxId)) {
                    candidates.add(boxId);
                }
            }
        });
    }

    /** Populates {@link #candidates} from a hardcoded list of games. */
    public static void addCandidates() {
        addCandidate("com.cyrira.bubbleprehistoric");
        addCandidate("com.cyrira.jewelsblock");
        addCandidate("com.cyrira.jewelsancient");
        addCandidate("com.cyrira.jewelsancient2");
        addCandidate("com.cyrira.fruitwonderland");
        addCandidate("com.cyrira.fruitblock");
    }

    /** Round-robin: per-package max 3 displays. Resets when all exhausted. */
    private String pickNextGame() {
        String boxId = null;

        for (String id : candidates)
            if (Prefs.getInt("display_" + id) < 3 && !Prefs.isInstalled(id)) {
                boxId = id;
                Prefs.putInt("display_" + boxId, Prefs.getInt("display_" + boxId) + 1);
                break;
            }
        // With candidates A and B, picks run A, A, A, B, B, B. Then all counters reset to 0 and A
        // is returned.
        if (candidates.size() > 0 && boxId == null) {
            for (String s : candidates)
                Prefs.putInt("display_" + s, 0);
            // After a reset the first candidate is returned with no install check and no counter
            // increment.
            boxId = candidates.get(0);
        }

        return boxId;
    }

    // ---- public API ----

    /** Returns the static (global) candidate list, filling it first if it is empty. */
    public static List<String> getCandidates() {
        if (candidates.size() == 0)
            addCandidates();
        return candidates;
    }
}
