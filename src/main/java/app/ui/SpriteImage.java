/*
 * Image subclass that keeps the TextureRegion it draws so getRegion can hand it back, as
 * PercentBar does to change the region width. Each region is wrapped in a new
 * TextureRegionDrawable, sized to the region or to a given width and height, with a centred
 * origin.
 */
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

    public SpriteImage(TextureRegion region) {
        this.initDrawable(region);
    }

    public TextureRegion getRegion() {
        return drawable;
    }

    /**
     * Swaps the drawn region without touching size or origin, unlike initDrawable and
     * setDrawableSize. A null region clears the field but leaves the previous drawable shown.
     */
    public void setDrawable(TextureRegion region) {
        this.drawable = region;
        if (region != null) {
            super.setDrawable(new TextureRegionDrawable(region));
        }
    }

    /**
     * Sizes the image to the region's pixel size; a null region leaves size and drawable as they
     * were.
     */
    public void initDrawable(TextureRegion region) {
        this.drawable = region;
        if (region != null) {
            super.setDrawable(new TextureRegionDrawable(region));
            setSize(region.getRegionWidth(), region.getRegionHeight());
            setOrigin(Align.center);
        }
    }

    /**
     * Uses the given w and h instead of the drawable's own getRegionWidth() and getRegionHeight().
     */
    public void setDrawableSize(TextureRegion region, float w, float h) {
        this.drawable = region;
        if (region != null) {
            super.setDrawable(new TextureRegionDrawable(region));
            setSize(w, h);
            setOrigin(Align.center);
        }
    }

    public SpriteImage(TextureRegion region, float w, float h) {
        this.setDrawableSize(region, w, h);
    }
}
