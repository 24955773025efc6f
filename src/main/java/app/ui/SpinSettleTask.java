package app.ui;

import app.model.Tile;
import ui.widgets.WidgetFactory;

class SpinSettleTask implements Runnable {
  final SpinStartTask owner;

  SpinSettleTask(SpinStartTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
      final Tile cell = owner.cellState;
      // The animating flag is cleared before the clear or pulse runs. A pending clear takes
      // priority, so the pulse plays only when no clear was pending.
      cell.animating = false;
      if (cell.clearPending) {
          cell.clearPending = false;
          owner.board.clearCell(owner.pos.x, owner.pos.y, false, true, 0, true, true);
      }
      else if (cell.pulsing) {
          WidgetFactory.pulseAlpha(owner.tile, 0.1f);
      }
      // The tile is moved only while it is still on the sprite layer. Cells with layers or a
      // blocker go back at index 0, and all others on top.
      if (owner.tile.getParent() == owner.board.spriteLayer) {
          if (cell.layers > 0 || cell.hasFeature(Tile.Feature.blocker)) {
              owner.board.cellLayer.addActorAt(0, owner.tile);
          }
          else {
              owner.board.cellLayer.addActor(owner.tile);
          }
      }
  }
}
