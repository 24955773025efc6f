package app.ui;

import audio.SoundManager;
import h3.WaterEffect;
import l3.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class EggGroup extends w2.e_2 {
    SpineActor firstEgg;
    SpineActor secondEgg;

    public EggGroup() {
        firstEgg = new SpineActor("egg1", Assets.getSpineAtlas("spine/egg1.atlas"), 0.28f);
        // 35 is half of the 70 passed to r0 below; the egg is offset by half its own I() from that
        // point.
        firstEgg.m0(35 - firstEgg.I() / 2, 0);
        firstEgg.setTimeScale(0.6f);
        F0(firstEgg);
        firstEgg.k(new z2.c_2() {
            @Override
            public void l(w2.f_2 event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DragonVoice);
            }
        });
        secondEgg = new SpineActor("egg2", Assets.getSpineAtlas("spine/egg1.atlas"), 0.27f);
        secondEgg.m0(35 - secondEgg.I() / 2, 0);
        // secondEgg starts with v0(false) and gets v0(true) only from the runnable queued in
        // startHatching.
        secondEgg.v0(false);
        F0(secondEgg);
        r0(70, 70);
    }

    /**
     * Standalone preview, unrelated to any EggGroup instance: only egg2, at scale 0.26 and
     * AudioConfig.timeScale, inside an e_2 given r0(70, 70).
     */
    public static w2.b_2 createEggPreview() {
        w2.e_2 preview = new w2.e_2();
        preview.r0(70, 70);
        SpineActor secondEgg = new SpineActor("egg2", Assets.getSpineAtlas("spine/egg1.atlas"), 0.26f);
        secondEgg.m0(35 - secondEgg.I() / 2, 0);
        secondEgg.setTimeScale(AudioConfig.timeScale);
        preview.F0(secondEgg);
        return preview;
    }

    public void startHatching() {
        firstEgg.a0();
        WaterEffect water = new WaterEffect(Assets.getEffectAtlas().k("egg"), 0.04f, 1);
        water.m0((70 - water.I()) / 2, (70 - water.x()) / 2);
        water.j0(water.I() / 2, water.x() / 2);
        F0(water);
        water.p0(1.5f);
        // secondEgg.v0(true) runs inside the x2.a_2 sequence built with 0.15f, so it follows
        // firstEgg.a0() above rather than running at once.
        j(x2.a_2.C(x2.a_2.e(0.15f), x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                secondEgg.v0(true);
            }
        })));
    }
}
