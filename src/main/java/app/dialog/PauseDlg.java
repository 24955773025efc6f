/*
 * Builds the pause menu: a background and title, then a column of four buttons 122 pixels apart
 * (from bottom to top: shop, home, replay, continue), with sound and music toggles below. Home,
 * replay and continue each give runThen a completion that calls close() and then leaves, restarts
 * or resumes. Shop opens a ShopDialog over the menu and leaves the menu open. Tapping the overlay
 * and the back action both resume play through game.resetTurn, and onHide tells the platform the
 * pause screen has closed.
 */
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import game.LevelEngine;
import data.Prefs;
import ui.widgets.Assets;

public class PauseDlg extends BaseDialog {
    private PlayScreen game;

    private int pausedValue = 0;
    private LevelEngine levelInfo;

    public PauseDlg(PlayScreen game) {
        this.game = game;
    }

    /**
     * Must be called after the button is in content, because the blurred backing is inserted just
     * before the button so it draws beneath it. The icon and caption go inside the button itself,
     * centred and shifted 3 pixels down.
     */
    private void addPauseButton(ButtonActor button, TextureRegion drawableIcon, String caption) {
        Actor buttonBg = new SpriteImage(Assets.uiAtlas().findRegion("blur_pause_bg"));
        buttonBg.setPosition(button.getX() + (button.getWidth() - buttonBg.getWidth()) / 2, button.getY() + (button.getHeight() - buttonBg.getHeight()) / 2);
        this.content.addActorBefore(button, buttonBg);

        // add content
        Group buttonContent = new Group();

        Actor contentIcon = new SpriteImage(drawableIcon);
        buttonContent.addActor(contentIcon);

        ScoreLabel captionLabel = null;

        captionLabel = new ScoreLabel(caption, "button");
        // The caption starts 7 pixels right of the icon and is vertically centred on it, raised by
        // 3.
        captionLabel.setPosition(contentIcon.getWidth() + 7, (contentIcon.getHeight() - captionLabel.getHeight()) / 2 + 3);
        captionLabel.setFontScale(TextResources.getInstance().getScale("pause_button"));
        buttonContent.addActor(captionLabel);

        // The group's width ends where the caption's preferred width ends, so centring the group
        // in the button centres icon and caption together.
        buttonContent.setSize(captionLabel.getX() + captionLabel.getPrefWidth(), captionLabel.getHeight());
        buttonContent.setPosition((button.getWidth() - buttonContent.getWidth()) / 2, (button.getHeight() - buttonContent.getHeight()) / 2 - 3);
        button.addActor(buttonContent);
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("PauseDlg");

        // Kept in a field because the replay completion reads movesUsed when it runs, after
        // runThen.
        levelInfo = game.getLevel();

        pausedValue = Prefs.getPauseValue();
        int modeIndex = LevelEngine.LevelType.toId(levelInfo.type);

        var bg = new DualImageButton(Assets.uiAtlas().findRegion("dialog_pause_bg"));
        bg.setPosition((640 - bg.getWidth()) / 2, 0);
        content.addActor(bg);

        // 230 above the background's bottom; each later button stacks 122 higher, and the toggles
        // sit 120 below.
        float buttonY = bg.getY() + 230;
        var titleDeco = new ImageActor(Assets.uiAtlas().findRegion("dialog_title_deco"));
        titleDeco.setPosition((640 - titleDeco.getWidth()) / 2, bg.getY() + bg.getHeight() - 128);
        content.addActor(titleDeco);

        var label = new ScoreLabel(TextResources.getInstance().getText("dlg_title_pause"), "fntTitle");
        label.setWidth(300);
        label.setFontScale(TextResources.getInstance().getScale("pause_title"));
        label.setPosition((640 - label.getWidth()) / 2, titleDeco.getY() - 60);
        label.setAlignment(Align.center);
        content.addActor(label);

        // Button shop
        var shopBtn = new ButtonActor(Assets.uiAtlas().findRegion("pause_button"));
        shopBtn.setOrigin(Align.center);
        shopBtn.setPosition(bg.getX() + (bg.getWidth() - shopBtn.getWidth()) / 2, buttonY);
        content.addActor(shopBtn);
        this.addPauseButton(shopBtn, Assets.uiAtlas().findRegion("shop_icon"), TextResources.getInstance().getText("btn_shop"));

        shopBtn.onClick(Actions.run(new Runnable() {

            @Override
            public void run() {
                ShopDialog dialog = new ShopDialog(game);
                // Added over the pause menu without closing it.
                addActor(dialog);
            }
        }));

        // button home
        var homeBtn = new ButtonActor(Assets.uiAtlas().findRegion("pause_button_yellow"));
        homeBtn.setOrigin(Align.center);
        homeBtn.setPosition(shopBtn.getX(), shopBtn.getY() + 122);
        content.addActor(homeBtn);
        this.addPauseButton(homeBtn, Assets.uiAtlas().findRegion("home_icon"), TextResources.getInstance().getText("btn_home"));

        homeBtn.onClick(Actions.run(new Runnable() {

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

        // Button replay
        var replayBtn = new ButtonActor(Assets.uiAtlas().findRegion("pause_button_yellow"));
        replayBtn.setOrigin(Align.center);
        replayBtn.setPosition(homeBtn.getX(), homeBtn.getY() + 122);
        content.addActor(replayBtn);
        this.addPauseButton(replayBtn, Assets.uiAtlas().findRegion("replay_icon"), TextResources.getInstance().getText("btn_replay"));

        replayBtn.onClick(Actions.run(new Runnable() {

            @Override
            public void run() {
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Only a restart after more than 10 moves counts as a failure: 11 moves
                        // adds one to the same mode-and-level fail key GameOverDlg uses, and 10
                        // moves does not.
                        if (levelInfo.movesUsed > 10) {
                            int fail = Prefs.getInt(modeIndex + "_Fail" + levelInfo.number, 0);
                            fail++;
                            Prefs.putInt(modeIndex + "_Fail" + levelInfo.number, fail);

                            // Flushed only when the count has changed.
                            Prefs.flush();
                        }

                        close();

                        // Logged as a Retry after close() and before the level restarts.
                        PlatformHub.getInstance().getPlatform().logEvent("level_process", "process", "Retry");
                        game.startLevel();
                    }
                }));

                // This runs as soon as runThen is called, before the close completion. In
                // GameOverDlg the retry is reported inside the completion.
                PlatformHub.getInstance().getPlatform().onRetry();
            }
        }));

        // Button continue
        var continueBtn = new ButtonActor(Assets.uiAtlas().findRegion("pause_button"));
        continueBtn.setOrigin(Align.center);
        continueBtn.setPosition(shopBtn.getX(), replayBtn.getY() + 122);
        content.addActor(continueBtn);
        this.addPauseButton(continueBtn, Assets.uiAtlas().findRegion("icon_next"), TextResources.getInstance().getText("btn_continue"));

        continueBtn.onClick(Actions.run(new Runnable() {

            @Override
            public void run() {
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                        // Resumes play after close(), inside the completion given to runThen.
                        game.resetTurn();
                    }
                }));
            }
        }));

        // Button sound
        Actor buttonSound = new ToggleImageGroup(Assets.uiAtlas().findRegion("btn_sound"), Assets.uiAtlas().findRegion("btn_sound_off"));
        buttonSound.setPosition(150, buttonY - 120);
        content.addActor(buttonSound);

        Actor buttonMusic = new SoundToggleButton(Assets.uiAtlas().findRegion("btn_music"), Assets.uiAtlas().findRegion("btn_music_off"));

        // Mirrors the sound toggle at the same y: 150 pixels in from the right of the 640 width.
        buttonMusic.setPosition(640 - buttonMusic.getWidth() - 150, buttonSound.getY());
        content.addActor(buttonMusic);

        // A tap on the overlay calls close(), not runThen, so none of the button completions
        // run; play goes on as after continue.
        overlay.setTouchable(Touchable.enabled);
        overlay.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
                game.resetTurn();
            }

        });

        // The height passed runs to the top of the continue button plus a 30-pixel margin.
        layoutContent(continueBtn.getY() + continueBtn.getHeight() + 30, Align.center);
    }

    @Override
    protected void onBack() {
        // Resumes play without the close() call the continue button makes; the null check covers a
        // dialog built without a PlayScreen.
        if (this.game != null)
            this.game.resetTurn();
    }

    @Override
    protected void onHide() {
        PlatformHub.getInstance().getPlatform().onPauseClosed();
    }

}
