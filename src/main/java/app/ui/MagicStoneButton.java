/*
 * Wraps a magicstone spine animation in a 70 by 70 group, centred on x, and plays the ToxicStretch
 * effect when the spine actor is clicked.
 */
package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class MagicStoneButton extends Group {
    SpineActor magicStone;

    public MagicStoneButton(){

        magicStone = new SpineActor("magicstone", Assets.loadSpineAtlas("spine/magicstone.atlas"), 0.12f);

        // The x offset is 35 minus half of magicStone.getWidth(); 35 is half of the 70 passed to
        // setSize below.
        magicStone.setPosition(35 - magicStone.getWidth()/2,0);
        magicStone.setRenderer(AudioConfig.renderer);
        addActor(magicStone);

        // The listener sits on the spine actor, not the group, so only hits inside the animation's
        // bounds trigger the sound.
        magicStone.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ToxicStretch);
            }

        });

        setSize(70,70);

    }
}
