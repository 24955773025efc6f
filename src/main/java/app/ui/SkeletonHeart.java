/*
 * A 140 x 140 boss cell made of layered heart art whose filling group shrinks with each hit, plus
 * an explosion effect and a monster Spine animation. takeHit drains the heart, adds a blood sprite
 * and moves animState through idle, attack and die. After the attack that follows the fifth hit,
 * the die animation plays, the actor fades and its parent is removed. playTaunt plays a one-off
 * idle2 and then returns to idle.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import spine.SpineActor;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;

public class SkeletonHeart extends Group {
    int hitsLeft = 5;
    ClippedGroup heartBody;
    SpineActor monsterAnim;
    /**
     * 0 idle, 1 attack playing, 2 die playing.
     */
    int animState = 0;

    public SkeletonHeart() {
        EffectActor explosion = new EffectActor("effects/explosion.xml", Assets.effectFiles());
        explosion.setPosition(70, 70);
        addActor(explosion);
        explosion.restart();
        // One factor is shared by the background, filling and top so the three heart layers line
        // up.
        float scale = 0.7777777777777778f;
        Actor bg = new SpriteImage(Assets.itemAtlas().findRegion("skeleton_heart_bg"));
        bg.setOrigin(Align.bottomLeft);
        bg.setScale(scale);
        bg.setPosition(2, 0);
        addActor(bg);
        TextureRegion fillingRegion = Assets.itemAtlas().findRegion("skeleton_heart_full");
        Actor filling = new SpriteImage(fillingRegion, fillingRegion.getRegionWidth() * scale, fillingRegion.getRegionHeight() * scale);
        heartBody = new ClippedGroup();
        heartBody.setSize(filling.getWidth(), filling.getHeight());
        heartBody.addActor(filling);
        heartBody.setPosition(bg.getX(), bg.getY() + 6);
        addActor(heartBody);
        TextureRegion topRegion = Assets.itemAtlas().findRegion("skeleton_heart_top");
        Actor top = new SpriteImage(topRegion, topRegion.getRegionWidth() * scale, topRegion.getRegionHeight() * scale);
        top.setPosition(bg.getX(), bg.getY());
        addActor(top);
        monsterAnim = new SpineActor("monster", Assets.loadAtlas("spine/monster.atlas"), 0.16F, "idle", true);
        monsterAnim.setPosition(70 - (monsterAnim.getWidth() / 2) + 8, 0);
        monsterAnim.setTimeScale(AudioConfig.animSpeed);
        addActor(monsterAnim);
        setSize(140, 140);
    }

    public Actor takeHit() {
        // After five hits this returns null instead of a blood sprite.
        if (hitsLeft <= 0) return null;
        // Each hit takes 20 from heartBody's height over 1 s, so five hits remove 100 in all.
        heartBody.addAction(Actions.sequence(Actions.sizeBy(0, -20, 1)));
        hitsLeft--;
        SpriteImage bloodDrop = new SpriteImage(Assets.itemAtlas().findRegion("skeleton_blood"));
        // Read at call time, before the shrink has progressed, so the drop starts at the height
        // from before this hit.
        bloodDrop.setPosition(0, heartBody.getHeight());
        addActor(bloodDrop);
        // An attack starts only from idle; hits that land during an attack or the death just drain
        // the heart and add blood. The attack's end checks hitsLeft, so a final hit that arrives
        // mid-attack still leads to die.
        if (animState == 0) {
            animState = 1;
            // Attacks play at normal speed, and idle goes back to AudioConfig.animSpeed.
            monsterAnim.setTimeScale(1f);
            monsterAnim.playAnimation("attack", new Callbacks.Callback() {
                @Override
                public void call() {
                    if (hitsLeft == 0) {
                        animState = 2;
                        monsterAnim.playAnimation("die", new Callbacks.Callback() {
                            @Override
                            public void call() {
                                SkeletonHeart.this.addAction(Actions.sequence(Actions.alpha(0, 0.1f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This removes the parent group getParent(), not this actor alone.
                                        SkeletonHeart.this.getParent().remove();
                                    }
                                })));
                            }
                        });
                    } else {
                        animState = 0;
                        monsterAnim.setTimeScale(AudioConfig.animSpeed);
                        monsterAnim.setAnimation("idle");
                    }
                }
            });
        }
        return bloodDrop;
    }

    /**
     * Plays idle2 once at normal speed, then idle at AudioConfig.animSpeed; animState is left
     * unchanged.
     */
    public void playTaunt() {
        monsterAnim.playAnimation("idle2", new Callbacks.Callback() {
            @Override
            public void call() {
                monsterAnim.setTimeScale(AudioConfig.animSpeed);
                monsterAnim.setAnimation("idle");
            }
        });
        monsterAnim.setTimeScale(1f);
    }
}
