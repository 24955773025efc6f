package app.screen;

import data.Callbacks.Callback;
import r2.m_2;

class BlurCompleteCallback implements Callback {
    final BlurOverlayRunnable outer;

    BlurCompleteCallback(BlurOverlayRunnable o) {
        this.outer = o;
    }

    @Override
    public void call() {
        // (130, 160) is given in witchAnim's space and converted through V before the block flies.
        m_2 pos = outer.screen.witchAnim.V(new m_2(130, 160));
        // The block flight starts before the witch animation and time scale are reset.
        outer.screen.flyBlockToTarget(pos.a, pos.b, outer.actor, outer.callback, true);
        outer.screen.witchAnim.setAnimation("1");
        outer.screen.witchAnim.setTimeScale(1.0f);
        outer.screen.witchAnim.j(x2.a_2.C(x2.a_2.k(outer.screen.h0(), outer.screen.witchAnim.L(), 1.2f),
                x2.a_2.u(new HideHudRunnable(this))));

        // indexOf returns -1 when "ice1" is absent, which skips the cell step. The index is kept
        // and read later, so the target lists must keep their order until then.
        int iceIndex = outer.screen.targetNames.indexOf("ice1");
        if (iceIndex >= 0) {
            outer.screen.effectGroup.j(x2.a_2.C(x2.a_2.e(0.4f), x2.a_2.u(new ScaleCellRunnable(this, iceIndex))));
        }
    }
}
