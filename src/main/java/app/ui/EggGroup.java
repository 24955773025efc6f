package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import effects.WaterEffect;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class EggGroup extends Group {
    SpineActor firstEgg;
    SpineActor secondEgg;

    public EggGroup() {
        firstEgg = new SpineActor("egg1", Assets.getSpineAtlas("spine/egg1.atlas"), 0.28f);
        // 35 is half of the 70 passed to setSize below; the egg is offset by half its own getWidth()
        // from that point.
        firstEgg.setPosition(35 - firstEgg.getWidth() / 2, 0);
        firstEgg.setTimeScale(0.6f);
        addActor(firstEgg);
        firstEgg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DragonVoice);
            }
        });
        secondEgg = new SpineActor("egg2", Assets.getSpineAtlas("spine/egg1.atlas"), 0.27f);
        secondEgg.setPosition(35 - secondEgg.getWidth() / 2, 0);
        // secondEgg starts with setVisible(false) and gets setVisible(true) only from the runnable
        // queued in startHatching.
        secondEgg.setVisible(false);
        addActor(secondEgg);
        setSize(70, 70);
    }

    /**
     * Standalone preview, unrelated to any EggGroup instance: only egg2, at scale 0.26 and
     * AudioConfig.animSpeed, inside a Group given setSize(70, 70).
     */
    public static Actor createEggPreview() {
        Group preview = new Group();
        preview.setSize(70, 70);
        SpineActor secondEgg = new SpineActor("egg2", Assets.getSpineAtlas("spine/egg1.atlas"), 0.26f);
        secondEgg.setPosition(35 - secondEgg.getWidth() / 2, 0);
        secondEgg.setTimeScale(AudioConfig.animSpeed);
        preview.addActor(secondEgg);
        return preview;
    }

    public void startHatching() {
        firstEgg.remove();
        WaterEffect water = new WaterEffect(Assets.getEffectAtlas().createSprites("egg"), 0.04f, 1);
        water.setPosition((70 - water.getWidth()) / 2, (70 - water.getHeight()) / 2);
        water.setOrigin(water.getWidth() / 2, water.getHeight() / 2);
        addActor(water);
        water.setScale(1.5f);
        // secondEgg.setVisible(true) runs inside the Actions sequence built with 0.15f, so it follows
        // firstEgg.remove() above rather than running at once.
        addAction(Actions.sequence(Actions.delay(0.15f), Actions.run(new Runnable() {
            @Override
            public void run() {
                secondEgg.setVisible(true);
            }
        })));
    }
}
