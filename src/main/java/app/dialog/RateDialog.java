/*
 * Builds a prompt that asks the player to rate the game. The constructor writes the current time
 * to preferences. buildContent lays out a background, title decoration, animated character, title,
 * message and two buttons, centring them on a 640-unit-wide frame. The dialog slides in from the
 * bottom and leaves by sliding out to the top. Each button logs an analytics event through the
 * platform hub, then passes its close through runThen so that close runs only after the exit
 * animation. Only the rate-now path sets the persistent "dontshowagain" flag and asks the platform
 * to open app rating.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.PlatformHub;
import audio.TextResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import data.Prefs;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class RateDialog extends BaseDialog {

    /**
     * Every construction overwrites "date_firstlaunch" with the current time and flushes it, so
     * the stored value is the time this dialog was last created.
     */
    public RateDialog() {
        Prefs.putLong("date_firstlaunch", System.currentTimeMillis());
        Prefs.flush();
    }

    @Override
    protected void onShow() {
        // afterShow is wrapped in a run action handed to the slide-in, so it runs only once the
        // content has finished moving into place.
        WidgetFactory.slideInFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                afterShow();
            }
        }));
    }

    @Override
    protected void runThen(RunnableAction action) {
        // Both buttons route their close through here, so the closing action runs at the end of
        // the slide-out rather than cutting the animation short.
        WidgetFactory.slideOutToTop(content, action);
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        // Logged on every build of the content, not on every button press.
        PlatformHub.getInstance().getPlatform().logScreen("RateDlg");

        Actor bg = new DualImageButton(Assets.dialogAtlas().findRegion("dialog_small_bg"));
        // Centres horizontally on a 640-wide frame; a 560-wide background gives x = (640 - 560) /
        // 2 = 40.
        bg.setPosition((640.0F - bg.getWidth()) / 2, 100);
        content.addActor(bg);

        Actor titleDeco = new ImageActor(Assets.dialogAtlas().findRegion("dialog_title_deco2"));

        // The decoration's bottom edge sits 128 units below the background's top edge.
        titleDeco.setPosition((640.0F - titleDeco.getWidth()) / 2, bg.getY() +
                bg.getHeight() - 128);
        content.addActor(titleDeco);

        SpineActor mainActor = new SpineActor("char_female", Assets.spineAtlas("spine/char_female" +
                ".atlas"), 0.32f);
        mainActor.setPosition(bg.getX() + (bg.getWidth() - mainActor.getWidth())/2, bg.getY() + 340);
        mainActor.setTouchable(Touchable.disabled);
        // Inserting directly after bg puts the character above the background in draw order but
        // beneath the title decoration and everything added later. Touch is disabled so taps fall
        // through to what lies under it.
        content.addActorAfter(bg, mainActor);

        ScoreLabel title = new ScoreLabel(TextResources.getInstance().getText("dlg_title_rate_game"), "fntTitle");
        title.setWidth(300);
        title.setFontScale(TextResources.getInstance().getScale("title_ask_exit"));
        // The title is 300 wide, so it is centred at x = 170 and placed 70 units below the
        // decoration.
        title.setPosition((640.0F - title.getWidth()) / 2, titleDeco.getY() - 70);
        title.setAlignment(Align.center);
        content.addActor(title);

        // The localized "rate_us" text is expected to hold a format placeholder that receives the
        // game name. The wrapped label keeps a 70-unit margin on each side of the background.
        ScoreLabel label = new ScoreLabel(String.format(TextResources.getInstance().getText("rate_us"), "Witch Forest Adventure"), "dialog_text");
        label.setWidth(bg.getWidth() - 140);
        label.setPosition(bg.getX() + 70, bg.getY() + 300);
        label.setAlignment(Align.center);
        label.setWrap(true);
        label.setFontScale(TextResources.getInstance().getScale("rate_dialog_content"));

        content.addActor(label);

        ButtonActor rateNowBtn = new ButtonActor(Assets.dialogAtlas().findRegion("long_button_bg"));

        // The button is right-aligned with an 80-unit margin inside the background, 150 units
        // above its bottom.
        rateNowBtn.setPosition(bg.getX() + bg.getWidth() - 80 - rateNowBtn.getWidth(), bg.getY() + 150);

        ScoreLabel rateNowTxt = new ScoreLabel(TextResources.getInstance().getText("rate_now"), "button");
        rateNowTxt.setFontScale(TextResources.getInstance().getScale("rate_dialog_rate_now"));
        // The text is centred inside the button by its preferred width, at a fixed 32 units above
        // the button's bottom.
        rateNowTxt.setPosition((rateNowBtn.getWidth() - rateNowTxt.getPrefWidth()) / 2, 32);
        rateNowBtn.addActor(rateNowTxt);

        content.addActor(rateNowBtn);

        rateNowBtn.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlatformHub.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "yes");
                // The flag is saved and flushed right away on tap, before the slide-out starts, so
                // it persists even if the closing animation never completes.
                Prefs.putBoolean("dontshowagain", true);
                Prefs.flush();
                // close runs first and rateApp second, and both wait until the slide-out finishes.
                RateDialog.this.runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RateDialog.this.close();
                        PlatformHub.getInstance().getPlatform().rateApp();
                    }
                }));
            }
        }));

        Actor effect = new SpriteImage(Assets.dialogAtlas().findRegion("rate_effect"));

        // The effect is added after the button and shares its position, so it draws over it. With
        // touch disabled, taps pass through to the button.
        effect.setPosition(rateNowBtn.getX() - 0f, rateNowBtn.getY() - 0f);

        effect.setTouchable(Touchable.disabled);
        content.addActor(effect);

        ButtonActor rateLaterBtn = new ButtonActor(Assets.dialogAtlas().findRegion("long_yellow_button_bg"));

        // This button mirrors the rate-now button: left-aligned with an 80-unit margin and on the
        // same row.
        rateLaterBtn.setPosition(bg.getX() + 80, rateNowBtn.getY());

        ScoreLabel rateLaterTxt = new ScoreLabel(TextResources.getInstance().getText("later"), "button_orange");
        rateLaterTxt.setPosition((rateNowBtn.getWidth() - rateLaterTxt.getWidth()) / 2, 32);
        rateLaterTxt.setFontScale(TextResources.getInstance().getScale("rate_dialog_rate_now"));
        rateLaterBtn.addActor(rateLaterTxt);

        content.addActor(rateLaterBtn);

        rateLaterBtn.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // The "later" path writes no preference, so only the analytics event and the close
                // take place.
                PlatformHub.getInstance().getPlatform().logEvent("my_game", "rate_dialog", "no");
                RateDialog.this.runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RateDialog.this.close();
                    }
                }));
            }
        }));

    }
}
