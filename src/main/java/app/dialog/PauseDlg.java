package app.dialog;

import app.screen.PlayScreen;
import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SoundToggleButton;
import app.ui.SpriteImage;
import app.ui.ToggleImageGroup;
import audio.PlatformHub;
import audio.TextResources;
import core.LevelEngine;
import core.Prefs;
import ui.widgets.Assets;

public class PauseDlg extends BaseDialog {
    private PlayScreen game;

    private int pausedValue = 0;
    private LevelEngine levelInfo;

    public PauseDlg(PlayScreen game) {
        this.game = game;
    }

    private void addPauseButton(ButtonActor button, d2.o_2 drawableIcon, String caption) {
        w2.b_2 icon = new SpriteImage(Assets.uiAtlas().l("blur_pause_bg"));
        icon.m0(button.J() + (button.I() - icon.I()) / 2, button.L() + (button.x() - icon.x()) / 2);
        panel.I0(button, icon);

        // add content
        w2.e_2 content = new w2.e_2();

        w2.b_2 contentIcon = new SpriteImage(drawableIcon);
        content.F0(contentIcon);

        ScoreLabel starText = null;

        starText = new ScoreLabel(caption, "button");
        starText.m0(contentIcon.I() + 7, (contentIcon.x() - starText.x()) / 2 + 3);
        starText.M0(TextResources.getInstance().getScale("pause_button"));
        content.F0(starText);

        content.r0(starText.J() + starText.d(), starText.x());
        content.m0((button.I() - content.I()) / 2, (button.x() - content.x()) / 2 - 3);
        button.F0(content);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        PlatformHub.getInstance().services().logScreen("PauseDlg");

        levelInfo = game.getLevel();

        pausedValue = Prefs.getPauseValue();
        int modeIndex = LevelEngine.Mode.indexOf(levelInfo.mode);

        var bg = new DualImageButton(Assets.uiAtlas().l("dialog_pause_bg"));
        bg.m0((640 - bg.I()) / 2, 0);
        panel.F0(bg);

        // The buttons share buttonY and sit 122 apart: shop +0, home +122, replay +244, continue
        // +366. The sound and music toggles sit at buttonY - 120.
        float buttonY = bg.L() + 230;
        var titleDeco = new ImageActor(Assets.uiAtlas().l("dialog_title_deco"));
        titleDeco.m0((640 - titleDeco.I()) / 2, bg.L() + bg.x() - 128);
        panel.F0(titleDeco);

        var label = new ScoreLabel(TextResources.getInstance().getText("dlg_title_pause"), "fntTitle");
        label.w0(300);
        label.M0(TextResources.getInstance().getScale("pause_title"));
        label.m0((640 - label.I()) / 2, titleDeco.L() - 60);
        label.K0(1);
        panel.F0(label);

        // Button shop
        var pauseBtn = new ButtonActor(Assets.uiAtlas().l("pause_button"));
        pauseBtn.k0(1);
        pauseBtn.m0(bg.J() + (bg.I() - pauseBtn.I()) / 2, buttonY);
        panel.F0(pauseBtn);
        this.addPauseButton(pauseBtn, Assets.uiAtlas().l("shop_icon"), TextResources.getInstance().getText("btn_shop"));

        pauseBtn.setClickAction(x2.a_2.u(new Runnable() {

            @Override
            public void run() {
                // The shop opens as a child of this dialog, so the pause dialog stays underneath.
                ShopDialog dialog = new ShopDialog(game);
                F0(dialog);
            }
        }));

        // button home
        var homeBtn = new ButtonActor(Assets.uiAtlas().l("pause_button_yellow"));
        homeBtn.k0(1);
        homeBtn.m0(pauseBtn.J(), pauseBtn.L() + 122);
        panel.F0(homeBtn);
        this.addPauseButton(homeBtn, Assets.uiAtlas().l("home_icon"), TextResources.getInstance().getText("btn_home"));

        homeBtn.setClickAction(x2.a_2.u(new Runnable() {

            @Override
            public void run() {
                onClose(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                        PlatformHub.getInstance().switchTo(PlatformHub.TrackingEvent.LEVEL);
                    }
                }));

            }
        }));

        // Button replay
        var replayBtn = new ButtonActor(Assets.uiAtlas().l("pause_button_yellow"));
        replayBtn.k0(1);
        replayBtn.m0(homeBtn.J(), homeBtn.L() + 122);
        panel.F0(replayBtn);
        this.addPauseButton(replayBtn, Assets.uiAtlas().l("replay_icon"), TextResources.getInstance().getText("btn_replay"));

        replayBtn.setClickAction(x2.a_2.u(new Runnable() {

            @Override
            public void run() {
                onClose(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        // A replay counts as a failure only after more than 10 played moves, for
                        // example 11. It uses the same "_Fail" key as GameOverDlg.
                        if (levelInfo.playedMoves > 10) {
                            int fail = Prefs.getInt(modeIndex + "_Fail" + levelInfo.number, 0);
                            fail++;
                            Prefs.putInt(modeIndex + "_Fail" + levelInfo.number, fail);

                            // The flush happens here because the level restarts right after and
                            // nothing later in this path flushes.
                            Prefs.flush();
                        }

                        finish();

                        PlatformHub.getInstance().services().logEvent("level_process", "process", "Retry");
                        game.startLevel();
                    }
                }));

                // This runs as soon as onClose is called, before the close completion. In
                // GameOverDlg the retry is reported inside the completion.
                PlatformHub.getInstance().services().onRetry();
            }
        }));

        // Button continue
        var continueBtn = new ButtonActor(Assets.uiAtlas().l("pause_button"));
        continueBtn.k0(1);
        continueBtn.m0(pauseBtn.J(), replayBtn.L() + 122);
        panel.F0(continueBtn);
        this.addPauseButton(continueBtn, Assets.uiAtlas().l("icon_next"), TextResources.getInstance().getText("btn_continue"));

        continueBtn.setClickAction(x2.a_2.u(new Runnable() {

            @Override
            public void run() {
                onClose(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Continue and back both end in resetTurn.
                        game.resetTurn();
                    }
                }));
            }
        }));

        // Button sound
        w2.b_2 buttonSound = new ToggleImageGroup(Assets.uiAtlas().l("btn_sound"), Assets.uiAtlas().l("btn_sound_off"));
        buttonSound.m0(150, buttonY - 120);
        panel.F0(buttonSound);

        w2.b_2 buttonMusic = new SoundToggleButton(Assets.uiAtlas().l("btn_music"), Assets.uiAtlas().l("btn_music_off"));

        buttonMusic.m0(640 - buttonMusic.I() - 150, buttonSound.L());
        panel.F0(buttonMusic);

        // A tap on the overlay calls dismiss(), not onClose, so none of the button completions
        // run.
        overlay.t0(w2.i_2.enabled);
        overlay.k(new z2.c_2() {

            @Override
            public void l(w2.f_2 event, float x, float y) {
                dismiss();
            }

        });

        // Content layout starts 30 past the continue button, which is the last button in the
        // stack.
        layoutContent(continueBtn.L() + continueBtn.x() + 30, 1);
    }

    @Override
    protected void onBack() {
        if (this.game != null)
            this.game.resetTurn();
    }

    @Override
    protected void onHide() {
        // This reports the pause as closed on every hide, whichever path closed the dialog.
        PlatformHub.getInstance().services().onPauseClosed();
    }

}
