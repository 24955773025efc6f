/*
 * Plays a Spine skeleton as a scene2d actor. The skeleton data is read from JSON once for each
 * name, atlas and scale, and cached for every later instance. The actor takes its size from the
 * setup pose's bounds. act advances the AnimationState. draw applies that state, copies the
 * actor's colour, scale, rotation and position onto the skeleton, and then renders it. A
 * completion listener calls the stored callback, either once for playAnimation or on every
 * completion after setCompleteCallback.
 */
package spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import game.Callbacks;
import ui.widgets.AudioConfig;

import java.util.HashMap;

/**
 * An actor playing a Spine skeleton ("spine/<name>.json" read with the given atlas). Its size is
 * the skeleton's setup-pose bounds at the given scale, and its position is their lower-left corner.
 */
public class SpineActor extends Actor {
    /**
     * Static cache shared by all instances. Nothing here removes entries, so each key's data stays
     * in memory.
     */
    private static final HashMap<String, SkeletonData> loaded = new HashMap<>();

    private final Skeleton skeleton;
    private final AnimationState state;
    /**
     * Lower-left corner of the setup-pose bounds in skeleton space. draw subtracts it so the
     * actor's x and y mark that corner rather than the skeleton origin.
     */
    private final Vector2 offset = new Vector2();
    /**
     * Defaults to the one renderer shared by every skeleton; setRenderer swaps it for this actor
     * only.
     */
    private SkeletonRenderer renderer = AudioConfig.renderer;
    private Callbacks.Callback completeCallback;
    private boolean once;

    public SpineActor(String name, TextureAtlas atlas, float scale) {
        this(name, atlas, scale, null, true);
    }

    /**
     * anim starts at once; without one, the skeleton's first animation loops.
     */
    public SpineActor(String name, TextureAtlas atlas, float scale, String anim, boolean loop) {
        // The atlas is identified by its hashCode. The same name loaded at another scale or with
        // another atlas gets its own entry, because bone and attachment sizes are scaled while the
        // JSON is read.
        String key = name + "@" + atlas.hashCode() + "@" + scale;
        SkeletonData data = loaded.get(key);
        if (data == null) {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(scale);
            // For a name "hero" this reads the internal file spine/hero.json.
            data = json.readSkeletonData(Gdx.files.internal(AudioConfig.atlasDir + name + ".json"));
            loaded.put(key, data);
        }
        skeleton = new Skeleton(data);
        // World transforms must be computed before getBounds, which measures attachment vertices
        // in world space.
        skeleton.updateWorldTransform();
        Vector2 size = new Vector2();
        skeleton.getBounds(offset, size, new FloatArray());
        setSize(size.x, size.y);
        state = new AnimationState(new AnimationStateData(data));
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // The callback is read and the one-shot state is cleared before it is called. If
                // the callback itself calls playAnimation, the new callback it sets is not wiped
                // out.
                Callbacks.Callback callback = completeCallback;
                if (once) {
                    completeCallback = null;
                    once = false;
                }
                if (callback != null) {
                    callback.call();
                }
            }
        });
        // With no animation named and none in the data, no track is set and the skeleton stays in
        // its setup pose.
        if (anim == null && data.getAnimations().size > 0) {
            anim = data.getAnimations().first().getName();
        }
        if (anim != null) {
            state.setAnimation(0, anim, loop);
        }
    }

    public void setTimeScale(float timeScale) {
        state.setTimeScale(timeScale);
    }

    public void setMix(float mix) {
        state.getData().setDefaultMix(mix);
    }

    public void setRenderer(SkeletonRenderer renderer) {
        this.renderer = renderer;
    }

    /** Loops the animation. */
    public void setAnimation(String anim) {
        state.setAnimation(0, anim, true);
    }

    /** Plays the animation once, then calls onComplete once. */
    public void playAnimation(String anim, Callbacks.Callback onComplete) {
        completeCallback = onComplete;
        once = true;
        state.setAnimation(0, anim, false);
    }

    /** Called each time the current animation completes. */
    public void setCompleteCallback(Callbacks.Callback callback) {
        completeCallback = callback;
        once = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        state.apply(skeleton);
        // The skeleton colour becomes the actor's colour, with alpha scaled by the parent alpha.
        skeleton.getColor().set(getColor()).a *= parentAlpha;
        // Scale and rotation go on the root bone, so they apply about the skeleton origin rather
        // than the actor's origin.
        skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        skeleton.getRootBone().setRotation(getRotation());
        // The offset is scaled with the skeleton. With offset x −50, scale 2 and actor x 100, the
        // skeleton sits at 200 and its scaled left edge at 200 − 100 = 100.
        skeleton.setPosition(getX() - offset.x * getScaleX(), getY() - offset.y * getScaleY());
        // World transforms are recomputed after the root bone and position change; without this
        // the render would use the previous frame's pose.
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }
}
