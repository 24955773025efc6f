/*
 * Shows a "hoca" Spine animation and a scaled count label that starts at 7. Each takePyramid while
 * the count is above zero adds a growing pyramid sprite at a random spot, counts down and makes
 * the label pop. The call that reaches zero fades out the label, plays animation "2" and then "3",
 * and drops a bouncing "finish" sprite, after which the label is hidden. The method returns the
 * new pyramid actor, or null once the count is zero.
 */
package app.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Hands out pyramids and shows how many are left. */

public class PyramidDispenser extends Group {

  int count;
  SpineActor hocaAnim;
  ScoreLabel countLabel;

  public PyramidDispenser() {
    hocaAnim =
        new SpineActor("hoca", Assets.atlas("spine/hoca.atlas"), 0.077f, "1", true);

    // Centres the animation on x = 70, the middle of the 140-wide group.
    hocaAnim.setPosition(70 - hocaAnim.getWidth() / 2, 2);
    hocaAnim.setMix(AudioConfig.DEFAULT_MIX);
    addActor(hocaAnim);

    count = 7;

    countLabel = new ScoreLabel("" + count, "fntFish");
    countLabel.setFontScale(0.85f);
    countLabel.setAlignment(Align.center);
    // The label is wrapped so the wrapper can be scaled: setTransform(true) lets scale actions
    // take effect, and the centred origin keeps the pop centred. countLabel.getParent() below
    // refers to this container.
    Container<ScoreLabel> labelBox = new Container<ScoreLabel>(countLabel);

    labelBox.setSize(countLabel.getPrefWidth(), countLabel.getPrefHeight());
    labelBox.setPosition(115, 84);
    labelBox.setTransform(true);

    labelBox.setOrigin(Align.center);
    addActor(labelBox);

    setSize(140, 140);
  }

  public static Actor createPyramidIcon() {
    return new SpriteImage(Assets.get().findRegion("bigpyramid"));
  }

  public Actor takePyramid() {
    if (count > 0) {
      Actor pyramidActor = new SpriteImage(Assets.get().findRegion("bigpyramid"));
      pyramidActor.setOrigin(Align.center);
      pyramidActor.setScale(0.3f);
      // The pyramid's centre lands at a random point in the 50..90 square on both axes.
      pyramidActor.setPosition(MathUtils.random(50f, 90f) - pyramidActor.getWidth() / 2,
          MathUtils.random(50f, 90f) - pyramidActor.getHeight() / 2);
      addActor(pyramidActor);

      pyramidActor.addAction(Actions.scaleTo(0.6f, 0.6f, 0.2f));

      count--;
      countLabel.setText("" + count);
      // Grows the label box to 1.5x over 0.3 s, then scaleTo without a duration snaps it back to
      // 1x.
      countLabel.getParent().addAction(
          Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.3f), Actions.scaleTo(1.0f, 1.0f)));

      if (count == 0) {
        hocaAnim.setMix(1f);
        countLabel.addAction(Actions.alpha(0f, .4f));

        // Once "2" finishes, the callback switches to "3".
        hocaAnim.playAnimation("2", new Callbacks.Callback() {

          @Override
          public void call() {
            hocaAnim.setAnimation("3");
          }
        });

        SpriteImage finishBling = new SpriteImage(Assets.fx().findRegion("finish"));
        // Placed relative to the label box at (115, 84), so the sprite sits at (109, 79).
        finishBling.setPosition(countLabel.getParent().getX() - 6, countLabel.getParent().getY() - 5);
        // The sprite starts invisible at 8x, shrinks to 0.6x with a bounce over 0.5 s while fading
        // in over 0.3 s, and then hides the label.
        finishBling.addAction(Actions.sequence(Actions.alpha(0),
            Actions.scaleTo(8f, 8f),
            Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.5f, Interpolation.bounceOut),
                Actions.alpha(1, 0.3f)),
            Actions.run(new Runnable() {

              @Override
              public void run() {
                countLabel.setVisible(false);
              }
            })));
        addActor(finishBling);
      }

      return pyramidActor;
    }
    return null;
  }
}
