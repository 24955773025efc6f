package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SegmentedBar;
import audio.TextResources;
import audio.PlatformHub;
import core.Callbacks;
import core.LevelEngine;
import core.Prefs;
import d2.TextureRegion;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;
import w2.Actor;
import x2.Actions;

/**
 * Asks whether to leave challenge mode. Yes clears the challenge flag and then calls the confirm
 * callback.
 */
public class SwitchModeDialog extends BaseDialog {
    private LevelEngine pendingMode;
    private Callbacks.Callback onConfirm; // called after the yes button's hide animation

    public SwitchModeDialog(LevelEngine targetMode) {
        this.pendingMode = targetMode;
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        PlatformHub.getInstance().getPlatform().logScreen("SwitchBackToNormalMode");
        // Saved when the dialog is built, before any answer, so pressing No keeps this level too.
        Prefs.setLevel(pendingMode.level);
        Prefs.flush();

        Actor background = new DualImageButton(Assets.gameAtlas().l("mission_bg"));
        background.m0((640 - background.I()) / 2, 300);
        content.F0(background);

        TextureRegion titleDrawable = new TextureRegion(Assets.gameAtlas().l("dialog_title_left"));
        titleDrawable.a(true, false);
        Actor titleImage = new SegmentedBar(Assets.gameAtlas().l("dialog_title_left"), Assets.gameAtlas().l("dialog_title_center"), titleDrawable,
                300, 55);

        // center the title bar at the top of the background
        titleImage.m0(background.J() + (background.I() - titleImage.I()) / 2, background.L() + background.x() - 90);
        content.F0(titleImage);

        ScoreLabel titleLabel = new ScoreLabel(TextResources.getInstance().getText("challenge_mode"), "mission_level");
        titleLabel.m0(titleImage.J(), titleImage.L() + 5);
        titleLabel.w0(titleImage.I());
        titleLabel.K0(1);
        titleLabel.M0(TextResources.getInstance().getFontScale("title_ask_challenge"));
        content.F0(titleLabel);

        ScoreLabel descLabel = new ScoreLabel(TextResources.getInstance().getText("switch_normal_mode_description"), "dialog_text");
        descLabel.w0(background.I() - 150);
        descLabel.i0(160);
        descLabel.M0(TextResources.getInstance().getFontScale("content_ask_challenge"));
        descLabel.R0(true);
        descLabel.m0(background.J() + 75, background.L() + 40);
        descLabel.K0(8);
        content.F0(descLabel);

        final ButtonActor yesButton = WidgetFactory.buildSquareButton(TextResources.getInstance().getText("yes"));
        yesButton.m0(background.J() + background.I() - yesButton.I() - 60, background.L() - yesButton.x() - 10);
        content.F0(yesButton);
        yesButton.setClickAction(Actions.u(new Runnable() {
            @Override
            public void run() {
                // Saved before the dismiss animation, so it holds even when no confirm callback is
                // set.
                Prefs.setChallengeMode(false);
                Prefs.flush();

                // Dismiss first, then notify caller
                runThen(
                        Actions.u(new Runnable() {
                            @Override
                            public void run() {
                                // onConfirm stays null unless setConfirmCallback was called. It is
                                // read at click time, so setting it after the build still works.
                                dismiss();
                                if (onConfirm != null)
                                    onConfirm.call();
                            }
                        })
                );
            }
        }));

        ButtonActor noButton = WidgetFactory.buildSquareButton(TextResources.getInstance().getText("no"));
        noButton.m0(background.J() + 60, yesButton.L());
        content.F0(noButton);
        noButton.setClickAction(Actions.u(new Runnable() {
            @Override
            public void run() {

                runThen(
                        Actions.u(new Runnable() {
                            @Override
                            public void run() {
                                // No leaves the challenge flag as it was.
                                dismiss();
                            }
                        })
                );
            }
        }));

    }

    public void setConfirmCallback(Callbacks.Callback callback) {
        this.onConfirm = callback;
    }
}
