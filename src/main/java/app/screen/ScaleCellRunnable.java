/*
 * After the ice animation, writes the ice still needed into the target label at index and bounces
 * that target's icon.
 */
package app.screen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.LevelEngine;
import app.ui.ScoreLabel;

class ScaleCellRunnable implements Runnable {
    final BlurCompleteCallback outer;
    final int index;

    ScaleCellRunnable(BlurCompleteCallback outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public void run() {
        ScoreLabel label = outer.outer.screen.targetLabels.get(index);
        LevelEngine.LevelConfig goal = outer.outer.screen.levelRun.config;
        // For example, iceTarget 10 and iceCollected 4 shows "6". The difference is not clamped,
        // so collecting more than the target shows a negative number.
        label.setText("" + (goal.iceTarget - goal.iceCollected));
        // Scale fits getHeight() to 50, so getHeight() = 100 gives 0.5: first 0.65 (1.3×), then 0.5. If getHeight() is 0,
        // float division gives Infinity.
        float scale = 50.0f / outer.outer.screen.targetIcons.get(index).getHeight();
        Actor image = outer.outer.screen.targetIcons.get(index);
        // The second scaleTo has no duration, so the icon snaps to the base scale as soon as the
        // bounce ends.
        image.addAction(Actions.sequence(Actions.scaleTo(1.3f * scale, 1.3f * scale, 0.3f, Interpolation.bounceIn), Actions.scaleTo(scale, scale)));
    }
}
