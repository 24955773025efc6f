/*
 * Offers the player a free booster in exchange for watching a rewarded video, with a countdown to
 * the video's start. The constructor takes the atlas region name of the booster icon and the
 * reward callback. buildContent lays out a message, an "x1" amount next to that icon, a
 * scaled-down cancel button and a countdown label. Once the dialog's state is Active, act lowers
 * the remaining time by each frame's delta. When it reaches zero, act calls the reward callback
 * exactly once and closes the dialog. Cancelling pushes the timer far out, then slides the dialog
 * away and closes it.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.TextResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class RewardedBoosterDialog extends BaseDialog {

    Callbacks.Callback rewardCallback;
    /**
     * Remaining seconds before the reward fires, starting at 5. It is only decremented while the
     * dialog is Active.
     */
    private double secondsLeft = 5;
    private ScoreLabel countdownLabel;
    /**
     * Atlas region name for the booster icon, supplied by the caller.
     */
    String iconName;

    public RewardedBoosterDialog(String icon, Callbacks.Callback callback) {
        iconName = icon;
        rewardCallback = callback;
    }

    @Override
    protected void onShow() {

        WidgetFactory.slideInFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                afterShow();
            }
        }));
    }

    @Override
    protected void runThen(RunnableAction action) {
        WidgetFactory.slideOutToTop(content, action);
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        Actor bg = new DualImageButton(Assets.dialogAtlas().findRegion("free_moves_bg"));
        bg.setPosition((640.0F - bg.getWidth()) / 2, 400);
        content.addActor(bg);

        // The localized text is formatted with the game name as its argument, then wrapped with a
        // 35-unit margin on each side.
        ScoreLabel label = new ScoreLabel(String.format(TextResources.getInstance().getText("get_free_booster_watch_reward"), "Witch Forest Adventure"), "dialog_text");
        label.setWidth(bg.getWidth() - 70);
        label.setPosition(bg.getX() + 35, bg.getY() + 170);
        label.setAlignment(Align.center);
        label.setWrap(true);
        label.setFontScale(TextResources.getInstance().getScale("rate_dialog_content"));

        content.addActor(label);

        Actor gainLabel = new ScoreLabel("x1","button");
        gainLabel.setPosition(bg.getX() + 80, bg.getY() + 80);
        content.addActor(gainLabel);

        Actor icon = new SpriteImage(Assets.dialogAtlas().findRegion(iconName));
        // The icon sits 8 units to the right of the "x1" label, on the same baseline y.
        icon.setPosition(gainLabel.getX() + gainLabel.getWidth() + 8, gainLabel.getY());
        content.addActor(icon);

        ButtonActor cancelButton = new ButtonActor(Assets.dialogAtlas().findRegion("long_yellow_button_bg"));

        cancelButton.setPosition(bg.getX() + (bg.getWidth() - cancelButton.getWidth() - 30), bg.getY() + 60);

        ScoreLabel cancelTxt = new ScoreLabel(TextResources.getInstance().getText("cancel"), "button_orange");
        cancelTxt.setFontScale(TextResources.getInstance().getScale("rate_dialog_rate_now"));
        cancelTxt.setPosition((cancelButton.getWidth() - cancelTxt.getPrefWidth()) / 2, 32);
        cancelButton.addActor(cancelTxt);

        content.addActor(cancelButton);

        cancelButton.setOrigin(Align.center);
        // With the origin at the centre, the 0.8 scale shrinks the button around its middle
        // instead of toward its lower-left corner.
        cancelButton.setScale(0.8f);
        cancelButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Raising the timer to 100 keeps the countdown from hitting zero and firing the
                // reward during the slide-out that follows.
                secondsLeft = 100;
                RewardedBoosterDialog.this.runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RewardedBoosterDialog.this.close();
                    }
                }));
            }
        }));

        // This first text concatenates the double directly, so it reads "5.0..." until the first
        // active act call rewrites it with a whole number.
        countdownLabel = new ScoreLabel(TextResources.getInstance().getText("video_start_in") + secondsLeft + "...", "dialog_text");
        countdownLabel.setPosition(bg.getX() + 35, cancelButton.getY() - 40);
        countdownLabel.setWidth(bg.getWidth() - 70);
        countdownLabel.setAlignment(Align.center);
        countdownLabel.setFontScale(0.6f);
        content.addActor(countdownLabel);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Nothing counts down until the state is Active, so time spent sliding in is not counted.
        if (state == State.Active) {
            // counts down until the reward callback fires once
            secondsLeft -= delta;
            if (secondsLeft <= 0) {
                // Nulling the callback after the call makes later frames at or below zero do
                // nothing, so the reward and close happen once.
                if(rewardCallback != null) {
                    rewardCallback.call();
                    rewardCallback = null;
                    close();
                }
            } else {
                // Floor truncates the remaining time. For example, 5 - 3.4 = 1.6 shows as 1. The
                // number is appended directly after the localized prefix.
                countdownLabel.setText(TextResources.getInstance().getText("video_start_in") + (int)Math.floor(secondsLeft) + "...");
            }
        }
    }
}
