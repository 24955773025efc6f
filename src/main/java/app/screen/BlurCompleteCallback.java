/*
 * Continues the witch sequence once animation "2" ends. It sends the actor flying to a point on
 * the witch, restores animation "1" at normal speed, and slides the witch off to the right before
 * hiding it. If a target is named "ice1", that target is refreshed 0.4 s later.
 */
package app.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.Callbacks.Callback;

class BlurCompleteCallback implements Callback {
    final BlurOverlayRunnable outer;

    BlurCompleteCallback(BlurOverlayRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void call() {
        // (130, 160) is given in the witch's space and converted before the block flies.
        Vector2 pos = outer.screen.witch.localToStageCoordinates(new Vector2(130, 160));
        outer.screen.flyBlockToTarget(pos.x, pos.y, outer.actor, outer.callback, true);
        outer.screen.witch.setAnimation("1");
        outer.screen.witch.setTimeScale(1.0f);
        // Moving to x equal to the screen width puts the witch past the right edge, and
        // HideHudRunnable then hides it.
        outer.screen.witch.addAction(Actions.sequence(Actions.moveTo(outer.screen.getWidth(), outer.screen.witch.getY(), 1.2f),
                Actions.run(new HideHudRunnable(this))));

        // indexOf gives -1 when no target is named "ice1", so the refresh is skipped.
        int iceIndex = outer.screen.targetNames.indexOf("ice1");
        if (iceIndex >= 0) {
            outer.screen.effectLayer.addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(new ScaleCellRunnable(this, iceIndex))));
        }
    }
}
