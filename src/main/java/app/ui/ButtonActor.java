/*
 * Builds a scene2d button from a SpriteImage child, optionally with a centred ScoreLabel, and
 * gives it two scale animations around a centred origin: an endless pulse and a short squash on
 * press. onClick registers a listener that marks the button busy and hands a fresh runnable to
 * runPressAction. runPressAction requests the press sound, plays the squash, runs the caller's
 * runnable at its end and then clears busy. Presses restore the resting scale kept in savedScaleX
 * and savedScaleY before squashing.
 */
package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Generic button wrapping a SpriteImage with click-to-scale feedback.
 */
public class ButtonActor extends Group {
    protected SpriteImage image;
    private ScoreLabel label;
    /**
     * Sound requested on every press; setPressSound replaces it for later clicks.
     */
    private SoundManager.SoundEffect pressSound = SoundManager.SoundEffect.Select;
    private SequenceAction pendingAction = null;
    /**
     * Set true when a click is accepted and reset only by the last step of the press sequence, so
     * clicks during the roughly 0.35 s squash are dropped.
     */
    public boolean busy = false;

    /**
     * -1 means not yet captured. getScaleX() and getScaleY() are recorded once, by the first pulse or press.
     */
    private float savedScaleX = -1f;
    private float savedScaleY = -1f;
    private Group overlay = null;
    private boolean interactive = false;

    /**
     * Takes the size of the image, which SpriteImage takes from the region; the centred origin
     * makes pulse and press scale around the middle, and setTouchable(enabled) lets the group
     * itself receive the click.
     */
    public ButtonActor(TextureRegion drawable) {
        image = new SpriteImage(drawable);
        addActor(image);
        this.setSize(image.getWidth(), image.getHeight());
        setOrigin(Align.center);
        setTouchable(Touchable.enabled);
    }

    /**
     * Same as the other constructor, but the image, and so the button, is sized to w by h instead
     * of the region size.
     */
    public ButtonActor(TextureRegion drawable, float w, float h) {
        image = new SpriteImage(drawable, w, h);
        addActor(image);
        this.setSize(image.getWidth(), image.getHeight());
        setOrigin(Align.center);
        setTouchable(Touchable.enabled);
    }

    /**
     * The label is 75% as wide as the button minus xOffset, centred, then pushed right by xOffset,
     * and spans the button's full height at the given y. With width 200 and xOffset 20: label
     * width is 180 × 0.75 = 135, and x = (200 − 135) / 2 + 20 = 52.5.
     */
    public void addLabel(String text, String fontKey, float y, float xOffset) {
        label = new ScoreLabel(text, fontKey);
        label.setSize((this.getWidth() - xOffset) * 0.75f, this.getHeight());
        label.setPosition(((this.getWidth() - label.getWidth()) / 2f) + xOffset, y);
        label.setAlignment(Align.center);
        label.onRelayout();
        this.addActor(label);
    }

    public void pulse() {
        // From scale 1 the loop swings between 1 by 1 and 1.15 by 1.1, taking 1.2 + 0.05 + 1.2 =
        // 2.45 s per cycle.
        this.pulseWithOffset(0.15f, 0.1f);
    }

    public void pulseWithOffset(float amountX, float amountY) {
        // clearActions() runs before the new looping action is added.
        clearActions();
        if (savedScaleX == -1f) {
            savedScaleX = this.getScaleX();
            savedScaleY = this.getScaleY();
        }
        // Each cycle scales up, waits 0.05 s and scales back by the same amounts, so the net
        // change per cycle is zero.
        addAction(Actions.forever(Actions.sequence(Actions.scaleBy(amountX, amountY, 1.2f, Interpolation.sine), Actions.delay(0.05f), Actions.scaleBy(-amountX, -amountY, 1.2f, Interpolation.sine))));
    }

    /**
     * Clicks while busy are ignored. Each click builds a new RunnableAction from action.getRunnable() instead of
     * passing action itself.
     */
    public void onClick(RunnableAction action) {
        this.addListener(new ClickListener() {
            public void clicked(InputEvent source, float x, float y) {
                if (!ButtonActor.this.busy) {
                    ButtonActor.this.busy = true;
                    try {
                        RunnableAction wrapped = new RunnableAction();
                        wrapped.setRunnable(action.getRunnable());
                        ButtonActor.this.runPressAction(wrapped);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Without pendingAction, the scale goes back to the captured values and the default press
     * animation is built, with action attached only when non-null. With pendingAction set, action
     * is always passed to addAction, even when null.
     */
    protected void runPressAction(RunnableAction action) {
        try {
            // The press sound is requested first, before any animation is built.
            SoundManager.getInstance().getEffect(this.getPressSound());
            ParallelAction anim = pendingAction;
            if (anim == null) {
                if (savedScaleX == -1f) {
                    savedScaleX = this.getScaleX();
                    savedScaleY = this.getScaleY();
                }
                // Resetting to the captured scale means a press during a pulse squashes from the
                // resting size, not from wherever the loop had reached.
                setScale(savedScaleX, savedScaleY);
                // Squash: +0.2 x and −0.1 y over 0.15 s, a 0.05 s hold, then the reverse; from 1
                // by 1 that goes to 1.2 by 0.9 and back.
                anim = Actions.sequence(
                    Actions.scaleBy(0.2f, -0.1f, 0.15f, Interpolation.bounceOut),
                    Actions.delay(0.05f),
                    Actions.scaleBy(-0.2f, 0.1f, 0.15f, Interpolation.bounceOut)
                );
                if (action != null) {
                    // Appending makes the caller's runnable run only after the squash has returned
                    // to rest.
                    anim.addAction(action);
                }
            } else {
                anim.addAction(action);
            }
            // The busy reset is sequenced after anim, so it runs last, after the caller's
            // runnable.
            this.addAction(Actions.sequence(anim, Actions.run(new Runnable() {
                public void run() {
                    ButtonActor.this.busy = false;
                }
            })));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public SoundManager.SoundEffect getPressSound() {
        return pressSound;
    }

    public void setImage(TextureRegion drawable) {
        image.setDrawable(drawable);
    }

    public void setPressSound(SoundManager.SoundEffect value) {
        pressSound = value;
    }
}
