package app.ui;

import audio.SoundManager;
import game.GameState;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/**
 * Mummy rendered from Spine animations; the next frame is prepared hidden and faded in
 * when the state changes.
 */
public class MummyActor extends w2.e_2 {

  private final float scale = 0.7f;
  private w2.e_2 mummyView;
  private w2.e_2 candleView;

  public MummyActor(GameState state) {
    setupMummy(state);
  }

  /** Builds the frame for a mummy level; odd levels also get a pulsing sprite. */
  private static w2.e_2 createMummyFrame(int mummyLevel) {
    w2.e_2 mummyGroup = new w2.e_2();
    mummyGroup.r0(70, 70);

    // Even levels use file scale 0.135 and odd levels 0.15; levels 2 and up load the mummylv
    // atlas.
    boolean isOdd = mummyLevel % 2 != 0;
    float fileScale = isOdd ? 0.15f : 0.135f;
    String folderName = mummyLevel >= 2 ? "mummylv" : "mummy";

    SpineActor tree = new SpineActor("mummy" + mummyLevel,
        Assets.atlas("spine/" + folderName + ".atlas"), fileScale);
    tree.m0(35 - tree.I() / 2, 0);
    tree.setMix(AudioConfig.DEFAULT_MIX);
    mummyGroup.F0(tree);
    tree.k(new z2.c_2() {
      @Override
      public void l(w2.f_2 event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostTreeVoice);
      }
    });

    // The sprite is added for levels 1, 3, 5 and so on.
    if (mummyLevel % 2 == 1) {
      w2.b_2 candleView =
          new SpriteImage(Assets.atlas(AudioConfig.ATLAS_DIR + "candle.atlas")
              .l("khoi"));
      candleView.k0(1);
      candleView.p0(0.95f);
      candleView.m0((70 - candleView.I()) / 2,
          (70 - candleView.x()) / 2);

      candleView.j(x2.a_2.g(x2.a_2.n(
          x2.a_2.C(x2.a_2.c(0.8f, 0.6f), x2.a_2.c(1, 0.6f)),
          x2.a_2.C(x2.a_2.y(0.95f, 0.95f, 0.8f),
              x2.a_2.y(1, 1, 0.8f)))));
      mummyGroup.F0(candleView);
    }

    return mummyGroup;
  }

  public static w2.b_2 createMummyIcon() {
    return createMummyFrame(0);
  }

  /**
   * candleView holds the hidden pending frame; any earlier pending frame gets a0 before it is
   * replaced.
   */
  private void swapFrame(int newLevel) {
    if (candleView != null) {
      candleView.a0();
    }
    // Maps the level to the pending frame: 0 → 1, 1 → 0, 2 → 3, and 3 or above → 2.
    int nextMummyLevel = newLevel < 2 ? newLevel == 1 ? 0 : 1 : newLevel == 2 ? 3 : 2;
    candleView = createMummyFrame(nextMummyLevel);
    candleView.v0(false);
    candleView.g0(1, 1, 1, 0);
    F0(candleView);
  }

  private void setupMummy(GameState state) {
    mummyView = createMummyFrame(state.level);
    F0(mummyView);
    mummyView.k(new z2.c_2() {
      @Override
      public void l(w2.f_2 event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostTreeVoice);
      }
    });

    // The pending frame is prepared right away so the first updateState has something to fade in.
    swapFrame(state.level);

    r0(70, 70);
  }

  public w2.b_2 getMummyView() {
    return mummyView;
  }

  public void updateState(GameState newState) {
    // Level 5 drops the mummyView reference, so the next fade-in skips a0 on it, and prepares
    // frame 1 through swapFrame(0).
    if (newState.level == 5) {
      mummyView = null;
      swapFrame(0);
      return;
    }

    // Without a pending frame this call does nothing.
    if (candleView != null) {
      final GameState state = newState;

      candleView.v0(true);

      // After the 0.6 fade-in the pending frame becomes mummyView. A new pending frame is prepared
      // only while the state has no sqEmpty tile.
      candleView.j(x2.a_2.C(x2.a_2.c(1, 0.6f),
          x2.a_2.u(new Runnable() {

            @Override
            public void run() {
              if (mummyView != null) {
                mummyView.a0();
              }

              mummyView = candleView;
              candleView = null;

              if (!state.contains(GameState.Tile.sqEmpty)) {
                swapFrame(state.level);
              }
            }
          })));

      if (mummyView != null) {
        mummyView.j(x2.a_2.c(0, 0.6f));
      }
    }
  }
}
