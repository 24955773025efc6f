package app.ui;

import app.manager.FontManager;

/**
 * Generic label wrapper with optional font-based styling and text scaling.
 */
public class ScoreLabel extends y2.h_2 {
    private String fontName = "";
    private boolean numeric = false;
    private boolean awaitingText = false;

    public ScoreLabel(String text, d2.c_2 font) {
        super(text, new y2.h_2.a_2(font, new c2.b_2(1f, 1f, 1f, 1f)));
        k0(1);
        // Matches an optional sign and digits, with an optional fraction that must end in
        // whitespace. "12" and "-3" match, "1.5" does not.
        this.numeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
        // An empty start defers the numeric check to the first P0.
        if (text.equals("")) {
            this.awaitingText = true;
        }
    }

    /**
     * The font lookup is told whether the text is numeric.
     */
    public ScoreLabel(String text, String key) {
        super(text, new y2.h_2.a_2(FontManager.getInstance().getFont(key, text, text.matches("^[-+]?\\d+(\\.\\d+\\s)?$")), new c2.b_2(1f, 1f, 1f, 1f)));
        k0(1);
        this.fontName = key;
        this.numeric = text.matches("^[-+]?\\d+(\\.\\d+\\s)?$");
        if (text.equals("")) {
            this.awaitingText = true;
        }
    }

    @Override
    public void P0(CharSequence text) {
        // Only the first P0 after an empty start decides numeric, and it sets a numeric font when
        // a key is known. After that, every non-numeric P0 with a key swaps in a text font for the
        // new string before the text is set.
        if (awaitingText) {
            numeric = text.toString().matches("^[-+]?\\d+(\\.\\d+\\s)?$");
            if (numeric && !fontName.equals("")) {
                O0(new y2.h_2.a_2(FontManager.getInstance().getFont(fontName, text.toString(), true), new c2.b_2(1f, 1f, 1f, 1f)));
            }
            awaitingText = false;
        }
        if (!numeric && !fontName.equals("")) {
            O0(new y2.h_2.a_2(FontManager.getInstance().getTextFont(fontName, text.toString()), new c2.b_2(1f, 1f, 1f, 1f)));
        }
        super.P0(text);
    }

    public void setTextScale(float s) {
        M0(s);
    }

    public void onRelayout() {}
}
