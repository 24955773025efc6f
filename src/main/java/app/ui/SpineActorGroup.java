/*
 * Wraps an ElementActor named by the tile color, scales it to 0.7777778 about its centre and
 * centres it in a 70-unit cell, with playAnimation and stopAnimation passed straight to it.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import h3.ElementActor;
import app.model.Tile;

public class SpineActorGroup extends Group {
    ElementActor spineActor;

    public SpineActorGroup(Tile cellData) {
        spineActor = new ElementActor(cellData.getColor().toString());
        spineActor.setOrigin(spineActor.getWidth() / 2, spineActor.getHeight() / 2);
        float scale = 0.7777778f;
        spineActor.setScale(scale);
        spineActor.setPosition((70 - spineActor.getWidth()) / 2, (70 - spineActor.getHeight()) / 2);
        addActor(spineActor);
        setSize(70, 70);
    }

    public void playAnimation() {
        spineActor.playAnimation();
    }

    public void stopAnimation() {
        spineActor.stopAnimation();
    }
}
