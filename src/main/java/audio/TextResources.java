package audio;

import com.badlogic.gdx.utils.XmlReader;
import ui.widgets.WidgetFactory;

import java.util.HashMap;

/**
 * The game's texts and their font scales in the current language, read from
 * "texts/<language>.xml". A language without a file falls back to English.
 */
public class TextResources {
    private static final String DEFAULT_LANGUAGE = "en";
    private static TextResources instance;
    private final HashMap<String, String> texts = new HashMap<>();
    private final HashMap<String, Float> scales = new HashMap<>();
    private String language;

    public static TextResources getInstance() {
        if (instance == null) {
            instance = new TextResources();
        }
        return instance;
    }

    private static String path(String language) {
        return "texts/" + language + ".xml";
    }

    /** Reads the English table, so every text is there before a language is chosen. */
    public void load() {
        setLanguage(DEFAULT_LANGUAGE);
    }

    public boolean hasLanguage(String language) {
        return language != null && WidgetFactory.assetExistsAsq(path(language));
    }

    public void setLanguage(String language) {
        this.language = hasLanguage(language) ? language : DEFAULT_LANGUAGE;
        texts.clear();
        scales.clear();
        XmlReader.Element root = new XmlReader().parse(WidgetFactory.readTextAsset(path(this.language)));
        for (XmlReader.Element entry : root.getChildrenByName("string")) {
            texts.put(entry.getAttribute("name"), entry.getText() == null ? "" : entry.getText());
        }
        for (XmlReader.Element entry : root.getChildrenByName("scale")) {
            scales.put(entry.getAttribute("name"), Float.parseFloat(entry.getText()));
        }
    }

    public String getLanguage() {
        return language;
    }

    /** The text of the key, or the key itself when the table lacks it. */
    public String getText(String key) {
        String text = texts.get(key);
        return text == null ? key : text;
    }

    /** The font scale of the key, 1 when the table gives none. */
    public float getScale(String key) {
        Float scale = scales.get(key);
        return scale == null ? 1f : scale;
    }
}
