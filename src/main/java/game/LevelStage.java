package game;

/**
 * One stage of a level: the top-left square (column, row counted from the top) of the window the
 * board shows.
 */
public class LevelStage {
    public int column, row;

    public LevelStage(int column, int row) {
        this.column = column;
        this.row = row;
    }
}
