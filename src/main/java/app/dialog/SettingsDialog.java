/*
 * Builds a settings dialog with a language choice, sound and music toggles, and cancel and OK
 * buttons. buildContent loads the stored "CurrentLanguage" pref into currentLanguage. The row
 * click listeners only change that field and cross-fade the tick images, so nothing is saved while
 * the dialog is open. OK runs changeLanguage and then close. Cancel only closes, so a pending
 * choice is dropped. changeLanguage writes the pref, switches TextResources, swaps the localized
 * atlas in the game's AssetManager and calls Assets.reload.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SoundToggleButton;
import app.ui.SpriteImage;
import app.ui.ToggleImageGroup;
import audio.TextResources;
import audio.PlatformHub;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import data.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;
import com.cyrira.witchforest.WitchForestGame;

public class SettingsDialog extends BaseDialog {
    /**
     * Created only when a local language row is built, so it stays null otherwise; the English
     * listener checks for that.
     */
    private SpriteImage localeTick; // tick cho ngôn ngữ local
    private SpriteImage englishTick; // tick cho ngôn ngữ english
    /**
     * The pending choice. It starts from the stored pref, the row listeners replace it, and only
     * changeLanguage saves it.
     */
    private String currentLanguage; // ngôn ngữ sử dụng bây giờ
    /**
     * True only when the device language is not "en" and TextResources has it; it decides whether
     * a second row is built.
     */
    private boolean hasLocalLanguage; // nếu khác english thì có ngôn ngữ local
    private ScoreLabel titleLabel;

    /**
     * Puts a label on the "btnbuy" image. The label spans the button width, is centered and sits
     * 26 units up so the text lands on the button face. The centered origin makes any scaling
     * pivot around the middle.
     */
    private ButtonActor createButton(String label) {
        ButtonActor button = new ButtonActor(Assets.gameAtlas().findRegion("btnbuy"));
        button.setOrigin(Align.center);
        ScoreLabel buttonLabel = new ScoreLabel(label, "button");

        buttonLabel.setWidth(button.getWidth());
        buttonLabel.setPosition(0, 26);
        buttonLabel.setAlignment(Align.center);
        button.addActor(buttonLabel);
        return button;
    }

    /**
     * Saves the pending choice. If it equals the stored pref, the method does nothing at all,
     * including the asset reload.
     */
    private void changeLanguage() {
        // nếu ngôn ngữ không thay đổi -> không làm gì
        if (!currentLanguage.equals(Prefs.getString("CurrentLanguage"))) {
            // Read before the pref is overwritten, because the old atlas name is built from it.
            String oldLanguage = Prefs.getString("CurrentLanguage");
            // Example: a pending code that TextResources lacks is saved as "en" instead.
            if (!TextResources.getInstance().hasLanguage(currentLanguage)) {
                // nếu không tồn tại ngôn ngữ bản xứ -> dùng tiếng anh
                currentLanguage = "en";
            }
            Prefs.putString("CurrentLanguage", currentLanguage);

            // Flushed before the switch, so the saved pref already matches the language in use.
            Prefs.flush();
            TextResources.getInstance().setLanguage(currentLanguage);

            // change asses nội địa hóa
            AssetManager assetManager = ((WitchForestGame) Gdx.app.getApplicationListener()).getAssets();
            TextureAtlasLoader.TextureAtlasParameter atlasParameter = new TextureAtlasLoader.TextureAtlasParameter();
            // Built from the language TextResources now reports, so "fr" gives "language_fr.pak".
            String newLanguageFileName = "language_" + TextResources.getInstance().getLanguage() + ".pak";
            // If the new language has no atlas file, nothing is queued and the old atlas is not
            // unloaded.
            if (WidgetFactory.assetExists(newLanguageFileName)) {
                // The two can match only after the "en" fallback. Example: stored "en", pending
                // unsupported code becomes "en", so no unload or load happens.
                if (!oldLanguage.equals(TextResources.getInstance().getLanguage())) {
                    // unload old assets
                    if (assetManager.isLoaded("language_" + oldLanguage + ".pak")) {
                        assetManager.unload("language_" + oldLanguage + ".pak");
                    }
                    // reload new assets
                    assetManager.load(newLanguageFileName, TextureAtlas.class, atlasParameter);
                }
            }
            // Blocks until queued loads finish, so Assets.reload sees the new atlas; it also runs
            // when nothing was queued.
            assetManager.finishLoading();
            Assets.reload();
        }
    }


    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("SettingDlg");

        Actor background = new DualImageButton(Assets.gameAtlas().findRegion("dialog_small_bg"));
        // (640 - width) / 2 centers within a 640-wide layout; a 500-wide background lands at x =
        // 70.
        background.setPosition((640 - background.getWidth()) / 2, 100);
        content.addActor(background);

        Actor titleImage = new ImageActor(Assets.gameAtlas().findRegion("dialog_title_deco"));
        // The decoration sits 120 units below the background's top edge, and the title label sits
        // 60 below that.
        titleImage.setPosition((640 - titleImage.getWidth()) / 2, background.getY() + background.getHeight() - 120);
        content.addActor(titleImage);

        titleLabel = new ScoreLabel(TextResources.getInstance().getText("setting_dlg_title"), "fntTitle");
        titleLabel.setWidth(300);
        titleLabel.setFontScale(TextResources.getInstance().getScale("title_ask_exit"));
        titleLabel.setPosition((640 - titleLabel.getWidth()) / 2, titleImage.getY() - 60);
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);


        // choose lang label
        ScoreLabel chooseLang = new ScoreLabel(TextResources.getInstance().getText("choose_language"), "dialog_text");
        chooseLang.setAlignment(Align.left);
        // Labels use fixed offsets from the background's corner, so moving the background moves
        // the whole layout.
        chooseLang.setPosition(background.getX() + 120, background.getY() + 415);
        chooseLang.setFontScale(0.75f);
        content.addActor(chooseLang);

        // local language
        hasLocalLanguage = false;
        // The pending choice starts from the stored pref each time the content is built.
        currentLanguage = Prefs.getString("CurrentLanguage");
        String localCode = PlatformHub.getInstance().getPlatform().getDeviceLanguage();
        // An English device gets only the English row, and so does an unsupported device language.
        if (!localCode.equals("en")) { // neu nguong dia khac english
            if (TextResources.getInstance().hasLanguage(localCode)) // ngon ngu ho tro
                hasLocalLanguage = true;
        }

        float langX = background.getX() + 50;
        float langY = chooseLang.getY() - 60;

        // tick for selection
        if (hasLocalLanguage) {
            // The group holds the box, the tick and the name. Its listener gets clicks on any
            // child, and the size set below gives the group a hit area covering box and label.
            Group local = new Group();
            Actor localeBox = new ButtonActor(Assets.uiAtlas().findRegion("icon_coin_bg"), 38, 38);
            localeBox.setPosition(0, 5);
            local.setTouchable(Touchable.enabled);
            local.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clicking the row that is already selected changes nothing.
                    if (!currentLanguage.equals(PlatformHub.getInstance().getPlatform().getDeviceLanguage())) {
                        currentLanguage = PlatformHub.getInstance().getPlatform().getDeviceLanguage();
                        // Only alpha changes here; the selected language is held in
                        // currentLanguage, not in the ticks.
                        englishTick.addAction(Actions.sequence(Actions.alpha(0, 0.3f)));
                        localeTick.addAction(Actions.alpha(1, 0.2f));
                    }
                }
            });
            local.addActor(localeBox);

            localeTick = new SpriteImage(Assets.uiAtlas().findRegion("tick_done"), 50, 50);
            localeTick.setPosition(localeBox.getX(), localeBox.getY());
            // The tick ignores touches, so clicks on it reach the box and group beneath.
            localeTick.setTouchable(Touchable.disabled);
            local.addActor(localeTick);

            // The tick starts transparent unless the stored language is the device language; the
            // click fades then animate from that alpha.
            if (!currentLanguage.equals(PlatformHub.getInstance().getPlatform().getDeviceLanguage())) {
                localeTick.setColor(1, 1, 1, 0);
            }

            ScoreLabel language = new ScoreLabel(PlatformHub.getInstance().getPlatform().getLanguageName(PlatformHub.getInstance().getPlatform().getDeviceLanguage()), "dialog_text");
            language.setAlignment(Align.left);
            language.setPosition(localeBox.getX() + localeBox.getWidth() + 5, 0);
            language.setFontScale(0.65f);
            local.addActor(language);

            // Width is box width + 5 + label width, so the hit area ends where the text ends.
            local.setWidth(language.getX() + language.getPrefWidth());
            local.setHeight(localeTick.getHeight());

            local.setPosition(background.getX() + 130, langY);
            content.addActor(local);
            langX = background.getX() + background.getWidth() / 2;
        }


        // English language
        Group en = new Group();
        Actor englishBox = new ButtonActor(Assets.uiAtlas().findRegion("icon_coin_bg"), 38, 38);
        englishBox.setPosition(0, 5);
        en.setTouchable(Touchable.enabled);
        en.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirrors the local listener: only a change of selection fades the ticks.
                if (!currentLanguage.equals("en")) {
                    currentLanguage = "en";
                    // the local tick only exists when a local language is offered
                    if (localeTick != null)
                        localeTick.addAction(Actions.sequence(Actions.alpha(0, 0.3f)));
                    englishTick.addAction(Actions.alpha(1, 0.2f));
                }
            }
        });
        en.addActor(englishBox);

        englishTick = new SpriteImage(Assets.uiAtlas().findRegion("tick_done"), 50, 50);
        englishTick.setPosition(englishBox.getX(), englishBox.getY());
        englishTick.setTouchable(Touchable.disabled);
        en.addActor(englishTick);
        // Hidden unless English is the stored language, so exactly one tick shows when the stored
        // value is English or the device language.
        if (!currentLanguage.equals("en")) {
            englishTick.setColor(1, 1, 1, 0);
        }

        ScoreLabel language = new ScoreLabel(PlatformHub.getInstance().getPlatform().getLanguageName("en"), "dialog_text");
        language.setAlignment(Align.left);
        language.setPosition(englishBox.getX() + englishBox.getWidth() + 5, 0);
        language.setFontScale(0.65f);
        en.addActor(language);

        en.setHeight(englishTick.getHeight());
        en.setWidth(language.getX() + language.getPrefWidth());

        // Without a local row this gives background x + 110; with one, background x + width / 2 +
        // 60.
        en.setPosition(langX + 60, langY);
        content.addActor(en);

        // Sound Setting
        ScoreLabel soundSetting = new ScoreLabel(TextResources.getInstance().getText("sound_setting"), "dialog_text");
        soundSetting.setAlignment(Align.left);
        // The sound section sits 60 units below the language rows.
        soundSetting.setPosition(background.getX() + 120, langY - 60);
        soundSetting.setFontScale(0.75f);
        content.addActor(soundSetting);


        // sound
        Actor soundImage = new ToggleImageGroup(Assets.uiAtlas().findRegion("btn_sound"), Assets.uiAtlas().findRegion("btn_sound_off"));
        soundImage.setPosition(background.getX() + 140, soundSetting.getY() - 100);
        content.addActor(soundImage);

        // music
        Actor musicImage = new SoundToggleButton(Assets.uiAtlas().findRegion("btn_music"), Assets.uiAtlas().findRegion("btn_music_off"));
        // 90 + 242 + 40 puts the music toggle 372 units right of the background's left edge, level
        // with the sound toggle.
        musicImage.setPosition(background.getX() + 90 + 242 + 40, soundImage.getY());
        content.addActor(musicImage);

        // Cancel never calls changeLanguage, so the stored language stays as it was.
        ButtonActor button = createButton(TextResources.getInstance().getText("cancel"));
        button.setPosition(background.getX() + 112, background.getY() + 90);
        content.addActor(button);
        button.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // close runs inside the action given to runThen, so it happens after whatever
                // runThen does first.
                runThen(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        })
                );
            }
        }));

        ButtonActor okButton = createButton(TextResources.getInstance().getText("ok"));
        okButton.setPosition(background.getX() + 118 + 232, button.getY());
        content.addActor(okButton);
        okButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                runThen(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The language is saved and assets reloaded before the dialog
                                // closes.
                                changeLanguage();
                                close();
                            }
                        })
                );
            }
        }));


    }

}
