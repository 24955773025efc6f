package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Icon showing the "power1" animation. */

public class PowerOneIcon extends Group {

  public PowerOneIcon() {
    SpineActor powerOne =
        new SpineActor("power1", Assets.atlas("spine/power1.atlas"), 0.23f);
    // 35 is half of the 70 passed to setSize; half of getWidth() is taken off that midpoint.
    powerOne.setPosition(35 - powerOne.getWidth() / 2, 0);
    powerOne.setMix(AudioConfig.DEFAULT_MIX);
    addActor(powerOne);
    setSize(70, 70);
  }
}
