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
   * state 0 means ready to open and 1 means opening, so repeated open calls are ignored until the
   * animation completes.
   */
  int state;

  private SpineActor closedAnim;

  public ChestActor() {
    state = 0;

    closedAnim =
        new SpineActor("ruong1", Assets.atlas("spine/ruong.atlas"), 0.16f);
    closedAnim.m0(35 - closedAnim.I() / 2, 0);
    closedAnim.setMix(AudioConfig.DEFAULT_MIX);
    addActor(closedAnim);

    addOpenAnim();

    setSize(70, 70);
  }

  public static Actor createKeyIcon() {
    return new SpriteImage(Assets.get().l("key"));
  }

  private void addOpenAnim() {
    openAnim = new SpineActor("ruong2", Assets.atlas("spine/ruong.atlas"), 0.16f);
    openAnim.m0(35 - openAnim.I() / 2, 0);
    openAnim.setMix(1.3f);
    openAnim.setCompleteCallback(new Callbacks.Callback() {

      @Override
      public void call() {
        openAnim.a0();
      }
    });
    openAnim.v0(false);
    addActor(openAnim);
  }

  public void open() {
    if (state == 0) {
      state = 1;

      openAnim.v0(true);

      // Replaces the constructor's callback so that completion also resets state to 0.
      openAnim.setCompleteCallback(new Callbacks.Callback() {

        @Override
        public void call() {
          state = 0;
          openAnim.a0();
        }
      });

      // The completion callback calls a0 on openAnim, so it is added again when O() is false.
      if (!openAnim.O()) {
        addActor(openAnim);
      }
    }
  }
}
