package app.ui;

import audio.SoundManager;

/**
 * Generic button wrapping a SpriteImage with click-to-scale feedback.
 */
public class ButtonActor extends w2.e_2 {
    protected SpriteImage image;
    private ScoreLabel label;
    private SoundManager.SoundEffect mode = SoundManager.SoundEffect.Select;
    private x2.o_2 pendingAction = null;
    /**
     * Set on click and cleared only by the last step of the press action. If runPressAction throws
     * before that step is scheduled, it stays true.
     */
    public boolean busy = false;

    /**
     * -1 means not yet captured. D() and E() are recorded once, by the first pulse or press.
     */
    private float savedScaleX = -1f;
    private float savedScaleY = -1f;
    private w2.e_2 overlay = null;
    private boolean interactive = false;

    public ButtonActor(d2.o_2 drawable) {
        image = new SpriteImage(drawable);
        F0(image);
        this.r0(image.I(), image.x());
        k0(1);
        t0(w2.i_2.enabled);
    }

    public ButtonActor(d2.o_2 drawable, float w, float h) {
        image = new SpriteImage(drawable, w, h);
        F0(image);
        this.r0(image.I(), image.x());
        k0(1);
        t0(w2.i_2.enabled);
    }

    public void addLabel(String text, String fontKey, float y, float xOffset) {
        label = new ScoreLabel(text, fontKey);
        label.r0((this.I() - xOffset) * 0.75f, this.x());
        label.m0(((this.I() - label.I()) / 2f) + xOffset, y);
        label.K0(1);
        label.onRelayout();
        this.F0(label);
    }

    public void pulse() {
        this.pulseWithOffset(0.15f, 0.1f);
    }

    public void pulseWithOffset(float scale, float delta) {
        // n() runs before the new looping action is added.
        n();
        if (savedScaleX == -1f) {
            savedScaleX = this.D();
            savedScaleY = this.E();
        }
        j(x2.a_2.g(x2.a_2.D(x2.a_2.w(scale, delta, 1.2f, r2.f_2.x), x2.a_2.e(0.05f), x2.a_2.w(-scale, -delta, 1.2f, r2.f_2.x))));
    }

    /**
     * Clicks while busy are ignored. Each click builds a new x2.l_2 from action.h() instead of
     * passing action itself.
     */
    public void onClick(x2.l_2 action) {
        this.k(new z2.c_2() {
            public void l(w2.f_2 source, float x, float y) {
                if (!ButtonActor.this.busy) {
                    ButtonActor.this.busy = true;
                    try {
                        x2.l_2 wrapped = new x2.l_2();
                        wrapped.j(action.h());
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
     * is always passed to h, even when null.
     */
    protected void runPressAction(x2.l_2 action) {
        try {
            SoundManager.getInstance().getEffect(this.getMode());
            x2.g_2 anim = pendingAction;
            if (anim == null) {
                if (savedScaleX == -1f) {
                    savedScaleX = this.D();
                    savedScaleY = this.E();
                }
                q0(savedScaleX, savedScaleY);
                anim = x2.a_2.D(
                    x2.a_2.w(0.2f, -0.1f, 0.15f, r2.f_2.R),
                    x2.a_2.e(0.05f),
                    x2.a_2.w(-0.2f, 0.1f, 0.15f, r2.f_2.R)
                );
                if (action != null) {
                    anim.h(action);
                }
            } else {
                anim.h(action);
            }
            this.j(x2.a_2.C(anim, x2.a_2.u(new Runnable() {
                public void run() {
                    ButtonActor.this.busy = false;
                }
            })));
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public SoundManager.SoundEffect getMode() {
        return mode;
    }

    public void setImage(d2.o_2 drawable) {
        image.setDrawable(drawable);
    }

    public void setMode(SoundManager.SoundEffect value) {
        mode = value;
    }
}
