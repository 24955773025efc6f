/*
 * Builds one 70 x 70 board cell for an exploding tile: the item sprite whose atlas region is named
 * by the tile colour's toString, with a "boom" Spine animation drawn over it at
 * AudioConfig.animSpeed.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import spine.SpineActor;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;

public class BoomItem extends Group {
    public BoomItem(Tile cellState) {
        setSize(70f, 70f);
        setOrigin(Align.center);
        String regionName = cellState.getColor().toString();
        TextureRegion itemRegion = Assets.itemAtlas().findRegion(regionName);
        SpriteImage itemImage = new SpriteImage(itemRegion, 70f, 70f);
        addActor(itemImage);
        SpineActor boomSpine = new SpineActor("boom", Assets.loadAtlas("spine/boom.atlas"), 0.285F);
        // 70 / 2 is integer 35, so the animation is centred on the cell and then raised 8.
        boomSpine.setPosition((70 / 2) - (boomSpine.getWidth() / 2), (70 / 2) - (boomSpine.getHeight() / 2) + 8);
        boomSpine.setTimeScale(AudioConfig.animSpeed);
        addActor(boomSpine);
    }
}
