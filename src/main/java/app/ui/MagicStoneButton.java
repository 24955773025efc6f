package app.ui;

import audio.SoundManager;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class MagicStoneButton extends w2.e_2 {
    SpineActor magicStone;

    public MagicStoneButton(){

        magicStone = new SpineActor("magicstone", Assets.loadSpineAtlas("spine/magicstone.atlas"), 0.12f);

        // The x offset is 35 minus half of magicStone.I(); 35 is half of the 70 passed to r0
        // below.
        magicStone.m0(35 - magicStone.I()/2,0);
        magicStone.setRenderer(AudioConfig.renderer);
        F0(magicStone);

        magicStone.k(new z2.c_2(){
            public void l(w2.f_2 event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ToxicStretch);
            }

        });

        r0(70,70);

    }
}
