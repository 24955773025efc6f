package app.ui;

import audio.SoundManager;
import ui.widgets.Assets;

public class HardLevelButton extends w2.e_2 {
    private float dragStartX;
    private SoundManager.SoundEffect pendingAction = SoundManager.SoundEffect.MakeSpecial;

    private int levelNumber;
    private SpriteImage background;

    public boolean enabled = true;

    public HardLevelButton(int levelNumber, int y, boolean unlocked) {

        this.levelNumber = levelNumber;

        // Locked buttons show only the number. The gem, bubble effect and stars are built for
        // unlocked ones only.
        if (!unlocked) {
            t0(w2.i_2.disabled);

            background = new SpriteImage(Assets.getGameAtlas().l("hard_lock"));
            r0(background.I(), background.x());
            F0(background);

            ScoreLabel label =new ScoreLabel("" + this.levelNumber, "fntTitle_white");
            label.w0(background.I());
            label.K0(1);
            label.m0(0, 69);
            label.M0(0.67f);
            F0(label);
        } else {

            t0(w2.i_2.enabled);

            SpriteImage gemImage = new SpriteImage(Assets.getGameAtlas().l("active_gem"));
            gemImage.m0(14, 10);
            F0(gemImage);

            background = new SpriteImage(Assets.getGameAtlas().l("hard_active"));
            r0(background.I(), background.x());
            F0(background);

            EffectActor e =  new EffectActor("effects/level_bubble.xml", Assets.getGameAtlas());
            e.i0(e.x() - 40);
            float x = (I()-e.I())/2 - 25;
            e.m0(x, 32);
            e.p0(0.85f);

            I0(background, e);

            e.restart();

            ScoreLabel label = new ScoreLabel(levelNumber + "", "fntTitle");
            label.w0(background.I());
            label.K0(1);
            label.m0(0, 69);
            label.M0(0.67f);
            F0(label);

            // Stars light up by threshold on y. A y of 2 gives active, active, inactive; 0 or less
            // gives all inactive; above 3 looks like 3.
            w2.b_2 star1;
            if (y >= 1)
                star1 = new ImageActor(Assets.getGameAtlas().l("star_active"));
            else
                star1 = new ImageActor(Assets.getGameAtlas().l("star_inactive"));
            star1.r0(34, 34);
            star1.m0(8, 129);
            F0(star1);

            w2.b_2 star2;
            if (y >= 2)
                star2 = new ImageActor(Assets.getGameAtlas().l("star_active"));
            else
                star2 = new ImageActor(Assets.getGameAtlas().l("star_inactive"));
            star2.r0(34, 34);
            star2.m0(47, 140);
            F0(star2);

            w2.b_2 star3;
            if (y >= 3)
                star3 = new ImageActor(Assets.getGameAtlas().l("star_active"));
            else
                star3 = new ImageActor(Assets.getGameAtlas().l("star_inactive"));
            star3.r0(34, 34);
            star3.m0(84, 129);
            F0(star3);
        }
        k0(1);
    }

    /**
     * Plays the press effect, then runs the given action and re-enables touch.
     */
    private void runEffect(x2.l_2 a){

        // This state returns to enabled only in the final Runnable, which runs after a.
        t0(w2.i_2.disabled);

        SoundManager.getInstance().getEffect(pendingAction);

        n();
        j(x2.a_2.F(
                x2.a_2.n(
                        x2.a_2.v(7.0f, 7.0f, 0.4f),
                        x2.a_2.c(0.2f, 0.4f)
                ),
                x2.a_2.x(1.0f, 1.0f),
                x2.a_2.b(1.0f),
                a,
                x2.a_2.u(
                        new Runnable() {
                            public void run() {
                                t0(w2.i_2.enabled);
                            }
                        }
                )
        ));

    }

    /**
     * Attaches a touch listener that plays the level-button press effect
     * and then runs a copy of {@code action}'s actions.
     */
    public void addClickAction(final x2.l_2 action) {
        k(new w2.g_2() {
            @Override
            public boolean i(w2.f_2 event, float x, float y, int pointer, int button) {
                // The press stores y here, and release compares y against it, so only vertical
                // movement matters. A release 10 or more away runs nothing.
                dragStartX = y;
                return true;
            }

            @Override
            public void k(w2.f_2 event, float x, float y, int pointer, int button) {
                if (Math.abs(y - dragStartX) < 10.0f) {
                    // A new x2.l_2 is built on every qualifying release, so two clicks never share
                    // one instance.
                    x2.l_2 copy = new x2.l_2();
                    copy.j(action.h());
                    runEffect(copy);
                }
            }
        });
    }
}
