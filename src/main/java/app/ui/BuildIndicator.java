/*
 * Shows one "build" Spine animation per stage, starting at build3, and each advanceBuild steps
 * down one stage with a cross-fade. The old actor fades out over 0.5 s while the next fades in
 * over the same time. When the fade-in ends the old actor is removed and currentBuild points to
 * the new one. Reaching stage 0 sets finished, and later calls return at once.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Build progress shown as a sequence of Spine animations. */

public class BuildIndicator extends Group {

  private SpineActor currentBuild;
  private boolean finished;
  /**
   * Counts down 3, 2, 1, 0 and names the animation shown, "build" + stage.
   */
  private int stage = 3;

  public BuildIndicator() {
    showInitialBuild();
  }

  private SpineActor createBuildAnim(int index) {
    // Stages 0-2 sit 4 units lower; stage 3 sits 3 units higher.
    float yOff = index < 3 ? -4f : 3f;
    SpineActor build =
        new SpineActor("build" + index, Assets.atlas("spine/build3.atlas"), 0.25f);
    build.setPosition(35f - build.getWidth() / 2f, yOff);
    build.setMix(AudioConfig.DEFAULT_MIX);
    return build;
  }

  public static Actor createBuildIcon() {
    Group icon = new Group();
    icon.setSize(70f, 70f);
    SpineActor build =
        new SpineActor("build0", Assets.atlas("spine/build3.atlas"), 0.3f);
    build.setPosition(35f - build.getWidth() / 2f, 0f);
    build.setMix(AudioConfig.DEFAULT_MIX);
    icon.addActor(build);
    return icon;
  }

  private void showInitialBuild() {
    currentBuild = createBuildAnim(stage);
    addActor(currentBuild);
    setSize(70f, 70f);
  }

  public void advanceBuild(int order) {
    if (finished) return;
    stage--;
    // The call that reaches 0 still fades in build0; only later calls are ignored.
    if (stage == 0) {
      finished = true;
    }

    // currentBuild changes only when the fade-in ends, so a second call within 0.5 s fades the
    // same old actor again.
    currentBuild.addAction(Actions.alpha(0f, 0.5f));

    SpineActor nextBuild = createBuildAnim(stage);
    nextBuild.setVisible(false);
    addActor(nextBuild);
    // Alpha is set to 0 before the actor is shown, so it fades in from fully transparent.
    nextBuild.setColor(1f, 1f, 1f, 0f);
    nextBuild.setVisible(true);

    nextBuild.addAction(Actions.sequence(Actions.alpha(1f, 0.5f),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            currentBuild.remove();
            currentBuild = nextBuild;
          }
        })));

    // Stage 2 is reached by the first advance, so the torch fire starts at (35, 0), the bottom
    // centre, on that call.
    if (stage == 2) {
      EffectActor fxFire =
          new EffectActor("effects/torch_fire.xml", Assets.torchData());
      fxFire.setPosition(35f, 0f);
      addActor(fxFire);
      fxFire.restart();
    }
  }
}
