/*
 * Pops a tile after its cell changes: refreshes the TileActor's icon from the Tile, scales it up
 * by 0.25 over 0.1 s, holds for 0.1 s and scales back over 0.05 s. It then runs SpinSettleTask,
 * which reads board, tile, cellState and pos from this object's fields.
 */
package app.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.model.Tile;
import game.CellPos;

class SpinStartTask implements Runnable {
  final GameBoard board;
  final TileActor tile;
  final Tile cellState;
  final CellPos pos;

  SpinStartTask(final GameBoard board, final TileActor tile, final Tile cellState, final CellPos pos) {
      this.board = board;
      this.tile = tile;
      this.cellState = cellState;
      this.pos = pos;
  }

  @Override
  public void run() {
      tile.updateIcon(cellState);
      tile.addAction(Actions.sequence(Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.sine), Actions.delay(0.1f), Actions.scaleBy(-0.25f, -0.25f, 0.05f, Interpolation.sine), Actions.run(new SpinSettleTask(this))));
  }
}
