package app.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.Callbacks.Callback;

class BlurCompleteCallback implements Callback {
    final BlurOverlayRunnable outer;

    BlurCompleteCallback(BlurOverlayRunnable o) {
        this.outer = o;
    }

    @Override
    public void call() {
        // (130, 160) is given in witchAnim's space and converted through V before the block flies.
        Vector2 pos = outer.screen.witchAnim.V(new Vector2(130, 160));
        // The block flight starts before the witch animation and time scale are reset.
        outer.screen.flyBlockToTarget(pos.x, pos.y, outer.actor, outer.callback, true);
        outer.screen.witchAnim.setAnimation("1");
        outer.screen.witchAnim.setTimeScale(1.0f);
        outer.screen.witchAnim.j(Actions.sequence(Actions.moveTo(outer.screen.getWidth(), outer.screen.witchAnim.L(), 1.2f),
                Actions.run(new HideHudRunnable(this))));

        // indexOf returns -1 when "ice1" is absent, which skips the cell step. The index is kept
        // and read later, so the target lists must keep their order until then.
        int iceIndex = outer.screen.targetNames.indexOf("ice1");
        if (iceIndex >= 0) {
            outer.screen.effectGroup.j(Actions.sequence(Actions.delay(0.4f), Actions.run(new ScaleCellRunnable(this, iceIndex))));
        }
    }
}
