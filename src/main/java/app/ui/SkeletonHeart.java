package app.ui;

import game.Callbacks;
import spine.SpineActor;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;

public class SkeletonHeart extends w2.e_2 {
    /**
     * The heart takes five hits. animState is 0 while idle, 1 while attacking and 2 while dying.
     */
    int hitsLeft = 5;
    ClippedGroup heartBody;
    SpineActor monsterAnim;
    int animState = 0;

    public SkeletonHeart() {
        EffectActor ef = new EffectActor("effects/explosion.xml", Assets.effectFiles());
        ef.m0(70, 70);
        F0(ef);
        ef.restart();
        float scale = 0.7777777777777778f;
        w2.b_2 bg = new SpriteImage(Assets.itemAtlas().l("skeleton_heart_bg"));
        bg.k0(12);
        bg.p0(scale);
        bg.m0(2, 0);
        F0(bg);
        d2.o_2 fillingRegion = Assets.itemAtlas().l("skeleton_heart_full");
        w2.b_2 filling = new SpriteImage(fillingRegion, fillingRegion.c() * scale, fillingRegion.b() * scale);
        heartBody = new ClippedGroup();
        heartBody.r0(filling.I(), filling.x());
        heartBody.F0(filling);
        heartBody.m0(bg.J(), bg.L() + 6);
        F0(heartBody);
        d2.o_2 topRegion = Assets.itemAtlas().l("skeleton_heart_top");
        w2.b_2 top = new SpriteImage(topRegion, topRegion.c() * scale, topRegion.b() * scale);
        top.m0(bg.J(), bg.L());
        F0(top);
        monsterAnim = new SpineActor("monster", Assets.loadAtlas("spine/monster.atlas"), 0.16F, "idle", true);
        monsterAnim.m0(70 - (monsterAnim.I() / 2) + 8, 0);
        monsterAnim.setTimeScale(AudioConfig.IDLE_SPEED);
        F0(monsterAnim);
        r0(140, 140);
    }

    /**
     * Returns null once all hits are spent. Otherwise it returns the new blood sprite, which has
     * already been added to this group.
     */
    public w2.b_2 takeHit() {
        if (hitsLeft <= 0) return null;
        heartBody.j(x2.a_2.B(x2.a_2.G(0, -20, 1)));
        hitsLeft--;
        SpriteImage bloodDrop = new SpriteImage(Assets.itemAtlas().l("skeleton_blood"));
        bloodDrop.m0(0, heartBody.x());
        F0(bloodDrop);
        // Only a hit from idle starts an attack. Hits that land mid-attack only lower hitsLeft,
        // and the attack's callback checks the total when it ends.
        if (animState == 0) {
            animState = 1;
            monsterAnim.setTimeScale(1f);
            monsterAnim.playAnimation("attack", new Callbacks.Callback() {
                @Override
                public void call() {
                    // If the last hit landed during the attack, the death animation follows
                    // straight from the attack.
                    if (hitsLeft == 0) {
                        animState = 2;
                        monsterAnim.playAnimation("die", new Callbacks.Callback() {
                            @Override
                            public void call() {
                                SkeletonHeart.this.j(x2.a_2.C(x2.a_2.c(0, 0.1f), x2.a_2.u(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This removes the parent group B(), not this actor alone.
                                        SkeletonHeart.this.B().a0();
                                    }
                                })));
                            }
                        });
                    } else {
                        animState = 0;
                        monsterAnim.setTimeScale(AudioConfig.IDLE_SPEED);
                        monsterAnim.loopAnimation("idle");
                    }
                }
            });
        }
        return bloodDrop;
    }

    /**
     * The time scale is raised after the taunt starts, and the callback restores the slowed idle
     * loop.
     */
    public void playTaunt() {
        monsterAnim.playAnimation("idle2", new Callbacks.Callback() {
            @Override
            public void call() {
                monsterAnim.setTimeScale(AudioConfig.IDLE_SPEED);
                monsterAnim.loopAnimation("idle");
            }
        });
        monsterAnim.setTimeScale(1f);
    }
}
