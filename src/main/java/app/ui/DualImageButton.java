package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group that displays a region twice side by side:
 * the left image shows the original region and the right image is a
 * horizontally flipped copy of it.
 */
public class DualImageButton extends Group {

    /** Builds both panels. */
    public DualImageButton(TextureRegion tex) {
        buildPair(tex);
    }

    private void buildPair(TextureRegion tex) {
        // Left panel – original region.
        SpriteImage left = new SpriteImage(tex);
        addActor(left);

        // Right panel – horizontally flipped copy, placed right of the left one.
        TextureRegion mirrored = new TextureRegion(tex);
        mirrored.flip(true, false);
        SpriteImage right = new SpriteImage(mirrored);
        right.setPosition(left.getWidth(), 0);
        addActor(right);

        // The group is exactly as wide as both panels together.
        setSize(left.getWidth() * 2, left.getHeight());
    }
}
