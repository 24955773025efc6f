package game;

/**
 * A square of the board: column x (from the left) and row y (from the bottom).
 */
public class CellPos {
    public final int x, y;

    public CellPos(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellPos && ((CellPos) o).x == x && ((CellPos) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }
}
