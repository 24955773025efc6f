package app.ui;

import game.Callbacks;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Hands out pyramids and shows how many are left. */

public class PyramidDispenser extends w2.e_2 {

  int count;
  SpineActor hocaAnim;
  ScoreLabel countLabel;

  public PyramidDispenser() {
    hocaAnim =
        new SpineActor("hoca", Assets.atlas("spine/hoca.atlas"), 0.077f, "1", true);

    hocaAnim.m0(70 - hocaAnim.I() / 2, 2);
    hocaAnim.setMix(AudioConfig.DEFAULT_MIX);
    F0(hocaAnim);

    // Seven pyramids in total. takePyramid counts down from here and returns null once count is
    // zero.
    count = 7;

    countLabel = new ScoreLabel("" + count, "fntFish");
    countLabel.M0(0.85f);
    countLabel.K0(1);
    y2.d_2<ScoreLabel> _countLabel = new y2.d_2<ScoreLabel>(countLabel);

    _countLabel.r0(countLabel.d(), countLabel.f());
    _countLabel.m0(115, 84);
    _countLabel.b1(true);

    _countLabel.k0(1);
    F0(_countLabel);

    r0(140, 140);
  }

  public static w2.b_2 createPyramidIcon() {
    // Same sprite as takePyramid, but count is not touched.
    return new SpriteImage(Assets.get().l("bigpyramid"));
  }

  public w2.b_2 takePyramid() {
    if (count > 0) {
      w2.b_2 pyramidActor = new SpriteImage(Assets.get().l("bigpyramid"));
      pyramidActor.k0(1);
      pyramidActor.p0(0.3f);
      pyramidActor.m0(r2.g_2.l(50f, 90f) - pyramidActor.I() / 2,
          r2.g_2.l(50f, 90f) - pyramidActor.x() / 2);
      F0(pyramidActor);

      pyramidActor.j(x2.a_2.y(0.6f, 0.6f, 0.2f));

      count--;
      countLabel.P0("" + count);
      countLabel.B().j(
          x2.a_2.C(x2.a_2.y(1.5f, 1.5f, 0.3f), x2.a_2.x(1.0f, 1.0f)));

      // Runs once, on the call that takes the last pyramid. The label fades, hoca plays "2" and
      // then stays on "3", and the finish sprite hides the label when its actions end.
      if (count == 0) {
        hocaAnim.setMix(1f);
        countLabel.j(x2.a_2.c(0f, .4f));

        hocaAnim.playAnimation("2", new Callbacks.Callback() {

          @Override
          public void call() {
            hocaAnim.setAnimation("3");
          }
        });

        SpriteImage finishBling = new SpriteImage(Assets.fx().l("finish"));
        finishBling.m0(countLabel.B().J() - 6, countLabel.B().L() - 5);
        finishBling.j(x2.a_2.E(x2.a_2.b(0),
            x2.a_2.x(8f, 8f),
            x2.a_2.n(x2.a_2.z(0.6f, 0.6f, 0.5f, r2.f_2.R),
                x2.a_2.c(1, 0.3f)),
            x2.a_2.u(new Runnable() {

              @Override
              public void run() {
                countLabel.v0(false);
              }
            })));
        F0(finishBling);
      }

      return pyramidActor;
    }
    return null;
  }
}
