package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.PlatformHub;
import audio.TextResources;
import common.Prefs;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class RateDialog extends BaseDialog {

    public RateDialog() {
        Prefs.putLong("date_firstlaunch", System.currentTimeMillis());
        Prefs.commit();
    }

    @Override
    protected void onShow() {
        WidgetFactory.slideInFromBottom(content, x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                afterShow();
            }
        }));
    }

    @Override
    protected void runThen(x2.l_2 action) {
        WidgetFactory.slideOutToTop(content, action);
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        PlatformHub.get().services().logScreen("RateDlg");

        w2.b_2 bg = new DualImageButton(Assets.dialogAtlas().findRegion("dialog_small_bg"));
        bg.m0((640.0F - bg.I()) / 2, 100);
        content.addActor(bg);

        w2.b_2 titleDeco = new ImageActor(Assets.dialogAtlas().findRegion("dialog_title_deco2"));

        titleDeco.m0((640.0F - titleDeco.I()) / 2, bg.L() +
                bg.x() - 128);
        content.addActor(titleDeco);

        SpineActor mainActor = new SpineActor("char_female", Assets.spineAtlas("spine/char_female" +
                ".atlas"), 0.32f);
        mainActor.m0(bg.J() + (bg.I() - mainActor.I())/2, bg.L() + 340);
        mainActor.t0(w2.i_2.disabled);
        content.addActors(bg, mainActor);

        ScoreLabel title = new ScoreLabel(TextResources.get().getString("dlg_title_rate_game"), "fntTitle");
        title.setWidth(300);
        title.setFontScale(TextResources.get().getMessage("title_ask_exit"));
        title.m0((640.0F - title.I()) / 2, titleDeco.L() - 70);
        title.setAlignment(1);
        content.addActor(title);

        ScoreLabel label = new ScoreLabel(String.format(TextResources.get().getString("rate_us"), "Witch Forest Adventure"), "dialog_text");
        label.setWidth(bg.I() - 140);
        label.m0(bg.J() + 70, bg.L() + 300);
        label.setAlignment(1);
        label.setWrap(true);
        label.setFontScale(TextResources.get().getMessage("rate_dialog_content"));

        content.addActor(label);

        ButtonActor rateNowBtn = new ButtonActor(Assets.dialogAtlas().findRegion("long_button_bg"));

        rateNowBtn.m0(bg.J() + bg.I() - 80 - rateNowBtn.I(), bg.L() + 150);

        ScoreLabel rateNowTxt = new ScoreLabel(TextResources.get().getString("rate_now"), "button");
        rateNowTxt.setFontScale(TextResources.get().getMessage("rate_dialog_rate_now"));
        rateNowTxt.m0((rateNowBtn.I() - rateNowTxt.getPrefWidth()) / 2, 32);
        rateNowBtn.addActor(rateNowTxt);

        content.addActor(rateNowBtn);

        rateNowBtn.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                PlatformHub.get().services().logEvent("my_game", "rate_dialog", "yes");
                RateDialog.this.runThen(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        RateDialog.this.close();
                        PlatformHub.get().services().openStoreRating();
                    }
                }));
            }
        }));

        w2.b_2 effect = new SpriteImage(Assets.dialogAtlas().findRegion("rate_effect"));

        effect.m0(rateNowBtn.J() - 0f, rateNowBtn.L() - 0f);

        effect.t0(w2.i_2.disabled);
        content.addActor(effect);

        ButtonActor rateLaterBtn = new ButtonActor(Assets.dialogAtlas().findRegion("long_yellow_button_bg"));

        rateLaterBtn.m0(bg.J() + 80, rateNowBtn.L());

        ScoreLabel rateLaterTxt = new ScoreLabel(TextResources.get().getString("later"), "button_orange");
        rateLaterTxt.m0((rateNowBtn.I() - rateLaterTxt.I()) / 2, 32);
        rateLaterTxt.setFontScale(TextResources.get().getMessage("rate_dialog_rate_now"));
        rateLaterBtn.addActor(rateLaterTxt);

        content.addActor(rateLaterBtn);

        rateLaterBtn.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                PlatformHub.get().services().logEvent("my_game", "rate_dialog", "no");
                RateDialog.this.runThen(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        RateDialog.this.close();
                    }
                }));
            }
        }));

    }
}
