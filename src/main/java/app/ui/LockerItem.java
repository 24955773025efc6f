package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.model.Tile;
import spine.SpineActor;
import ui.widgets.AudioConfig;

public class LockerItem extends Group {
    private SpineActor lockerAnim;

    public LockerItem(Tile cellState) {
        // The animation name is built from lockerId. The animation is centred in a 70 x 70 cell
        // and slowed to AudioConfig.animSpeed.
        lockerAnim = new SpineActor("sLocker_" + cellState.lockerId, ui.widgets.Assets.loadAtlas("spine/sLocker.atlas"), 0.22f);
        lockerAnim.setPosition((70f / 2) - (lockerAnim.getWidth() / 2), 0);
        lockerAnim.setTimeScale(AudioConfig.animSpeed);
        addActor(lockerAnim);
        setSize(70f, 70f);
    }
}
