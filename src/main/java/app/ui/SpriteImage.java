package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Wrapper image that auto-sizes from source drawable.
 */
public class SpriteImage extends Image {
    protected TextureRegion drawable;

    public SpriteImage(TextureRegion d) {
        this.initDrawable(d);
    }

    public TextureRegion getRegion() {
        return drawable;
    }

    /**
     * Unlike initDrawable, this keeps the current size. A null drawable only clears the field.
     */
    public void setDrawable(TextureRegion d) {
        this.drawable = d;
        if (d != null) {
            super.setDrawable(new TextureRegionDrawable(d));
        }
    }

    public void initDrawable(TextureRegion d) {
        this.drawable = d;
        if (d != null) {
            super.setDrawable(new TextureRegionDrawable(d));
            setSize(d.getRegionWidth(), d.getRegionHeight());
            setOrigin(Align.center);
        }
    }

    /**
     * Uses the given w and h instead of the drawable's own getRegionWidth() and getRegionHeight().
     */
    public void setDrawableSize(TextureRegion d, float w, float h) {
        this.drawable = d;
        if (d != null) {
            super.setDrawable(new TextureRegionDrawable(d));
            setSize(w, h);
            setOrigin(Align.center);
        }
    }

    public SpriteImage(TextureRegion d, float w, float h) {
        this.setDrawableSize(d, w, h);
    }
}
