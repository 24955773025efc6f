/*
 * Confirms switching from challenge mode back to normal mode. Building the content already saves
 * the level's number as the current level, before any answer. Yes turns challenge mode off and
 * flushes, then closes and calls the confirm callback inside the action given to runThen. No only
 * closes. The callback is read when Yes is clicked, so it can be set after construction.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SegmentedBar;
import audio.TextResources;
import audio.PlatformHub;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import game.LevelEngine;
import data.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class SwitchModeDialog extends BaseDialog {
    private LevelEngine levelInfo;
    private Callbacks.Callback onConfirm; // called after the yes button's hide animation

    public SwitchModeDialog(LevelEngine levelInfo) {
        this.levelInfo = levelInfo;
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        PlatformHub.getInstance().getPlatform().logScreen("SwitchBackToNormalMode");
        // Saved when the dialog is built, whatever the player answers.
        Prefs.setCurrentLevel(levelInfo.number);
        Prefs.flush();

        Actor background = new DualImageButton(Assets.gameAtlas().findRegion("mission_bg"));
        background.setPosition((640 - background.getWidth()) / 2, 300);
        content.addActor(background);

        TextureRegion titleDrawable = new TextureRegion(Assets.gameAtlas().findRegion("dialog_title_left"));
        // A flipped copy of the left cap serves as the right cap, so the bar is symmetric while
        // the atlas region stays unflipped.
        titleDrawable.flip(true, false);
        // The title bar is 300 wide and 55 high; the label spans it and is raised 5 units.
        Actor titleImage = new SegmentedBar(Assets.gameAtlas().findRegion("dialog_title_left"), Assets.gameAtlas().findRegion("dialog_title_center"), titleDrawable,
                300, 55);

        // center the title bar at the top of the background
        titleImage.setPosition(background.getX() + (background.getWidth() - titleImage.getWidth()) / 2, background.getY() + background.getHeight() - 90);
        content.addActor(titleImage);

        ScoreLabel titleLabel = new ScoreLabel(TextResources.getInstance().getText("challenge_mode"), "mission_level");
        titleLabel.setPosition(titleImage.getX(), titleImage.getY() + 5);
        titleLabel.setWidth(titleImage.getWidth());
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(TextResources.getInstance().getScale("title_ask_challenge"));
        content.addActor(titleLabel);

        ScoreLabel descLabel = new ScoreLabel(TextResources.getInstance().getText("switch_normal_mode_description"), "dialog_text");
        // Width minus 150 with an x offset of 75 leaves 75-unit margins on both sides, and the
        // text wraps inside a 160-high box.
        descLabel.setWidth(background.getWidth() - 150);
        descLabel.setHeight(160);
        descLabel.setFontScale(TextResources.getInstance().getScale("content_ask_challenge"));
        descLabel.setWrap(true);
        descLabel.setPosition(background.getX() + 75, background.getY() + 40);
        descLabel.setAlignment(Align.left);
        content.addActor(descLabel);

        final ButtonActor yesButton = WidgetFactory.buildSquareButton(TextResources.getInstance().getText("yes"));
        // Yes sits 60 from the right edge and 10 below the background; No uses a 60 margin on the
        // left at the same height.
        yesButton.setPosition(background.getX() + background.getWidth() - yesButton.getWidth() - 60, background.getY() - yesButton.getHeight() - 10);
        content.addActor(yesButton);
        yesButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Challenge mode is turned off and flushed before the close animation starts.
                Prefs.setChallengeMode(false);
                Prefs.flush();

                // Dismiss first, then notify caller
                runThen(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                close();
                                // The caller is notified only after close, and only if a callback
                                // was set.
                                if (onConfirm != null)
                                    onConfirm.call();
                            }
                        })
                );
            }
        }));

        ButtonActor noButton = WidgetFactory.buildSquareButton(TextResources.getInstance().getText("no"));
        noButton.setPosition(background.getX() + 60, yesButton.getY());
        content.addActor(noButton);
        noButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {

                runThen(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        })
                );
            }
        }));

    }

    /**
     * Read at click time, so it can be set any time before Yes is clicked.
     */
    public void setConfirmCallback(Callbacks.Callback callback) {
        this.onConfirm = callback;
    }
}
