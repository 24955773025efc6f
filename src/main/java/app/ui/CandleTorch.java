/*
 * Shows a 70 by 70 torch built from two spine actors from the same atlas: candle1 visible at
 * first, and candle2 hidden. extinguish crossfades from the first to the second over 0.5 s, once,
 * and then drops candle1 from the group. Each spine actor has its own click listener that requests
 * the FireOnVoice sound effect.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;
import audio.SoundManager;
import spine.SpineActor;

/**
 * Candle torch with two spine states; touching it plays a fire sound.
 */
public class CandleTorch extends Group {
    private boolean extinguished = false;
    private SpineActor candle1Anim;
    private SpineActor candle2Anim;

    public CandleTorch(boolean startExtinguished) {
        float size = 70f;
        this.setSize(size, size);
        setOrigin(Align.center);

        candle1Anim = new SpineActor("candle1", Assets.getSpineAtlas("spine/candle.atlas"), 0.19f);
        // 35 is half the 70 width, so the animation is centred horizontally and sits on the bottom
        // edge.
        candle1Anim.setPosition(35f - (candle1Anim.getWidth() / 2f), 0f);
        candle1Anim.setRenderer(AudioConfig.renderer);
        addActor(candle1Anim);
        candle1Anim.addListener(new ClickListener() {
            public void clicked(InputEvent source, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FireOnVoice);
            }
        });

        candle2Anim = new SpineActor("candle2", Assets.getSpineAtlas("spine/candle.atlas"), 0.19f);
        // Placed using candle1Anim's width, so both animations share one x.
        candle2Anim.setPosition(35f - (candle1Anim.getWidth() / 2f), 0f);
        candle2Anim.setRenderer(AudioConfig.renderer);
        candle2Anim.setVisible(false);
        addActor(candle2Anim);
        candle2Anim.addListener(new ClickListener() {
            public void clicked(InputEvent source, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FireOnVoice);
            }
        });

        // Even when built extinguished, the crossfade is queued and plays once the actor starts
        // acting.
        if (startExtinguished) {
            extinguish();
        }
    }

    public void extinguish() {
        // The flag makes later calls do nothing; once the crossfade has ended candle1Anim is null,
        // so a repeat would throw on it.
        if (!extinguished) {
            extinguished = true;
            // candle2 gets setColor(1, 1, 1, 0) and setVisible(true) before its alpha(1f, 0.5f) action.
            candle2Anim.setColor(1f, 1f, 1f, 0f);
            candle2Anim.setVisible(true);
            candle2Anim.addAction(Actions.sequence(Actions.alpha(1f, 0.5f), Actions.run(new Runnable() {
                public void run() {
                    // Runs when candle2 reaches full alpha; afterwards only candle2 remains in the
                    // group.
                    CandleTorch.this.candle1Anim.remove();
                    CandleTorch.this.candle1Anim = null;
                }
            })));
            // Fades candle1 out over the same 0.5 s in which candle2 fades in.
            candle1Anim.addAction(Actions.alpha(0f, 0.5f));
        }
    }
}
