package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.model.Tile;
import ui.widgets.Assets;

public class FishItem extends Group {
    ScoreLabel countLabel;

    public FishItem(Tile cellState) {
    }

    /**
     * Blank text is shown when the count is zero or less.
     */
    public Actor addFishSprite(Tile cellState, int x, int y) {
        countLabel.setText(cellState.count > 0 ? cellState.count + "" : " ");
        countLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.25f), Actions.scaleTo(1f, 1f, 0.1f)));
        SpriteImage fishSprite = new SpriteImage(Assets.itemAtlas().findRegion("fish"));
        fishSprite.setAlign(1);
        fishSprite.setScale(0.7f);
        // The sprite is centred in grid cell (x, y) of 70-unit cells. For example, x = 2 places
        // its left edge at 140 + (70 - width) / 2.
        fishSprite.setPosition((x * 70f) + ((70 - fishSprite.getWidth()) / 2), (y * 70f) + ((70 - fishSprite.getHeight()) / 2));
        addActor(fishSprite);
        return fishSprite;
    }
}
