/*
 * A 140 x 70 pumpkin goal: a pumpkin Spine animation with a count label in a scalable container
 * near its lower left. addCountSprite refreshes the count, bumps the label and adds a pumpkin
 * icon. createIcon builds the same icon on its own; both use the pumpkin atlas under
 * AudioConfig.atlasDir.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import spine.SpineActor;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;

public class PumpkinItem extends Group {
    SpineActor pumpkinAnim;
    ScoreLabel countLabel;

    public PumpkinItem(Tile cellState) {
        pumpkinAnim = new SpineActor("pumpkin", Assets.loadAtlas("spine/pumpkin.atlas"), 0.195F);
        // Centred across the 140 width and resting on the bottom edge.
        pumpkinAnim.setPosition((140f / 2) - (pumpkinAnim.getWidth() / 2), 0);
        addActor(pumpkinAnim);
        countLabel = new ScoreLabel(cellState.count + "", "fntBoat");
        countLabel.setSize(32, 22);
        countLabel.setAlignment(Align.center);
        Container<ScoreLabel> labelBox = new Container<>(countLabel);
        // The box takes the label's fixed 32 x 22 size rather than its preferred size; transform
        // and a centred origin let addCountSprite pulse it in place.
        labelBox.setSize(countLabel.getWidth(), countLabel.getHeight());
        labelBox.setPosition(13, 17);
        labelBox.setTransform(true);
        labelBox.setOrigin(Align.center);
        addActor(labelBox);
        setSize(140f, 70f);
    }

    public static Actor createIcon() {
        TextureAtlas atlas = ui.widgets.Assets.loadAtlas(AudioConfig.atlasDir + "pumpkin.atlas");
        SpriteImage pumpkinIcon = new SpriteImage(atlas.findRegion("qua bi 2"));
        return pumpkinIcon;
    }


    public Actor addCountSprite(Tile cellState) {
        // A count of 0 or less shows a single space.
        countLabel.setText(cellState.count > 0 ? cellState.count + "" : " ");
        countLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.25f), Actions.scaleTo(1f, 1f, 0.1f)));
        // Each call adds another icon at (18, 15) and returns it to the caller.
        TextureAtlas atlas = ui.widgets.Assets.loadAtlas(AudioConfig.atlasDir + "pumpkin.atlas");
        SpriteImage pumpkinIcon = new SpriteImage(atlas.findRegion("qua bi 2"));
        pumpkinIcon.setPosition(18, 15);
        addActor(pumpkinIcon);
        return pumpkinIcon;
    }
}
