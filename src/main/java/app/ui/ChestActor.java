/*
 * Shows a chest as a closed "ruong1" animation that stays in place, with a hidden "ruong2" opening
 * animation on top. open shows the opening animation only while state is 0, sets state to 1, and
 * installs a completion callback. The callback sets state back to 0 and detaches the opening
 * actor, and the next open adds it again.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.Callbacks;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Chest that plays its opening animation when opened with a key. */

public class ChestActor extends Group {

  SpineActor openAnim;
  /**
   * 0 when the chest can be opened, 1 while the opening animation plays.
   */
  int state;

  private SpineActor closedAnim;

  public ChestActor() {
    state = 0;

    closedAnim =
        new SpineActor("ruong1", Assets.atlas("spine/ruong.atlas"), 0.16f);
    closedAnim.setPosition(35 - closedAnim.getWidth() / 2, 0);
    closedAnim.setMix(AudioConfig.DEFAULT_MIX);
    addActor(closedAnim);

    addOpenAnim();

    setSize(70, 70);
  }

  public static Actor createKeyIcon() {
    return new SpriteImage(Assets.get().findRegion("key"));
  }

  private void addOpenAnim() {
    openAnim = new SpineActor("ruong2", Assets.atlas("spine/ruong.atlas"), 0.16f);
    openAnim.setPosition(35 - openAnim.getWidth() / 2, 0);
    // Uses a mix of 1.3 instead of AudioConfig.DEFAULT_MIX.
    openAnim.setMix(1.3f);
    // Only a first completion before any open uses this callback; open replaces it with one that
    // also resets state.
    openAnim.setCompleteCallback(new Callbacks.Callback() {

      @Override
      public void call() {
        openAnim.remove();
      }
    });
    openAnim.setVisible(false);
    addActor(openAnim);
  }

  public void open() {
    // Calls made while an opening plays (state 1) do nothing.
    if (state == 0) {
      state = 1;

      openAnim.setVisible(true);

      // Set on every open, so the latest callback is the one in force.
      openAnim.setCompleteCallback(new Callbacks.Callback() {

        @Override
        public void call() {
          state = 0;
          openAnim.remove();
        }
      });

      // The completion callback calls remove on openAnim, so it is added again when hasParent() is
      // false.
      if (!openAnim.hasParent()) {
        addActor(openAnim);
      }
    }
  }
}
