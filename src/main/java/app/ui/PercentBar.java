package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * Progress bar that scales width proportionally to percentage.
 */
public class PercentBar extends Group {
    private float percent = 100f;
    private SpriteImage bar;

    public PercentBar(TextureRegion region) {
        bar = new SpriteImage(new TextureRegion(region));
        addActor(bar);
        setSize(region.getRegionWidth(), region.getRegionHeight());
        setOrigin(Align.center);
    }

    public void resetPercent(float value) {
        clearActions();
        setPercent(value);
    }

    public void setPercent(float value) {
        // Input is clamped to 0..100. With getWidth() at 200, a value of 40 gives a width of 80.
        if (value > 100f) value = 100f;
        else if (value < 0f) value = 0f;
        percent = value;
        float width = this.getWidth() * (value / 100f);
        bar.getRegion().setRegionWidth(MathUtils.round(width));
        bar.setWidth(width);
    }
}
