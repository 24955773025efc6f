/*
 * Applies a collected cell to the target count. Only cells of type "celltype_gold" also request
 * the BookCollected sound.
 */
package app.screen;

import audio.SoundManager;

class CollectCellRunnable implements Runnable {
    final CollectAnimRunnable outer;

    CollectCellRunnable(CollectAnimRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.screen.updateTargetCount(outer.outer.booster, outer.outer.index, outer.outer.count);
        // The literal is the receiver, so a null cellType gives false instead of throwing.
        if ("celltype_gold".equals(outer.outer.cellType)) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BookCollected);
        }
    }
}
