package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SegmentedBar;
import audio.PlatformHub;
import audio.TextResources;
import core.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

/**
 * Yes/No dialog that switches between challenge mode and normal mode; the body text describes the
 * mode the player would switch to.
 */
public class ChallengeModeDialog extends BaseDialog {

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("ChallengeModeDescriptionDlg");
        DualImageButton blurFbo=new DualImageButton(Assets.getUiAtlas().l("mission_bg"));
        blurFbo.m0((640-blurFbo.I())/2,300);
        content.F0(blurFbo);


        d2.o_2 leftImage = new d2.o_2(Assets.getUiAtlas().l("dialog_title_left"));
        leftImage.a(true, false);

        //title
        w2.b_2 titleLabel=new SegmentedBar(Assets.getUiAtlas().l("dialog_title_left"),Assets.getUiAtlas().l("dialog_title_center"),leftImage,300,55);
        titleLabel.m0(blurFbo.J()+(blurFbo.I()-titleLabel.I())/2,blurFbo.L()+blurFbo.x()-90);
        content.F0(titleLabel);

        final ScoreLabel descriptionLabel=new ScoreLabel(TextResources.getInstance().getText("challenge_mode"),"mission_level");
        descriptionLabel.m0(titleLabel.J(),titleLabel.L()+5);
        descriptionLabel.w0(titleLabel.I());
        descriptionLabel.K0(1);
        descriptionLabel.M0(TextResources.getInstance().getStyle("title_ask_challenge"));
        content.F0(descriptionLabel);

        String description;
        // While challenge mode is on, the text describes normal mode, because Yes switches to it.
        if (Prefs.isChallengeMode()) description=TextResources.getInstance().getText("normal_mode_description");
        else description=TextResources.getInstance().getText("challenge_mode_description");
        ScoreLabel infoLabel=new ScoreLabel(description, "dialog_text");
        infoLabel.w0(blurFbo.I()-150);
        infoLabel.i0(180);
        infoLabel.K0(1);
        infoLabel.R0(true);
        infoLabel.m0(blurFbo.J()+75,blurFbo.L()+40);
        infoLabel.M0(TextResources.getInstance().getStyle("content_ask_challenge"));
        content.F0(infoLabel);

        ButtonActor yesButton =WidgetFactory.buildSquareButton(TextResources.getInstance().getText("yes"));
        yesButton.m0(blurFbo.J()+50,blurFbo.L()-110);
        content.F0(yesButton);
        yesButton.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                // Yes always flips the mode; the setting is saved first, and the event then reads
                // the stored value, so it logs the mode after the switch.
                Prefs.setChallengeMode(!Prefs.isChallengeMode());
                Prefs.flush();
                if (Prefs.isChallengeMode()) PlatformHub.getInstance().getPlatform().logEvent("my_game","challenge","challenge");
                else PlatformHub.getInstance().getPlatform().logEvent("my_game","challenge","normal");
                hide(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        ButtonActor noButton =WidgetFactory.buildSquareButton(TextResources.getInstance().getText("no"));
        noButton.m0(blurFbo.J()+blurFbo.I()-noButton.I()-50,yesButton.L());
        content.F0(noButton);
        // No closes the dialog without changing or saving the mode.
        noButton.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                hide(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));
    }
}
