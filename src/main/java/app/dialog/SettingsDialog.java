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
import core.Prefs;
import d2.TextureAtlas;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;
import w1.TextureAtlasLoader;
import w2.Actor;
import w2.Group;
import w2.InputEvent;
import w2.Touchable;
import x2.Actions;
import z2.ClickListener;
import u1.Gdx;
import v1.AssetManager;
import com.cyrira.witchforest.WitchForestGame;

/**
 * Settings dialog with a language choice and sound and music toggles. The choice is kept in
 * currentLanguage and applied only when OK is pressed; Cancel drops it, and the next build reads
 * "CurrentLanguage" again.
 */
public class SettingsDialog extends BaseDialog {
    private SpriteImage localeTick; // tick cho ngôn ngữ local
    private SpriteImage englishTick; // tick cho ngôn ngữ english
    private String currentLanguage; // ngôn ngữ sử dụng bây giờ
    private boolean hasLocalLanguage; // nếu khác english thì có ngôn ngữ local
    private ScoreLabel titleLabel;

    /**
     * Builds a "btnbuy" button with a "button"-styled label. Both Cancel and OK use it.
     */
    private ButtonActor createButton(String label) {
        ButtonActor button = new ButtonActor(Assets.gameAtlas().l("btnbuy"));
        button.k0(1);
        ScoreLabel buttonLabel = new ScoreLabel(label, "button");

        buttonLabel.w0(button.I());
        buttonLabel.m0(0, 26);
        buttonLabel.K0(1);
        button.F0(buttonLabel);
        return button;
    }

    /**
     * Applies the pending choice, and does nothing when it already matches the stored
     * "CurrentLanguage". Otherwise it saves the language, switches TextResources and swaps the
     * "language_<code>.pak" atlas. For example, going from "fr" to "en" drops "language_fr.pak"
     * and queues "language_en.pak".
     */
    private void changeLanguage() {
        // nếu ngôn ngữ không thay đổi -> không làm gì
        if (!currentLanguage.equals(Prefs.getString("CurrentLanguage"))) {
            // Read before the put below, because the old code is needed to name the pack to drop.
            String oldLanguage = Prefs.getString("CurrentLanguage");
            if (!TextResources.getInstance().hasLanguage(currentLanguage)) {
                // nếu không tồn tại ngôn ngữ bản xứ -> dùng tiếng anh
                currentLanguage = "en";
            }
            Prefs.putString("CurrentLanguage", currentLanguage);

            Prefs.flush();
            TextResources.getInstance().setLanguage(currentLanguage);

            // change asses nội địa hóa
            AssetManager assetManager = ((WitchForestGame) Gdx.a.n()).getAssetManager();
            TextureAtlasLoader.TextureAtlasParameter paramLoader = new TextureAtlasLoader.TextureAtlasParameter();
            // The name comes from TextResources after setLanguage, so it reflects the "en"
            // fallback rather than the raw choice.
            String newLanguageFileName = "language_" + TextResources.getInstance().getLanguage() + ".pak";
            if (WidgetFactory.assetExists(newLanguageFileName)) {
                // The outer check compared the choice before the fallback. An unsupported choice
                // can still end up equal to the old code, e.g. old "en", choice unsupported,
                // result "en", and then no pack is swapped.
                if (!oldLanguage.equals(TextResources.getInstance().getLanguage())) {
                    // unload old assets
                    if (assetManager.W("language_" + oldLanguage + ".pak")) {
                        assetManager.e0("language_" + oldLanguage + ".pak");
                    }
                    // reload new assets
                    assetManager.Y(newLanguageFileName, TextureAtlas.class, paramLoader);
                }
            }
            // Runs on every language change, even when no pack was swapped.
            assetManager.m();
            Assets.reload();
        }
    }


    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("SettingDlg");

        Actor background = new DualImageButton(Assets.gameAtlas().l("dialog_small_bg"));
        background.m0((640 - background.I()) / 2, 100);
        content.F0(background);

        Actor titleImage = new ImageActor(Assets.gameAtlas().l("dialog_title_deco"));
        titleImage.m0((640 - titleImage.I()) / 2, background.L() + background.x() - 120);
        content.F0(titleImage);

        titleLabel = new ScoreLabel(TextResources.getInstance().getText("setting_dlg_title"), "fntTitle");
        titleLabel.w0(300);
        titleLabel.M0(TextResources.getInstance().getFontScale("title_ask_exit"));
        titleLabel.m0((640 - titleLabel.I()) / 2, titleImage.L() - 60);
        titleLabel.K0(1);
        content.F0(titleLabel);


        // choose lang label
        ScoreLabel chooseLang = new ScoreLabel(TextResources.getInstance().getText("choose_language"), "dialog_text");
        chooseLang.K0(8);
        chooseLang.m0(background.J() + 120, background.L() + 415);
        chooseLang.M0(0.75f);
        content.F0(chooseLang);

        // local language
        hasLocalLanguage = false;
        // The ticks below start from the stored language, not the device language.
        currentLanguage = Prefs.getString("CurrentLanguage");
        String localCode = PlatformHub.getInstance().getPlatform().getDeviceLanguage();
        // The local option appears only for a device language other than "en" that TextResources
        // supports.
        if (!localCode.equals("en")) { // neu nguong dia khac english
            if (TextResources.getInstance().hasLanguage(localCode)) // ngon ngu ho tro
                hasLocalLanguage = true;
        }

        float langX = background.J() + 50;
        float langY = chooseLang.L() - 60;

        // tick for selection
        if (hasLocalLanguage) {
            Group local = new Group();
            Actor locale = new ButtonActor(Assets.uiAtlas().l("icon_coin_bg"), 38, 38);
            locale.m0(0, 5);
            local.t0(Touchable.enabled);
            local.k(new ClickListener() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    // Repeated clicks on the already chosen entry do nothing.
                    if (!currentLanguage.equals(PlatformHub.getInstance().getPlatform().getDeviceLanguage())) {
                        currentLanguage = PlatformHub.getInstance().getPlatform().getDeviceLanguage();
                        // englishTick is assigned later in this method, before any click can
                        // arrive.
                        englishTick.j(Actions.B(Actions.c(0, 0.3f)));
                        localeTick.j(Actions.c(1, 0.2f));
                    }
                }
            });
            local.F0(locale);

            localeTick = new SpriteImage(Assets.uiAtlas().l("tick_done"), 50, 50);
            localeTick.m0(locale.J(), locale.L());
            localeTick.t0(Touchable.disabled);
            local.F0(localeTick);

            if (!currentLanguage.equals(PlatformHub.getInstance().getPlatform().getDeviceLanguage())) {
                localeTick.g0(1, 1, 1, 0);
            }

            ScoreLabel language = new ScoreLabel(PlatformHub.getInstance().getPlatform().getLanguageName(PlatformHub.getInstance().getPlatform().getDeviceLanguage()), "dialog_text");
            language.K0(8);
            language.m0(locale.J() + locale.I() + 5, 0);
            language.M0(0.65f);
            local.F0(language);

            local.w0(language.J() + language.d());
            local.i0(localeTick.x());

            local.m0(background.J() + 130, langY);
            content.F0(local);
            langX = background.J() + background.I() / 2;
        }


        // English language
        Group en = new Group();
        Actor engFlag = new ButtonActor(Assets.uiAtlas().l("icon_coin_bg"), 38, 38);
        engFlag.m0(0, 5);
        en.t0(Touchable.enabled);
        en.k(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                if (!currentLanguage.equals("en")) {
                    currentLanguage = "en";
                    // the local tick only exists when a local language is offered
                    if (localeTick != null)
                        localeTick.j(Actions.B(Actions.c(0, 0.3f)));
                    englishTick.j(Actions.c(1, 0.2f));
                }
            }
        });
        en.F0(engFlag);

        englishTick = new SpriteImage(Assets.uiAtlas().l("tick_done"), 50, 50);
        englishTick.m0(engFlag.J(), engFlag.L());
        englishTick.t0(Touchable.disabled);
        en.F0(englishTick);
        if (!currentLanguage.equals("en")) {
            englishTick.g0(1, 1, 1, 0);
        }

        ScoreLabel language = new ScoreLabel(PlatformHub.getInstance().getPlatform().getLanguageName("en"), "dialog_text");
        language.K0(8);
        language.m0(engFlag.J() + engFlag.I() + 5, 0);
        language.M0(0.65f);
        en.F0(language);

        en.i0(englishTick.x());
        en.w0(language.J() + language.d());

        en.m0(langX + 60, langY);
        content.F0(en);

        // Sound Setting
        ScoreLabel soundSetting = new ScoreLabel(TextResources.getInstance().getText("sound_setting"), "dialog_text");
        soundSetting.K0(8);
        soundSetting.m0(background.J() + 120, langY - 60);
        soundSetting.M0(0.75f);
        content.F0(soundSetting);


        // sound
        Actor soundImage = new ToggleImageGroup(Assets.uiAtlas().l("btn_sound"), Assets.uiAtlas().l("btn_sound_off"));
        soundImage.m0(background.J() + 140, soundSetting.L() - 100);
        content.F0(soundImage);

        // music
        Actor musicImage = new SoundToggleButton(Assets.uiAtlas().l("btn_music"), Assets.uiAtlas().l("btn_music_off"));
        musicImage.m0(background.J() + 90 + 242 + 40, soundImage.L());
        content.F0(musicImage);

        // Cancel only dismisses. Language clicks made in this dialog are neither saved nor
        // applied.
        ButtonActor button = createButton(TextResources.getInstance().getText("cancel"));
        button.m0(background.J() + 112, background.L() + 90);
        content.F0(button);
        button.setClickAction(Actions.u(new Runnable() {
            @Override
            public void run() {
                runThen(
                        Actions.u(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        })
                );
            }
        }));

        ButtonActor okButton = createButton(TextResources.getInstance().getText("ok"));
        okButton.m0(background.J() + 118 + 232, button.L());
        content.F0(okButton);
        okButton.setClickAction(Actions.u(new Runnable() {
            @Override
            public void run() {
                runThen(
                        Actions.u(new Runnable() {
                            @Override
                            public void run() {
                                // The language is saved and the assets are reloaded before the
                                // dialog goes away.
                                changeLanguage();
                                dismiss();
                            }
                        })
                );
            }
        }));


    }

}
