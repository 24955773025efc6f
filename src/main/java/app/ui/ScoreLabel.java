package app.ui;

import app.manager.FontManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Generic label wrapper with optional font-based styling and text scaling.
 */
public class ScoreLabel extends Label {
    private String fontName = "";
    private boolean numeric = false;
    private boolean awaitingText = false;

    public ScoreLabel(String text, BitmapFont font) {
        super(text, new Label.LabelStyle(font, new Color(1f, 1f, 1f, 1f)));
        setOrigin(Align.center);
        // Matches an optional sign and digits, with an optional fraction that must end in
        // whitespace. "12" and "-3" match, "1.5" does not.
        this.numeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
        // An empty start defers the numeric check to the first setText.
        if (text.equals("")) {
            this.awaitingText = true;
        }
    }

    /**
     * The font lookup is told whether the text is numeric.
     */
    public ScoreLabel(String text, String key) {
        super(text, new Label.LabelStyle(FontManager.getInstance().getFont(key, text, text.matches("^[-+]?\\d+(\\.\\d+\\s)?$")), new Color(1f, 1f, 1f, 1f)));
        setOrigin(Align.center);
        this.fontName = key;
        this.numeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
        if (text.equals("")) {
            this.awaitingText = true;
        }
    }

    @Override
    public void setText(CharSequence text) {
        // Only the first setText after an empty start decides numeric, and it sets a numeric font
        // when a key is known. After that, every non-numeric setText with a key swaps in a text font for the
        // new string before the text is set.
        if (awaitingText) {
            numeric = text.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");
            if (numeric && !fontName.equals("")) {
                setStyle(new Label.LabelStyle(FontManager.getInstance().getFont(fontName, text.toString(), true), new Color(1f, 1f, 1f, 1f)));
            }
            awaitingText = false;
        }
        if (!numeric && !fontName.equals("")) {
            setStyle(new Label.LabelStyle(FontManager.getInstance().getTextFont(fontName, text.toString()), new Color(1f, 1f, 1f, 1f)));
        }
        super.setText(text);
    }

    public void setTextScale(float scale) {
        setFontScale(scale);
    }

    public void onRelayout() {}
}
