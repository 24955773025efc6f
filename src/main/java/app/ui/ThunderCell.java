/*
 * Draws a 70-unit cell in two layers. The bottom layer is a color background sprite stretched to
 * 70 by 70, using the region named by the tile color. Above it, a separate landmine group holds a
 * thunder spine actor centred at (35, 35).
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class ThunderCell extends Group {
    public ThunderCell(Tile cellData) {
        setSize(70, 70);
        setOrigin(Align.center);

        // Add individual cell background
        String regionName = cellData.getColor().toString();
        SpriteImage cellImage = new SpriteImage(Assets.getGameAtlas().findRegion(regionName), 70, 70);
        addActor(cellImage);

        //地雷
        Group landmine = new Group();
        landmine.setSize(70, 70);
        landmine.setOrigin(Align.center);
        // The landmine group has its own centre origin, so the rotation for orientation 2 turns
        // the thunder in place and leaves the background as it is.
        addActor(landmine);

        float scale = 0.285f;
        SpineActor thunderActor = new SpineActor("thunder", Assets.getSpineAtlas("spine/thunder.atlas"), scale);
        //居中
        thunderActor.setPosition(35 - thunderActor.getWidth() / 2, 35 - thunderActor.getHeight() / 2);
        thunderActor.setTimeScale(AudioConfig.animSpeed);
        landmine.addActor(thunderActor);
        // Only orientation 2 gets rotateBy(90); any other value leaves the landmine group unchanged.
        if (cellData.orientation == 2) {
            landmine.rotateBy(90);
        }
    }
}
