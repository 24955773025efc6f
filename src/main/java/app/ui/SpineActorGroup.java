package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import h3.ElementActor;
import app.model.Tile;

public class SpineActorGroup extends Group {
    ElementActor spineActor;

    public SpineActorGroup(Tile cellData) {
        spineActor = new ElementActor(cellData.getColor().toString());
        spineActor.j0(spineActor.I() / 2, spineActor.x() / 2);
        // 0.7777778 is about 7/9, the same factor CellView and ColorLockerGroup use.
        float scale = 0.7777778f;
        spineActor.p0(scale);
        spineActor.m0((70 - spineActor.I()) / 2, (70 - spineActor.x()) / 2);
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
