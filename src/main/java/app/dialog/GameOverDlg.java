/*
 * Shows the level-failed dialog. The constructor reports the failure to the platform, and
 * buildContent lays out the panel, updates the per-level fail and pass counters in Prefs, and
 * wires the buttons. Every button that leaves the dialog hands a completion to runThen, and that
 * completion calls close() before changing screen or restarting. A random booster offer goes
 * through a rewarded video, and a switch-mode dialog can be stacked on top in challenge mode. In
 * mode id 3, repeated failures add a PassLevelDlg that skips to the next level.
 */
package app.dialog;

import app.screen.PlayScreen;
import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import game.LevelEngine;
import data.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class GameOverDlg extends BaseDialog {
    private PlayScreen game;

    public GameOverDlg(PlayScreen game) {
        this.game = game;
        // Runs at construction, before buildContent, so each GameOverDlg instance logs one
        // failure.
        PlatformHub.getInstance().getPlatform().logEvent("level_process", "process", "Fail");
    }

    @Override
    protected void afterShow() {
        super.afterShow();
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        PlatformHub.getInstance().getPlatform().logScreen("GameOverDlg");

        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GameOverBg);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MatchFail);

        var bg = new DualImageButton(Assets.uiAtlas().findRegion("dialog_small_bg"));
        // Layout works in a 640-wide content space; a 560-wide background would get x = (640 -
        // 560) / 2 = 40.
        bg.setPosition((640 - bg.getWidth()) / 2, 100);
        content.addActor(bg);

        var titleDeco = new ImageActor(Assets.uiAtlas().findRegion("dialog_title_deco"));
        titleDeco.setPosition((640 - titleDeco.getWidth()) / 2, bg.getY() + bg.getHeight() - 128);
        content.addActor(titleDeco);

        var label = new ScoreLabel(TextResources.getInstance().getText("dlg_title_you_fail"), "fntTitle");
        label.setWidth(300);
        label.setFontScale(TextResources.getInstance().getScale("dlg_title_you_fail"));
        label.setPosition((640 - label.getWidth()) / 2, titleDeco.getY() - 70);
        label.setAlignment(Align.center);
        content.addActor(label);

        label = new ScoreLabel(TextResources.getInstance().getText("game_over_retry"), "dialog_text");
        label.setWidth(bg.getWidth() - 130);
        label.setPosition(bg.getX() + 65, bg.getY() + 300);
        label.setAlignment(Align.center);
        label.setWrap(true);
        label.setFontScale(TextResources.getInstance().getScale("game_over_content"));
        content.addActor(label);

        LevelEngine levelInfo = game.getLevel();
        int modeIndex = LevelEngine.LevelType.toId(levelInfo.type);
        int passLevel = 0;
        // Keys join the mode id, a tag and the level number, so mode 3 level 12 uses "3_Fail12".
        // The fail count is written at once but flushed only with the pass counter at the end of
        // this method.
        int fail = Prefs.getInt(modeIndex + "_Fail" + levelInfo.number, 0);
        fail++;
        Prefs.putInt(modeIndex + "_Fail" + levelInfo.number, fail);
        // passLevel is bumped here but stored only after the skip offer below may clamp it.
        passLevel = Prefs.getInt(modeIndex + "_PassLevel" + levelInfo.number);
        passLevel++;

        if (Prefs.isChallengeMode() && Prefs.isSwitchModeLevel(levelInfo.number)) {
            // Added to the dialog itself rather than to content; its confirm closes this dialog
            // through runThen and restarts the level.
            SwitchModeDialog switchModeDialog = new SwitchModeDialog(levelInfo);

            switchModeDialog.setConfirmCallback(new Callbacks.Callback() {
                @Override
                public void call() {
                    runThen(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            close();
                            game.startLevel();
                        }
                    }));
                }
            });
            addActor(switchModeDialog);
        }

        // random(1, 3) includes both ends, so the switch always sets a name. The same value is
        // passed to showRandomBooster on reward, so the booster the button shows and the one
        // granted come from one draw.
        int randBooster = MathUtils.random(1, 3);
        String boosterName = null;

        switch (randBooster) {
            case 1:
                boosterName = "bomb";
                break;
            case 2:
                boosterName = "collect_fruit";
                break;
            case 3:
                boosterName = "thunder";
                break;
        }

        ButtonActor freeBoosterButton = WidgetFactory.buildVideoButton(boosterName);
        // Centred 44 pixels left of the middle. The No and Yes buttons are placed flush against
        // its left and right edges, so moving it moves all three.
        freeBoosterButton.setPosition((640 - freeBoosterButton.getWidth()) / 2 - 44, bg.getY() + 154);
        content.addActor(freeBoosterButton);

        freeBoosterButton.onClick(Actions.run(new Runnable() {

            @Override
            public void run() {
                PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "game_over_booster");

                PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onRewarded() {
                        // Hiding the button after a reward stops a second video from this dialog;
                        // closing the video without a reward leaves the button visible.
                        freeBoosterButton.setVisible(false);
                        game.showRandomBooster(randBooster);
                    }

                });
            }
        }));

        final ButtonActor cancel = WidgetFactory.buildSquareButton(TextResources.getInstance().getText("no"));
        // bg.getY() + 150 is 4 pixels below the booster button; the retry button copies this y.
        cancel.setPosition(freeBoosterButton.getX() - cancel.getWidth() - 0, bg.getY() + 150);
        content.addActor(cancel);

        cancel.onClick(Actions.run(new Runnable() {

            @Override
            public void run() {
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.LEVEL);
                    }
                }));
            }
        }));

        ButtonActor tryagain = WidgetFactory.buildLongLabeledButton(Assets.uiAtlas().findRegion("replay_icon"),
                TextResources.getInstance().getText("yes"), TextResources.getInstance().getScale("wood_button"));
        tryagain.setPosition(freeBoosterButton.getX() + freeBoosterButton.getWidth() + 0, cancel.getY());
        content.addActor(tryagain);

        tryagain.onClick(Actions.run(new Runnable() {

            @Override
            public void run() {
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        // The retry is reported inside the completion, after close() and before
                        // the level restarts.
                        PlatformHub.getInstance().getPlatform().onRetry();
                        game.startLevel();
                    }
                }));
            }
        }));

        // The skip offer needs mode id 3, a locked next level, at least four counted failures
        // including this one, and a level below the level count. A stored 3 becomes 4 above, and
        // the offer appears.
        if (modeIndex == 3 && !Prefs.isLevelUnlocked(modeIndex, levelInfo.number + 1) && passLevel >= 4
                && levelInfo.number < Prefs.getLevelCount(modeIndex)) {
            PassLevelDlg passLevelDlg = new PassLevelDlg(game);
            passLevelDlg.setPosition((640 - passLevelDlg.getWidth()) / 2, 300);
            content.addActor(passLevelDlg);
            passLevelDlg.setPassLevelCallback(new Callbacks.Callback() {
                @Override
                public void call() {
                    SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                    int world = Prefs.getCurrentStage();
                    LevelEngine level = game.getLevel();
                    PlatformHub.getInstance().getPlatform().onLevelSkipped(world, level.number + 1);
                    // Makes the next level current and unlocked and sets IsNextLevel, then flushes
                    // before the close-and-restart completion is handed to runThen.
                    Prefs.setCurrentLevel(world, level.number + 1);
                    Prefs.setUnlockedLevel(LevelEngine.LevelType.toId(level.type), level.number + 1);
                    Prefs.putBoolean("IsNextLevel", true);
                    Prefs.flush();
                    runThen(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            close();
                            game.startLevel();
                        }
                    }));
                }
            });
            // Clamping to 4 stops the counter from growing, so every later failure on this level
            // passes the passLevel >= 4 test again while the other conditions hold.
            passLevel = 4;
        }

        // Written for every mode; with no offer, a stored 2 becomes 3.
        Prefs.putInt(modeIndex + "_PassLevel" + levelInfo.number, passLevel);
        Prefs.flush();
    }

    @Override
    protected void onBack() {
        if (this.game != null)
            PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.LEVEL);
    }
}
