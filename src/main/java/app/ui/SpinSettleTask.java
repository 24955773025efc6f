package app.ui;

import app.model.Tile;
import game.CellPos;
import ui.widgets.WidgetFactory;

class SpinSettleTask implements Runnable {
  final SpinStartTask owner;

  SpinSettleTask(SpinStartTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
      final SpinStartTask task = owner;
      final Tile cell = task.cellState;
      // The animating flag is cleared before the clear or pulse runs. A pending clear takes
      // priority, so the pulse plays only when no clear was pending.
      cell.animating = false;
      if (cell.clearPending) {
          cell.clearPending = false;
          final GameBoard board = task.board;
          final CellPos pos = task.pos;
          board.clearCell(pos.x, pos.y, false, true, 0, true, true);
      }
      else if (cell.pulsing) {
          WidgetFactory.pulseScale(task.tile, 0.1f);
      }
      // The tile is moved only while it is still on the sprite layer. Cells with layers or a
      // blocker go back at index 0, and all others on top.
      if (owner.tile.getParent() == owner.board.spriteLayer) {
          final Tile current = owner.cellState;
          if (current.layers > 0 || current.hasFeature(Tile.Feature.blocker)) {
              owner.board.cellLayer.addActorAt(0, owner.tile);
          }
          else {
              owner.board.cellLayer.addActor(owner.tile);
          }
      }
  }
}
