/*
 * Asks the player whether to switch between normal and challenge mode. buildContent places a
 * panel, a title bar, a description and yes/no buttons below the panel. Yes flips the stored mode,
 * flushes it and logs the mode now in effect before closing; no only closes.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SegmentedBar;
import audio.PlatformHub;
import audio.TextResources;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import data.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class ChallengeModeDialog extends BaseDialog {

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("ChallengeModeDescriptionDlg");
        DualImageButton blurFbo=new DualImageButton(Assets.getUiAtlas().findRegion("mission_bg"));
        blurFbo.setPosition((640-blurFbo.getWidth())/2,300);
        content.addActor(blurFbo);


        // A horizontally flipped copy of the left cap serves as the right cap of the 300 by 55
        // title bar.
        TextureRegion leftImage = new TextureRegion(Assets.getUiAtlas().findRegion("dialog_title_left"));
        leftImage.flip(true, false);

        //title
        Actor titleBar=new SegmentedBar(Assets.getUiAtlas().findRegion("dialog_title_left"),Assets.getUiAtlas().findRegion("dialog_title_center"),leftImage,300,55);
        // Centres the bar on the panel, with its bottom 90 units below the panel's top edge.
        titleBar.setPosition(blurFbo.getX()+(blurFbo.getWidth()-titleBar.getWidth())/2,blurFbo.getY()+blurFbo.getHeight()-90);
        content.addActor(titleBar);

        final ScoreLabel titleLabel=new ScoreLabel(TextResources.getInstance().getText("challenge_mode"),"mission_level");
        titleLabel.setPosition(titleBar.getX(),titleBar.getY()+5);
        titleLabel.setWidth(titleBar.getWidth());
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(TextResources.getInstance().getScale("title_ask_challenge"));
        content.addActor(titleLabel);

        String description;
        // The text describes the mode the player would switch to: the normal description while
        // challenge mode is on, the challenge description otherwise.
        if (Prefs.isChallengeMode()) description=TextResources.getInstance().getText("normal_mode_description");
        else description=TextResources.getInstance().getText("challenge_mode_description");
        ScoreLabel infoLabel=new ScoreLabel(description, "dialog_text");
        infoLabel.setWidth(blurFbo.getWidth()-150);
        infoLabel.setHeight(180);
        infoLabel.setAlignment(Align.center);
        infoLabel.setWrap(true);
        infoLabel.setPosition(blurFbo.getX()+75,blurFbo.getY()+40);
        infoLabel.setFontScale(TextResources.getInstance().getScale("content_ask_challenge"));
        content.addActor(infoLabel);

        ButtonActor yesButton =WidgetFactory.buildSquareButton(TextResources.getInstance().getText("yes"));
        // Yes sits 50 units in from the panel's left edge and no 50 units in from its right, both
        // 110 units below the panel.
        yesButton.setPosition(blurFbo.getX()+50,blurFbo.getY()-110);
        content.addActor(yesButton);
        yesButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The mode is toggled and flushed first, so the event below reads and logs the
                // mode that results.
                Prefs.setChallengeMode(!Prefs.isChallengeMode());
                Prefs.flush();
                if (Prefs.isChallengeMode()) PlatformHub.getInstance().getPlatform().logEvent("my_game","challenge","challenge");
                else PlatformHub.getInstance().getPlatform().logEvent("my_game","challenge","normal");
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        ButtonActor noButton =WidgetFactory.buildSquareButton(TextResources.getInstance().getText("no"));
        noButton.setPosition(blurFbo.getX()+blurFbo.getWidth()-noButton.getWidth()-50,yesButton.getY());
        content.addActor(noButton);
        noButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));
    }
}
