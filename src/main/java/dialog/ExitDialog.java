/*
 * Builds a small yes/no dialog: a background panel centred across 640 units, a wrapped title
 * asking whether to leave, and two buttons along the panel's lower edge. Yes ends the app through
 * Gdx.app.exit; no closes the dialog.
 */
package dialog;

import app.dialog.BaseDialog;
import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import audio.TextResources;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import ui.widgets.Assets;

/**
 * Asks whether to leave the game: yes quits, no closes the dialog.
 */
public class ExitDialog extends BaseDialog {

    @Override
    protected void buildContent() {
        super.buildContent();
        Actor bg = new DualImageButton(Assets.dialogAtlas().findRegion("dialog_small_bg"));
        bg.setPosition((640 - bg.getWidth()) / 2, 250);
        content.addActor(bg);

        ScoreLabel title = new ScoreLabel(TextResources.getInstance().getText("title_ask_exit"), "fntTitle");
        title.setFontScale(TextResources.getInstance().getScale("title_ask_exit"));
        // The title is the panel's width less 40 units on each side, and its x of bg.x + 40
        // matches that margin; its y puts it 220 units below the panel's top.
        title.setWidth(bg.getWidth() - 80);
        title.setWrap(true);
        title.setAlignment(Align.center);
        title.setPosition(bg.getX() + 40, bg.getY() + bg.getHeight() - 220);
        content.addActor(title);

        addButton("yes", bg.getX() + 60, bg.getY() + 80, new Runnable() {
            @Override
            public void run() {
                Gdx.app.exit();
            }
        });
        addButton("no", bg.getX() + bg.getWidth() - 60, bg.getY() + 80, new Runnable() {
            @Override
            public void run() {
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        });
    }

    /** A button whose left (yes) or right (no) edge is at x. */
    private void addButton(String text, float x, float y, Runnable action) {
        ButtonActor button = new ButtonActor(Assets.dialogAtlas().findRegion("long_button_bg"));
        // Only "yes" is placed by its left edge; any other text is placed by its right edge. For
        // example, no at bg.x + width - 60 starts one button width further left, so both buttons
        // keep 60 units from the panel's sides.
        button.setPosition(text.equals("yes") ? x : x - button.getWidth(), y);
        // The same string serves as the button's text key, so "yes" and "no" must exist in
        // TextResources.
        button.addLabel(TextResources.getInstance().getText(text), "button", 0, 0);
        button.onClick(Actions.run(action));
        content.addActor(button);
    }
}
