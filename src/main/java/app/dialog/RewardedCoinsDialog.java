package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.TextResources;
import common.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class RewardedCoinsDialog extends BaseDialog {

    Callbacks.Callback rewardCallback;
    private double secondsLeft = 5;
    private ScoreLabel countdownLabel;

    public RewardedCoinsDialog(Callbacks.Callback callback) {
        rewardCallback = callback;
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

        w2.b_2 bg = new DualImageButton(Assets.dialogAtlas().findRegion("free_moves_bg"));
        bg.m0((640.0F - bg.I()) / 2, 400);
        content.addActor(bg);

        ScoreLabel label = new ScoreLabel(String.format(TextResources.get().getString("get_free_coins_watch_reward"), "Witch Forest Adventure"), "dialog_text");
        label.setWidth(bg.I() - 70);
        label.m0(bg.J() + 35, bg.L() + 170);
        label.setAlignment(1);
        label.setWrap(true);
        label.setFontScale(TextResources.get().getMessage("reward_inter_content"));

        content.addActor(label);

        w2.b_2 gainLabel = new ScoreLabel("x100","button");
        gainLabel.m0(bg.J() + 80, bg.L() + 80);
        content.addActor(gainLabel);

        w2.b_2 icon = new SpriteImage(Assets.dialogAtlas().findRegion("coin"), 57, 55);
        icon.m0(gainLabel.J() + gainLabel.I() + 8, gainLabel.L());
        content.addActor(icon);

        ButtonActor cancelButton = new ButtonActor(Assets.dialogAtlas().findRegion("long_yellow_button_bg"));

        cancelButton.m0(bg.J() + (bg.I() - cancelButton.I() - 30), bg.L() + 60);

        ScoreLabel cancelTxt = new ScoreLabel(TextResources.get().getString("cancel"), "button_orange");
        cancelTxt.m0((cancelButton.I() - cancelTxt.getPrefWidth()) / 2, 32);
        cancelButton.addActor(cancelTxt);

        content.addActor(cancelButton);

        cancelButton.setOrigin(1);
        cancelButton.setScale(0.8f);
        cancelButton.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                secondsLeft = 100;
                RewardedCoinsDialog.this.runThen(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        RewardedCoinsDialog.this.close();
                    }
                }));
            }
        }));

        countdownLabel = new ScoreLabel(TextResources.get().getString("video_start_in") + secondsLeft + "...", "dialog_text");
        countdownLabel.m0(bg.J() + 35, cancelButton.L() - 40);
        countdownLabel.setWidth(bg.I() - 70);
        countdownLabel.setAlignment(1);
        countdownLabel.setFontScale(0.6f);
        countdownLabel.setWrap(true);
        content.addActor(countdownLabel);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (state == State.Active) {
            // counts down until the reward callback fires once
            secondsLeft -= delta;
            if (secondsLeft <= 0) {
                if(rewardCallback != null) {
                    rewardCallback.onComplete();
                    rewardCallback = null;
                    close();
                }
            } else {
                countdownLabel.setText(TextResources.get().getString("video_start_in") + " " + (int)Math.floor(secondsLeft) + "...");
            }
        }
    }
}
