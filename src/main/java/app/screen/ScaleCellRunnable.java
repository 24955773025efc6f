package app.screen;

import data.LevelEngine;
import app.ui.ScoreLabel;
import w2.b_2;

class ScaleCellRunnable implements Runnable {
    final BlurCompleteCallback outer;
    final int index;

    ScaleCellRunnable(BlurCompleteCallback o, int i) {
        this.outer = o;
        this.index = i;
    }

    @Override
    public void run() {
        ScoreLabel label = outer.outer.screen.targetLabels.get(index);
        LevelEngine.Goal goal = outer.outer.screen.boardState.goal;
        // Shows what is still needed. Required 20 and collected 5 shows "15". The value goes
        // negative if collected exceeds required.
        label.P0("" + (goal.required - goal.collected));
        // Scale fits x() to 50, so x() = 100 gives 0.5: first 0.65 (1.3×), then 0.5. If x() is 0,
        // float division gives Infinity.
        float scale = 50.0f / outer.outer.screen.targetImages.get(index).x();
        b_2 image = outer.outer.screen.targetImages.get(index);
        image.j(x2.a_2.C(x2.a_2.z(1.3f * scale, 1.3f * scale, 0.3f, r2.f_2.Q), x2.a_2.x(scale, scale)));
    }
}
