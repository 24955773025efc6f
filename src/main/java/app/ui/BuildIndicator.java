package app.ui;

import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Build progress shown as a sequence of Spine animations. */

public class BuildIndicator extends w2.e_2 {

  private SpineActor currentBuild;
  private boolean finished;
  /**
   * stage counts down 3, 2, 1, 0. Reaching 0 sets finished, and later advanceBuild calls do
   * nothing.
   */
  private int stage = 3;

  public BuildIndicator() {
    showInitialBuild();
  }

  private SpineActor createBuildAnim(int index) {
    // Stage 3 sits at y 3; stages 0–2 sit at y −4.
    float yOff = index < 3 ? -4f : 3f;
    SpineActor build =
        new SpineActor("build" + index, Assets.atlas("spine/build3.atlas"), 0.25f);
    build.m0(35f - build.I() / 2f, yOff);
    build.setMix(AudioConfig.DEFAULT_MIX);
    return build;
  }

  public static w2.b_2 createBuildIcon() {
    w2.e_2 icon = new w2.e_2();
    icon.r0(70f, 70f);
    SpineActor build =
        new SpineActor("build0", Assets.atlas("spine/build3.atlas"), 0.3f);
    build.m0(35f - build.I() / 2f, 0f);
    build.setMix(AudioConfig.DEFAULT_MIX);
    icon.F0(build);
    return icon;
  }

  private void showInitialBuild() {
    currentBuild = createBuildAnim(stage);
    F0(currentBuild);
    r0(70f, 70f);
  }

  public void advanceBuild(int order) {
    if (finished) return;
    stage--;
    if (stage == 0) {
      finished = true;
    }

    // Cross-fade: the old build fades over 0.5 while the new one fades in, and only then does
    // currentBuild point to the new one.
    currentBuild.j(x2.a_2.c(0f, 0.5f));

    SpineActor nextBuild = createBuildAnim(stage);
    nextBuild.v0(false);
    F0(nextBuild);
    nextBuild.g0(1f, 1f, 1f, 0f);
    nextBuild.v0(true);

    nextBuild.j(x2.a_2.C(x2.a_2.c(1f, 0.5f),
        x2.a_2.u(new Runnable() {
          @Override
          public void run() {
            currentBuild.a0();
            currentBuild = nextBuild;
          }
        })));

    // The fire effect is added once, on the step from 3 to 2.
    if (stage == 2) {
      EffectActor fxFire =
          new EffectActor("effects/torch_fire.xml", Assets.torchData());
      fxFire.m0(35f, 0f);
      F0(fxFire);
      fxFire.restart();
    }
  }
}
