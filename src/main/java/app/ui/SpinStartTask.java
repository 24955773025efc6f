package app.ui;

import game.Cell;
import game.CellPos;

class SpinStartTask implements Runnable {
  final GameBoard board;
  final TileActor tile;
  final Cell cellState;
  final CellPos pos;

  SpinStartTask(final GameBoard board, final TileActor tile, final Cell cellState, final CellPos pos) {
      this.board = board;
      this.tile = tile;
      this.cellState = cellState;
      this.pos = pos;
  }

  @Override
  public void run() {
      // The icon is updated before the motion starts. The last step of the sequence hands control
      // to SpinSettleTask.
      tile.updateIcon(cellState);
      tile.j(x2.a_2.E(x2.a_2.w(0.25f, 0.25f, 0.1f, r2.f_2.x), x2.a_2.e(0.1f), x2.a_2.w(-0.25f, -0.25f, 0.05f, r2.f_2.x), x2.a_2.u(new SpinSettleTask(this))));
  }
}
