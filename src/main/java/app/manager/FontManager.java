/*
 * Builds FreeType bitmap fonts and caches them, one per font file, with size and colour chosen by
 * style key and a fixed 1.5 dark border. getFont and getTextFont only pick the file path (a
 * numeric request ignores the prefix) and pass it to font. font returns the cached font when it
 * already has a glyph for every non-whitespace character of the text, and otherwise builds a
 * replacement from the default characters plus the ones needed. The prefix should be set before
 * fonts are requested, since it changes the path and so the cache key; reset disposes every cached
 * font so the next request builds anew.
 */
package app.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.HashMap;

/**
 * The fonts of the labels, one per style key, made from "fonts/<prefix><key>.ttf" (numbers from
 * "fonts/<key>.ttf", the same in every language). A font is made again when a text needs a
 * character it lacks.
 */
public class FontManager {
    private static FontManager instance;
    /**
     * Keyed by the full file path, not the style key: with an empty prefix, a numeric and a text
     * request for the same key share one entry.
     */
    private final HashMap<String, BitmapFont> fonts = new HashMap<>();
    private String prefix = "";

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public void reset() {
        for (BitmapFont font : fonts.values()) {
            font.dispose();
        }
        fonts.clear();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public BitmapFont getFont(String key, String text, boolean numeric) {
        return numeric ? font("fonts/" + key + ".ttf", key, text) : getTextFont(key, text);
    }

    public BitmapFont getTextFont(String key, String text) {
        return font("fonts/" + prefix + key + ".ttf", key, text);
    }

    private BitmapFont font(String file, String key, String text) {
        BitmapFont font = fonts.get(file);
        // An empty or all-whitespace text has nothing missing, so any cached font is returned as
        // is.
        if (font != null && missing(font, text).isEmpty()) {
            return font;
        }
        FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        param.size = size(key);
        param.color = color(key);
        param.borderWidth = 1.5f;
        param.borderColor = new Color(0.2f, 0.12f, 0.05f, 1f);
        // A first build takes the whole text; a rebuild adds only the characters the cached font
        // lacked, so the new font holds the defaults plus those.
        param.characters = FreeTypeFontGenerator.DEFAULT_CHARS + (font == null ? text : missing(font, text));
        param.incremental = false;
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(file));
        BitmapFont made = generator.generateFont(param);
        generator.dispose();
        // The new font replaces the cached one under the same path.
        fonts.put(file, made);
        return made;
    }

    private static String missing(BitmapFont font, String text) {
        StringBuilder chars = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (!Character.isWhitespace(c) && !font.getData().hasGlyph(c)) {
                chars.append(c);
            }
        }
        return chars.toString();
    }

    /**
     * Unlisted keys fall back to 28 here and to white in color; for example "fntTitle" gives size
     * 44 in colour (1, 0.9, 0.4).
     */
    private static int size(String key) {
        switch (key) {
            case "fntTitle": case "play_move": return 44;
            case "fntTitle_white": case "fntwinnumber": return 38;
            case "mission_level": case "fntwintext": case "fntfreecoin": return 32;
            case "fntTextScore": case "fntTextLevel": case "fntFish": case "fntBoat": case "fntScore": return 24;
            default: return 28;
        }
    }

    private static Color color(String key) {
        switch (key) {
            case "button_orange": return new Color(1f, 0.6f, 0.1f, 1f);
            case "fntNumberLevelDisabled": return Color.LIGHT_GRAY;
            case "fntTitle": case "fntwintext": case "mission_level": return new Color(1f, 0.9f, 0.4f, 1f);
            default: return Color.WHITE;
        }
    }
}
