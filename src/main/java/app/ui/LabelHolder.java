package app.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;

/**
 * Wrapper around a ScoreLabel for layout purposes.
 */
public class LabelHolder extends Group {
    ScoreLabel label;

    /**
     * The container and the holder both take the label's getWidth() and getHeight(), read once at
     * construction.
     */
    public LabelHolder(String text, BitmapFont font) {
        label = new ScoreLabel(text, font);
        Container container = new Container<>(label);
        container.setSize(label.getWidth(), label.getHeight());
        container.setTransform(true);
        container.setOrigin(Align.center);
        addActor(container);
        setSize(label.getWidth(), label.getHeight());
    }
}
