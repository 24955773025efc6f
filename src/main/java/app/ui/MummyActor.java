/*
 * Shows the mummy as mummyView, a frame built from the tile's level, and keeps pendingView, a
 * hidden transparent frame for the next look. updateState fades the pending frame in over 0.6 s
 * while the current one fades out. It then makes the pending frame current and, unless the tile
 * has sqEmpty, prepares a new pending one. Each frame is a "mummy" + level Spine animation, and
 * odd levels add a pulsing candle sprite on top.
 */
package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/**
 * Mummy rendered from Spine animations; the next frame is prepared hidden and faded in
 * when the state changes.
 */
public class MummyActor extends Group {

  private final float scale = 0.7f;
  private Group mummyView;
  private Group pendingView;

  public MummyActor(Tile state) {
    setupMummy(state);
  }

  /** Builds the frame for a mummy level; odd levels also get a pulsing sprite. */
  private static Group createMummyFrame(int mummyLevel) {
    Group mummyGroup = new Group();
    mummyGroup.setSize(70, 70);

    // Odd levels use scale 0.15 and even levels 0.135; levels 2 and up load from the "mummylv"
    // atlas, lower ones from "mummy".
    boolean isOdd = mummyLevel % 2 != 0;
    float fileScale = isOdd ? 0.15f : 0.135f;
    String folderName = mummyLevel >= 2 ? "mummylv" : "mummy";

    SpineActor tree = new SpineActor("mummy" + mummyLevel,
        Assets.atlas("spine/" + folderName + ".atlas"), fileScale);
    tree.setPosition(35 - tree.getWidth() / 2, 0);
    tree.setMix(AudioConfig.DEFAULT_MIX);
    mummyGroup.addActor(tree);
    tree.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostTreeVoice);
      }
    });

    // Odd levels get a centred "khoi" sprite that pulses forever: alpha 0.8 to 1 over 1.2 s and
    // scale 0.95 to 1 over 1.6 s, both at once.
    if (mummyLevel % 2 == 1) {
      Actor candleView =
          new SpriteImage(Assets.atlas(AudioConfig.atlasDir + "candle.atlas")
              .findRegion("khoi"));
      candleView.setOrigin(Align.center);
      candleView.setScale(0.95f);
      candleView.setPosition((70 - candleView.getWidth()) / 2,
          (70 - candleView.getHeight()) / 2);

      candleView.addAction(Actions.forever(Actions.parallel(
          Actions.sequence(Actions.alpha(0.8f, 0.6f), Actions.alpha(1, 0.6f)),
          Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.8f),
              Actions.scaleTo(1, 1, 0.8f)))));
      mummyGroup.addActor(candleView);
    }

    return mummyGroup;
  }

  public static Actor createMummyIcon() {
    // Level 0 is even, so the icon has no candle sprite.
    return createMummyFrame(0);
  }

  /**
   * pendingView holds the hidden pending frame; any earlier pending frame gets remove() before
   * it is replaced.
   */
  private void swapFrame(int newLevel) {
    if (pendingView != null) {
      pendingView.remove();
    }
    // Maps 0 to 1, 1 to 0, 2 to 3, and any level above 2 to 2; for example 3 gives 2. Levels below
    // 0 give 1.
    int nextMummyLevel = newLevel < 2 ? newLevel == 1 ? 0 : 1 : newLevel == 2 ? 3 : 2;
    pendingView = createMummyFrame(nextMummyLevel);
    pendingView.setVisible(false);
    pendingView.setColor(1, 1, 1, 0);
    addActor(pendingView);
  }

  private void setupMummy(Tile state) {
    // state.level picks the first frame directly; the mapping in swapFrame applies only to pending
    // frames.
    mummyView = createMummyFrame(state.level);
    addActor(mummyView);
    mummyView.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostTreeVoice);
      }
    });

    // Builds the hidden next frame at once, so the first updateState already has a frame to fade
    // in.
    swapFrame(state.level);

    setSize(70, 70);
  }

  public Actor getMummyView() {
    return mummyView;
  }

  public void updateState(Tile newState) {
    // Level 5 drops the mummyView reference, so the next fade-in skips remove() on it, and prepares
    // frame 1 through swapFrame(0).
    if (newState.level == 5) {
      mummyView = null;
      swapFrame(0);
      return;
    }

    // With no pending frame, for instance after an sqEmpty state, the call does nothing.
    if (pendingView != null) {
      final Tile state = newState;

      // The frame is still at alpha 0 from swapFrame, so making it visible shows nothing until the
      // alpha action runs.
      pendingView.setVisible(true);

      pendingView.addAction(Actions.sequence(Actions.alpha(1, 0.6f),
          Actions.run(new Runnable() {

            @Override
            public void run() {
              if (mummyView != null) {
                mummyView.remove();
              }

              mummyView = pendingView;
              pendingView = null;

              // An sqEmpty tile leaves pendingView null, so later updateState calls do nothing
              // until a level 5 state prepares a frame again.
              if (!state.hasType(Tile.Type.sqEmpty)) {
                swapFrame(state.level);
              }
            }
          })));

      // The old frame fades over the same 0.6 s and is removed in the runnable above.
      if (mummyView != null) {
        mummyView.addAction(Actions.alpha(0, 0.6f));
      }
    }
  }
}
