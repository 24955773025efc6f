package effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * An actor that plays a list of frames, in a loop or a given number of times before it removes
 * itself. Its size is the first frame's.
 */
public class WaterEffect extends Actor {
    private final Animation<TextureRegion> animation;
    private final int plays;
    private float time;

    public WaterEffect(Array<? extends TextureRegion> frames, float frameDuration) {
        this(frames, frameDuration, 0);
    }

    /** plays 0 loops for ever. */
    public WaterEffect(Array<? extends TextureRegion> frames, float frameDuration, int plays) {
        animation = new Animation<TextureRegion>(frameDuration, new Array<TextureRegion>(frames), Animation.PlayMode.LOOP);
        this.plays = plays;
        setSize(frames.first().getRegionWidth(), frames.first().getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        if (plays > 0 && time >= plays * animation.getAnimationDuration()) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(animation.getKeyFrame(time), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
