/*
 * A 70 x 70 fish goal cell: a fish sprite at 0.7 scale, with the remaining count in a
 * transformable container at the bottom-right corner. addFishSprite refreshes that count, bumps
 * the label and adds another fish sprite placed by grid coordinates.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import ui.widgets.Assets;

public class FishItem extends Group {
    ScoreLabel countLabel;

    /** The fish, and the count label (cell.count) that addFishSprite updates, as on the boat. */
    public FishItem(Tile cellState) {
        SpriteImage fish = new SpriteImage(Assets.itemAtlas().findRegion("fish"));
        fish.setScale(0.7f);
        fish.setPosition((70 - fish.getWidth()) / 2, (70 - fish.getHeight()) / 2);
        addActor(fish);
        countLabel = new ScoreLabel(cellState.count + "", "fntFish");
        countLabel.setAlignment(Align.center);
        Container<ScoreLabel> labelBox = new Container<>(countLabel);
        labelBox.setSize(countLabel.getPrefWidth(), countLabel.getPrefHeight());
        labelBox.setPosition(70 - labelBox.getWidth(), 0);
        // Transform and a centred origin let the scale pulse in addFishSprite grow the label from
        // its middle.
        labelBox.setTransform(true);
        labelBox.setOrigin(Align.center);
        addActor(labelBox);
        setSize(70, 70);
    }

    public Actor addFishSprite(Tile cellState, int x, int y) {
        // A count of 0 or less shows a single space instead of a number.
        countLabel.setText(cellState.count > 0 ? cellState.count + "" : " ");
        countLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.25f), Actions.scaleTo(1f, 1f, 0.1f)));
        SpriteImage fishSprite = new SpriteImage(Assets.itemAtlas().findRegion("fish"));
        fishSprite.setAlign(Align.center);
        fishSprite.setScale(0.7f);
        // Example: x = 1, y = 2 places the sprite at 70 + (70 - w) / 2, 140 + (70 - h) / 2 within
        // this group, where w and h are the unscaled region size.
        fishSprite.setPosition((x * 70f) + ((70 - fishSprite.getWidth()) / 2), (y * 70f) + ((70 - fishSprite.getHeight()) / 2));
        addActor(fishSprite);
        return fishSprite;
    }
}
