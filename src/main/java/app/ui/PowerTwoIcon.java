/*
 * A 70x70 icon holding the "power2" Spine animation at scale 0.164, centred horizontally and then
 * shifted 5 units right.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Icon showing the "power2" animation. */

public class PowerTwoIcon extends Group {

  public PowerTwoIcon() {
    SpineActor powerTwo =
        new SpineActor("power2", Assets.atlas("spine/power2.atlas"), 0.164f);
    powerTwo.setPosition(35 - powerTwo.getWidth() / 2 + 5, 0);
    powerTwo.setMix(AudioConfig.DEFAULT_MIX);
    addActor(powerTwo);
    setSize(70, 70);
  }
}
