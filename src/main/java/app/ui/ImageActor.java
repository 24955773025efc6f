/*
 * A minimal scene2d actor that draws one texture region stretched to its own bounds and rotated
 * about its origin.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ImageActor extends Actor {
    protected TextureRegion image;

    public ImageActor(TextureRegion textureRegion) {
        float width = 0;
        float height = 0;
        // A null region leaves the size at 0 x 0, and draw then skips the region.
        if (textureRegion != null) {
            width = textureRegion.getRegionWidth();
            height = textureRegion.getRegionHeight();
        }
        setImage(textureRegion, width, height);
    }

    public void setImage(TextureRegion region, float width, float height) {
        image = region;
        super.setSize(width, height);
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // Alpha is the smaller of the actor's alpha and parentAlpha, not their product: 0.5 and
        // 0.8 give 0.5.
        spriteBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a > parentAlpha ? parentAlpha : getColor().a);
        if (image != null) {
            // Scale is passed as 1, so setScale has no effect here; only size and rotation do.
            spriteBatch.draw(image, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        }
    }
}
