/*
 * Draws one named atlas region as a scene2d actor sized to that region, and can pulse its scale.
 * playAnimation records the current scale as the rest scale and loops a grow-and-shrink action
 * around it. stopAnimation clears the actions and puts that rest scale back.
 */
package h3;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.widgets.Assets;

/**
 * An animated colour element: draws the colour's region and pulses while its animation plays.
 */
public class ElementActor extends Actor {
    private final TextureRegion region;
    /**
     * NaN means no animation has started yet, so stopAnimation leaves the scale alone until then.
     */
    private float baseScale = Float.NaN;

    public ElementActor(String elementName) {
        region = Assets.getGameAtlas().findRegion(elementName);
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public void playAnimation() {
        // The rest scale is restored before getScaleX is read, so a second call takes the old rest
        // scale rather than a mid-pulse value.
        stopAnimation();
        baseScale = getScaleX();
        // For a rest scale of 1 the actor grows to 1.1 over 0.3 s and shrinks back over 0.3 s, in
        // a 0.6 s cycle that repeats until stopAnimation.
        addAction(Actions.forever(Actions.sequence(Actions.scaleTo(baseScale * 1.1f, baseScale * 1.1f, 0.3f),
                Actions.scaleTo(baseScale, baseScale, 0.3f))));
    }

    public void stopAnimation() {
        clearActions();
        if (!Float.isNaN(baseScale)) {
            setScale(baseScale);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The actor's tint is used with its alpha multiplied by the parent's, so fading a parent
        // fades this region too.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
