package app.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import app.model.Tile;
import audio.SoundManager;
import game.Callbacks;
import game.CellPos;
import game.LevelRun;
import game.Targets;
import ui.widgets.Assets;

/**
 * The match-3 board: a Group of 70-unit squares built from the LevelRun, column x from the left
 * and row y from the bottom. The rules run on the Tile grid in plain methods (findMatches,
 * clearCell, applyGravity, refill, findMove, shuffle, boosterArea); the TileActors follow the
 * model with actions and every outcome is reported to the play screen's GameListener.
 * Obstacles plug in where their rule belongs: Tile.canMove/canFall/canMatch/canClear (what holds
 * a piece), clearCell (hitCover: a cover takes the hit; hitSquare: the square under a cleared
 * piece), step (hitBeside: squares beside a match), settle (items at an exit), idle (end of turn)
 * and stageDone (end of a stage). A report hands its actor over with handOver. The items standing
 * on squares (hitItem) take the hits of matches beside them and of blasts; a large one lies on 2x2
 * (the boat 2x1) squares from its bottom-left one, which holds its actor and covers the others.
 */
public class GameBoard extends Group {
    static final float CELL = 70f;
    /** Points for each cleared tile, times the cascade step. */
    static final int POINTS = 20;
    /** Time between clearing a step and the fall, long enough for a new special's spin. */
    static final float CLEAR_TIME = 0.35f;
    /** The layout's letters for pieces other than colours, and the hits (blockerLevel) each starts with. */
    static final String ITEMS = "HTPQBGKMCESXYZLOAUVF", HITS = "01000000010537611111";
    static final Tile.Type[] ITEM_TYPES = {Tile.Type.Hole, Tile.Type.ToxicBlockerSpecial, Tile.Type.Power,
            Tile.Type.Power2, Tile.Type.Bullet, Tile.Type.Golden, Tile.Type.LockerU, Tile.Type.FlipOn, Tile.Type.Torch,
            Tile.Type.Box, Tile.Type.Spider, Tile.Type.Skeleton, Tile.Type.Pyramid, Tile.Type.BigPyramid,
            Tile.Type.BigLocker, Tile.Type.ColorLocker, Tile.Type.BigSLocker, Tile.Type.SLocker, Tile.Type.Boat,
            Tile.Type.Fish};
    private static final int[] DX = {1, -1, 0, 0}, DY = {0, 0, 1, -1};

    final LevelRun run;
    final int cols, rows;
    /** The squares; null where the layout has none. */
    Tile[][] grid;
    /** The pieces' actors; null until buildBoard, so the rules also run without drawing. */
    private TileActor[][] tiles;
    private CellView[][] views;
    private final Group bgLayer = new Group();
    Group cellLayer = new Group();
    Group spriteLayer = new Group();
    Callbacks.GameListener listener;
    /**
     * busy: a move is being resolved; paused: the goals are met, the turn ends after it;
     * endPending: no moves or time are left; ended: the round is over; bonus: the win bonus runs;
     * over: the level's end was reported.
     */
    boolean busy, paused, endPending, ended, bonus, over;
    private boolean blurred;
    int combo;
    /** Counted moves so far; moved: a move's turn has not ended yet; toxicBroken: it broke a toxic blocker. */
    int turns;
    private boolean moved, toxicBroken;
    private int points, bonusLeft;
    /** Items hit since the last end of a turn. */
    private final Set<Tile> struck = new HashSet<>();
    private CellPos selected, dragStart;
    private CellPos[] hint;
    /** The steps that run after a pause (later): the fall, the settle and the bonus's fire. */
    private final Runnable fallStep = new Runnable() {
        @Override
        public void run() {
            fall();
        }
    };
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            settle();
        }
    };
    private final Runnable fireStep = new Runnable() {
        @Override
        public void run() {
            fireSpecials();
        }
    };

    /** One group of matched squares of one colour, and the special it leaves at spot. */
    static class Match {
        final Set<CellPos> cells = new LinkedHashSet<>();
        Tile.Type color;
        int hLen, vLen, special, orientation;
        CellPos spot;
    }

    public GameBoard(LevelRun run) {
        this.run = run;
        cols = run.columnCount;
        rows = run.rowCount;
        setSize(cols * CELL, rows * CELL);
        addActor(bgLayer);
        addActor(cellLayer);
        addActor(spriteLayer);
        fill();
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return pointer == 0 && touched(x, y);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                dragged(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                dragStart = null;
            }
        });
    }

    public void setBoardListener(Callbacks.GameListener listener) {
        this.listener = listener;
    }

    // ---- the model ----

    Tile at(int x, int y) {
        return x < 0 || y < 0 || x >= cols || y >= rows ? null : grid[x][y];
    }

    /** A piece the player may swap: movable and inside the current stage's window. */
    private boolean canMove(CellPos p) {
        Tile t = at(p.x, p.y);
        return t != null && t.canMove() && inWindow(p);
    }

    boolean inWindow(CellPos p) {
        int column = p.x - run.startColumn, row = rows - 1 - p.y - run.startRow;
        return column >= 0 && column < run.viewSize && row >= 0 && row < run.viewSize;
    }

    /** No square, or a hole: pieces fall past it. */
    private static boolean open(Tile t) {
        return t == null || t.hasType(Tile.Type.Hole);
    }

    private Tile.Type randomColor() {
        return Tile.Type.values()[MathUtils.random(run.level.colors - 1)];
    }

    /**
     * Deals the layout: '#' no square, '1'..'6' that colour, a letter of ITEMS that piece, any other a
     * random colour making no match; the level's layers then set what lies on each square. A large
     * item covers its squares from the bottom-left one; a colour locker without colours gets five of
     * the level's, an amulet locker four.
     */
    void fill() {
        grid = new Tile[cols][rows];
        List<CellPos> random = new ArrayList<>();
        for (int y = 0; y < rows; y++) {
            String line = run.level.grid.get(rows - 1 - y);
            for (int x = 0; x < cols; x++) {
                char c = x < line.length() ? line.charAt(x) : '#';
                if (c == '#') {
                    continue;
                }
                grid[x][y] = new Tile(Tile.Type.sqEmpty);
                if (c >= '1' && c <= '6') {
                    grid[x][y].setType(Tile.Type.values()[c - '1']);
                } else if (ITEMS.indexOf(c) >= 0) {
                    grid[x][y].setType(ITEM_TYPES[ITEMS.indexOf(c)]);
                    grid[x][y].blockerLevel = HITS.charAt(ITEMS.indexOf(c)) - '0';
                    // a spider's lives, the pumpkins or fish of a boat or fish item, an s-locker's skin
                    grid[x][y].spiderState = 2;
                    grid[x][y].count = 3;
                    grid[x][y].lockerId = 1;
                } else {
                    random.add(new CellPos(x, y));
                }
            }
        }
        for (Map.Entry<String, List<String>> layer : run.level.layers.entrySet()) {
            for (int y = 0; y < rows && y < layer.getValue().size(); y++) {
                String line = layer.getValue().get(y);
                for (int x = 0; x < cols && x < line.length(); x++) {
                    if (grid[x][rows - 1 - y] != null && line.charAt(x) != '.') {
                        grid[x][rows - 1 - y].setLayer(layer.getKey(), line.charAt(x));
                    }
                }
            }
        }
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                Tile t = grid[x][y];
                if (t == null || t.isCovered()) {
                    continue;
                }
                for (int i = 0; i < t.width(); i++) {
                    for (int j = 0; j < t.height(); j++) {
                        if ((i > 0 || j > 0) && at(x + i, y + j) != null) {
                            grid[x + i][y + j].setType(t.getColor());
                            grid[x + i][y + j].cover = t;
                        }
                    }
                }
                List<Tile.Type> colors = t.hasType(Tile.Type.ColorLocker) ? t.colorTypes : t.hasType(Tile.Type.BigSLocker) ? t.amulets : null;
                while (colors != null && colors.size() < (colors == t.colorTypes ? 5 : 4)) {
                    Tile.Type c = randomColor();
                    if (!colors.contains(c) || colors.size() >= run.level.colors) {
                        colors.add(c);
                    }
                }
            }
        }
        for (CellPos p : random) {
            Tile t = grid[p.x][p.y];
            for (int i = 0; i < 20 && (t.isEmpty() || matchAt(p.x, p.y, false)); i++) {
                t.setType(randomColor());
            }
        }
        if (findMove() == null) {
            shuffle();
        }
    }

    private boolean same(int x, int y, Tile.Type color) {
        Tile t = at(x, y);
        return t != null && t.canMatch() && t.getColor() == color;
    }

    /**
     * The piece at (x, y) is part of a row or column of three of its colour: counting the pieces
     * inside the current stage's window (window, as play does) or on the whole board (the deal).
     */
    boolean matchAt(int x, int y, boolean window) {
        Tile t = at(x, y);
        if (t == null || !t.canMatch()) {
            return false;
        }
        Tile.Type c = t.getColor();
        int h = 1, v = 1;
        for (int i = x - 1; window ? inPlay(i, y, c) : same(i, y, c); i--) h++;
        for (int i = x + 1; window ? inPlay(i, y, c) : same(i, y, c); i++) h++;
        for (int i = y - 1; window ? inPlay(x, i, c) : same(x, i, c); i--) v++;
        for (int i = y + 1; window ? inPlay(x, i, c) : same(x, i, c); i++) v++;
        return h >= 3 || v >= 3;
    }

    /** A piece of the colour that a match may take: inside the current stage's window. */
    private boolean inPlay(int x, int y, Tile.Type color) {
        return same(x, y, color) && inWindow(new CellPos(x, y));
    }

    /**
     * Every run of three or more inside the current stage's window, merged into groups where runs
     * share a square (L and T shapes).
     * A group of 4 in a line leaves a 3x3 boom, of 5 a 5x5 boom, an L or T a line special along
     * its longer arm; it is left at a or b (the swapped squares) when they are in the group.
     */
    List<Match> findMatches(CellPos a, CellPos b) {
        List<Match> groups = new ArrayList<>();
        for (int dir = 0; dir < 2; dir++) {
            int outer = dir == 0 ? rows : cols, inner = dir == 0 ? cols : rows;
            for (int o = 0; o < outer; o++) {
                for (int i = 0; i < inner; ) {
                    Tile t = dir == 0 ? at(i, o) : at(o, i);
                    int len = 1;
                    if (t != null && (dir == 0 ? inPlay(i, o, t.getColor()) : inPlay(o, i, t.getColor()))) {
                        while (i + len < inner && (dir == 0 ? inPlay(i + len, o, t.getColor()) : inPlay(o, i + len, t.getColor()))) {
                            len++;
                        }
                    }
                    if (len >= 3) {
                        Match line = new Match();
                        line.color = t.getColor();
                        for (int k = i; k < i + len; k++) {
                            line.cells.add(dir == 0 ? new CellPos(k, o) : new CellPos(o, k));
                        }
                        if (dir == 0) line.hLen = len; else line.vLen = len;
                        for (int g = groups.size() - 1; g >= 0; g--) {
                            Match other = groups.get(g);
                            if (!Collections.disjoint(other.cells, line.cells)) {
                                line.cells.addAll(other.cells);
                                line.hLen = Math.max(line.hLen, other.hLen);
                                line.vLen = Math.max(line.vLen, other.vLen);
                                groups.remove(g);
                            }
                        }
                        groups.add(line);
                    }
                    i += len;
                }
            }
        }
        for (Match m : groups) {
            int longest = Math.max(m.hLen, m.vLen);
            if (longest >= 5) {
                m.special = Tile.BIG_BOOM;
            } else if (m.hLen >= 3 && m.vLen >= 3) {
                m.special = Tile.LINE;
                m.orientation = m.hLen >= m.vLen ? 1 : 2;
            } else if (longest == 4) {
                m.special = Tile.BOOM;
            }
            if (m.special > 0) {
                m.spot = spotOf(m, a, b);
            }
        }
        return groups;
    }

    /** Where a group leaves its special: a swapped square, else the crossing or the middle; never a held piece. */
    private CellPos spotOf(Match m, CellPos a, CellPos b) {
        for (CellPos p : new CellPos[] {a, b}) {
            if (p != null && m.cells.contains(p) && free(p)) {
                return p;
            }
        }
        List<CellPos> list = new ArrayList<>(m.cells);
        CellPos best = null;
        int bestScore = 0;
        for (int i = 0; i < list.size(); i++) {
            CellPos p = list.get((i + list.size() / 2) % list.size());
            int score = 0;
            for (CellPos q : list) {
                if (q.x == p.x || q.y == p.y) score++;
            }
            if (score > bestScore && free(p)) {
                best = p;
                bestScore = score;
            }
        }
        return best;
    }

    private boolean free(CellPos p) {
        return at(p.x, p.y).canMove() && !at(p.x, p.y).isSpecial();
    }

    /** Swaps the pieces (and their actors) of two squares. */
    private void swapPieces(CellPos a, CellPos b) {
        grid[a.x][a.y].swapPiece(grid[b.x][b.y]);
        if (tiles != null) {
            TileActor t = tiles[a.x][a.y];
            tiles[a.x][a.y] = tiles[b.x][b.y];
            tiles[b.x][b.y] = t;
        }
    }

    /**
     * Pieces fall into the empty squares below them, passing over gaps, until a held piece; a square
     * under a held piece takes a piece from beside it a row up (a slide), until nothing moves.
     */
    void applyGravity() {
        for (boolean slid = true; slid; ) {
            slid = false;
            for (int x = 0; x < cols; x++) {
                for (int y = 0; y < rows; y++) {
                    Tile t = grid[x][y];
                    if (t == null || !t.isEmpty()) {
                        continue;
                    }
                    for (int y2 = y + 1; y2 < rows; y2++) {
                        Tile above = grid[x][y2];
                        if (open(above) || above.isEmpty()) {
                            continue;
                        }
                        if (above.canFall()) {
                            swapPieces(new CellPos(x, y2), new CellPos(x, y));
                        } else {
                            slid |= slide(x, y);
                        }
                        break;
                    }
                }
            }
        }
    }

    private boolean slide(int x, int y) {
        for (int dx = -1; dx <= 1; dx += 2) {
            Tile side = at(x + dx, y + 1);
            if (side != null && side.canFall()) {
                swapPieces(new CellPos(x + dx, y + 1), new CellPos(x, y));
                return true;
            }
        }
        return false;
    }

    /** New random pieces fill the empty squares open to the top; they drop in from above it. */
    void refill() {
        for (int x = 0; x < cols; x++) {
            List<Integer> empty = new ArrayList<>();
            for (int y = rows - 1; y >= 0 && (open(grid[x][y]) || grid[x][y].isEmpty()); y--) {
                if (!open(grid[x][y])) {
                    empty.add(y);
                }
            }
            for (int y : empty) {
                grid[x][y].setType(randomColor());
                if (tiles != null) {
                    newActor(x, y).setY((y + empty.size()) * CELL);
                }
            }
        }
    }

    /** Two neighbouring squares whose swap makes a match, or null when the board has no move. */
    CellPos[] findMove() {
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                for (int d = 0; d < 2; d++) {
                    CellPos a = new CellPos(x, y), b = new CellPos(x + 1 - d, y + d);
                    if (!canMove(a) || !canMove(b) || at(x, y).getColor() == at(b.x, b.y).getColor()) {
                        continue;
                    }
                    grid[x][y].swapPiece(grid[b.x][b.y]);
                    boolean match = matchAt(x, y, true) || matchAt(b.x, b.y, true);
                    grid[x][y].swapPiece(grid[b.x][b.y]);
                    if (match) {
                        return new CellPos[] {a, b};
                    }
                }
            }
        }
        return null;
    }

    /** Deals the movable pieces anew until none matches and a move exists; false if no deal does. */
    boolean shuffle() {
        List<CellPos> cells = new ArrayList<>();
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                if (canMove(new CellPos(x, y))) {
                    cells.add(new CellPos(x, y));
                }
            }
        }
        for (int attempt = 0; attempt < 100; attempt++) {
            for (int i = cells.size() - 1; i > 0; i--) {
                swapPieces(cells.get(i), cells.get(MathUtils.random(i)));
            }
            if (findMatches(null, null).isEmpty() && findMove() != null) {
                break;
            }
        }
        if (tiles != null) {
            sound(SoundManager.SoundEffect.RefreshBoard);
            for (CellPos p : cells) {
                tiles[p.x][p.y].addAction(Actions.moveTo(p.x * CELL, p.y * CELL, 0.4f, Interpolation.sine));
            }
        }
        return findMatches(null, null).isEmpty() && findMove() != null;
    }

    /** The squares a special's blast reaches: its row or column (line) or the 3x3 or 5x5 around it. */
    List<CellPos> blastArea(int x, int y, int kind, int orientation) {
        List<CellPos> area = new ArrayList<>();
        if (kind == Tile.LINE) {
            for (int i = 0; i < (orientation == 2 ? rows : cols); i++) {
                area.add(orientation == 2 ? new CellPos(x, i) : new CellPos(i, y));
            }
        } else {
            int r = kind == Tile.BIG_BOOM ? 2 : 1;
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    area.add(new CellPos(x + dx, y + dy));
                }
            }
        }
        Set<CellPos> items = new HashSet<>();
        List<CellPos> squares = new ArrayList<>();
        for (CellPos p : area) {
            if (at(p.x, p.y) != null && (!at(p.x, p.y).isItem() || items.add(anchor(p.x, p.y)))) {
                squares.add(p);
            }
        }
        return squares;
    }

    /** What a booster clears when tapped on (x, y): Hammer the square, ThunderH its row, Boom 3x3, Special its colour. */
    List<CellPos> boosterArea(Targets.BoosterKind kind, int x, int y) {
        Tile t = at(x, y);
        List<CellPos> area = new ArrayList<>();
        if (t == null || !t.canClear()) {
            return area;
        }
        switch (kind) {
            case Hammer:
                area.add(new CellPos(x, y));
                break;
            case ThunderH:
                return blastArea(x, y, Tile.LINE, 1);
            case Boom:
                return blastArea(x, y, Tile.BOOM, 0);
            case Special:
                for (int i = 0; i < cols; i++) {
                    for (int j = 0; j < rows; j++) {
                        if (t.canMatch() && same(i, j, t.getColor())) {
                            area.add(new CellPos(i, j));
                        }
                    }
                }
                break;
            default:
                break;
        }
        return area;
    }

    public int countSpecials() {
        return specials().size();
    }

    private List<CellPos> specials() {
        List<CellPos> list = new ArrayList<>();
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                if (grid[x][y] != null && grid[x][y].isSpecial() && inWindow(new CellPos(x, y))) {
                    list.add(new CellPos(x, y));
                }
            }
        }
        return list;
    }

    /**
     * The "square cleared" rule. A cover on the piece takes the hit instead (hitCover); holes and
     * Power items take none. A special on it fires (fire); the cleared colour counts for the
     * goals, doubled on an X2 square, and scores (report), a coin is reported, the square under it
     * is hit (hitSquare); its actor fades after delay steps.
     * byMatch tells a match from a blast or booster; with settle an idle board falls and refills
     * afterwards. A piece still spinning only gets clearPending: SpinSettleTask asks again.
     * Returns whether the square was emptied; a square outside the current stage's window is not.
     */
    public boolean clearCell(int x, int y, boolean byMatch, boolean fire, int delay, boolean report, boolean settle) {
        Tile t = at(x, y);
        if (t == null || !t.canClear() || !inWindow(new CellPos(x, y))) {
            return false;
        }
        if (t.animating) {
            t.clearPending = true;
            return false;
        }
        if (hitCover(x, y, t)) {
            if (settle && t.isEmpty()) {
                settleLater();
            }
            return t.isEmpty();
        }
        Tile.Type color = t.getColor();
        int kind = t.bonusType, orientation = t.orientation;
        boolean coin = t.hasCoin;
        t.clearPiece();
        TileActor actor = actor(x, y);
        if (report && Tile.isColor(color)) {
            points += POINTS * Math.max(1, combo);
            listener.onTargetMatched(actor, Targets.Target.valueOf(color.name()), t.cellType == Tile.CellType.X2);
        }
        if (coin) {
            sound(SoundManager.SoundEffect.GetCoin);
            listener.onCoin(actor);
        }
        hitSquare(x, y, t);
        if (actor != null) {
            tiles[x][y] = null;
            actor.addAction(Actions.sequence(Actions.delay(delay * 0.04f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    actor.fadeOut();
                }
            })));
        }
        if (fire && kind > 1) {
            sound(kind == Tile.LINE ? SoundManager.SoundEffect.Thunder : SoundManager.SoundEffect.Explostion);
            flash(x, y, kind, orientation);
            for (CellPos p : blastArea(x, y, kind, orientation)) {
                clearCell(p.x, p.y, false, true, delay + 1, report, false);
            }
        }
        if (settle) {
            settleLater();
        }
        return true;
    }

    /** An idle board falls and refills after a clear from outside its own steps. */
    private void settleLater() {
        if (!busy) {
            busy = true;
            blur();
            later(CLEAR_TIME, fallStep);
        }
    }

    private TileActor actor(int x, int y) {
        return tiles == null ? null : tiles[x][y];
    }

    /** The tagged part of a piece's actor (the actor itself if it has none). */
    private static Actor part(TileActor actor, String tag) {
        return actor == null || actor.findChildByTag(tag) == null ? actor : actor.findChildByTag(tag);
    }

    /** The piece's actor leaves the board with a report; one the screen leaves in place fades out. */
    private void handOver(int x, int y, Consumer<Actor> report) {
        TileActor actor = actor(x, y);
        if (actor != null) {
            tiles[x][y] = null;
        }
        report.accept(actor);
        if (actor != null && (actor.getParent() == cellLayer || actor.getParent() == spriteLayer)) {
            actor.fadeOut();
        }
    }

    /** A cover on the piece takes a hit instead of it: an item, a blocker, ice, a chain or a super chain. */
    private boolean hitCover(int x, int y, Tile t) {
        TileActor actor = actor(x, y);
        if (t.isItem()) {
            CellPos a = anchor(x, y);
            hitItem(a.x, a.y, null, x, y);
        } else if (t.blockerLevel > 0) {
            hitBlocker(x, y, t);
        } else if (t.iceLevel > 0) {
            sound(SoundManager.SoundEffect.IceBreaker);
            if (--t.iceLevel == 0) {
                listener.onIce(part(actor, "ICE_TAG"));
            }
            if (actor != null) {
                actor.updateIce(t);
            }
        } else if (t.chainLevel > 0) {
            sound(SoundManager.SoundEffect.LockBreaker);
            if (--t.chainLevel == 0) {
                listener.onChain(part(actor, "CHAIN_TAG"));
            }
            if (actor != null) {
                actor.updateChain(t);
            }
        } else if (t.superChain > 0) {
            sound(SoundManager.SoundEffect.BreakLeafChainNumber);
            t.superChain--;
            listener.onSuperChain(part(actor, "SUPER_CHAIN_TAG"));
            if (actor != null) {
                actor.updateSuperChain(t);
            }
        } else {
            return false;
        }
        return true;
    }

    /** A blocker (or toxic blocker) loses a level (onLowerBlocker); at 0 it is gone and reported. */
    private void hitBlocker(int x, int y, Tile t) {
        boolean toxic = t.hasType(Tile.Type.ToxicBlockerSpecial);
        sound(toxic ? SoundManager.SoundEffect.BreakToxic : SoundManager.SoundEffect.ChocolateBreaker);
        if (--t.blockerLevel > 0) {
            if (tiles != null) {
                tiles[x][y].updateIcon(t);
            }
            listener.onLowerBlocker();
            return;
        }
        t.clearPiece();
        toxicBroken |= toxic;
        handOver(x, y, new Consumer<Actor>() {
            @Override
            public void accept(Actor actor) {
                if (toxic) {
                    listener.onBlockerSpecial(actor);
                } else {
                    listener.onBlocker(actor);
                }
            }
        });
    }

    /**
     * A match takes a level off the blockers and hits the items beside it inside the window (once a
     * step each; a colour or amulet locker once for each match, by its colour), not those in it.
     */
    private void hitBeside(List<Match> matches) {
        Set<CellPos> in = new HashSet<>();
        for (Match m : matches) {
            in.addAll(m.cells);
        }
        Set<Tile> hit = new HashSet<>();
        for (Match m : matches) {
            Set<Tile> byColor = new HashSet<>();
            for (CellPos p : m.cells) {
                for (int d = 0; d < 4; d++) {
                    CellPos q = new CellPos(p.x + DX[d], p.y + DY[d]);
                    Tile t = at(q.x, q.y);
                    if (t == null || t.animating || in.contains(q) || !inWindow(q)) {
                        continue;
                    }
                    CellPos a = anchor(q.x, q.y);
                    Tile item = grid[a.x][a.y];
                    boolean colourLocker = item.hasType(Tile.Type.ColorLocker) || item.hasType(Tile.Type.BigSLocker);
                    if (item.isItem() && !item.isDone() && (colourLocker ? byColor.add(item) : hit.add(item))) {
                        hitItem(a.x, a.y, m.color, q.x, q.y);
                    } else if (!item.isItem() && t.blockerLevel > 0 && hit.add(t)) {
                        hitBlocker(q.x, q.y, t);
                    }
                }
            }
        }
    }

    /** The bottom-left square of the large item covering (x, y); else (x, y) itself. */
    private CellPos anchor(int x, int y) {
        Tile cover = grid[x][y].cover;
        for (int dx = 0; cover != null && dx < 2; dx++) {
            for (int dy = 0; dy < 2; dy++) {
                if (at(x - dx, y - dy) == cover) {
                    return new CellPos(x - dx, y - dy);
                }
            }
        }
        return new CellPos(x, y);
    }

    /**
     * The item with its bottom-left square at (x, y) takes a hit: from a match of the colour beside it
     * at (fx, fy), or from a blast (no colour). Each reports the part of its actor the play screen
     * expects: the key chest opens for a key each time; the torch is lit; the mummy (level 0..5), the
     * spider (spiderState 2..0, then a last hit), the egg and the s-locker report once at their end; a
     * pyramid builds in three hits and stays; the big pyramid hands out seven pyramids and stays; the
     * big locker pops six lockers, the skeleton bleeds five times, the boat and the fish item give
     * their count; the colour and amulet lockers give up an item of the colour.
     */
    private void hitItem(int x, int y, Tile.Type color, int fx, int fy) {
        Tile t = grid[x][y];
        TileActor actor = actor(x, y);
        Actor icon = actor == null ? null : actor.findChildByTag("ICON_TAG");
        struck.add(t);
        switch (t.getColor()) {
            case LockerU:
                sound(SoundManager.SoundEffect.GetKey);
                if (actor != null) {
                    actor.animateLockerIcon();
                }
                listener.onBlockerKey(icon);
                break;
            case Torch:
                sound(SoundManager.SoundEffect.FireOn);
                t.setType(Tile.Type.TorchOn);
                if (actor != null) {
                    actor.updateIcon(t);
                }
                listener.onTorch(icon);
                break;
            case FlipOn:
                if (++t.level >= 5) {
                    sound(SoundManager.SoundEffect.KillMummy);
                    listener.onBlockerFlip(icon == null ? null : ((MummyActor) icon).getMummyView());
                }
                if (actor != null) {
                    actor.updateIcon(t);
                }
                if (t.level >= 5) {
                    removeItem(x, y, true);
                }
                break;
            case Spider:
                if (t.spiderState > 0) {
                    t.spiderState--;
                    if (actor != null) {
                        actor.updateIcon(t);
                    }
                } else {
                    listener.onSpider(icon == null ? null : ((SpiderCell) icon).getSpider());
                    removeItem(x, y, true);
                }
                break;
            case Box:
            case SLocker:
                boolean box = t.hasType(Tile.Type.Box);
                if (--t.blockerLevel > 0) {
                    sound(box ? SoundManager.SoundEffect.BreakBoxWood : SoundManager.SoundEffect.LockBreaker);
                    break;
                }
                sound(box ? SoundManager.SoundEffect.BreakDragonEgg : SoundManager.SoundEffect.DoorOpen);
                if (box) {
                    if (icon != null) {
                        ((EggGroup) icon).startHatching();
                    }
                    listener.onBox(icon);
                } else {
                    listener.onSLocker(icon);
                }
                removeItem(x, y, true);
                break;
            case Pyramid:
                sound(--t.blockerLevel > 0 ? SoundManager.SoundEffect.BuildPyramid : SoundManager.SoundEffect.BuildPyramidFinish);
                if (actor != null) {
                    actor.updateIcon(t);
                }
                if (t.blockerLevel == 0) {
                    listener.onLionSpawn(icon);
                }
                break;
            case BigPyramid:
                sound(--t.blockerLevel > 0 ? SoundManager.SoundEffect.BuildPyramid : SoundManager.SoundEffect.BuildBigPyramidFinish);
                listener.onPyramid(icon == null ? null : ((PyramidDispenser) icon).takePyramid());
                break;
            case BigLocker:
                sound(SoundManager.SoundEffect.GetGold);
                listener.onBigLockerGold(icon == null ? null : ((BigLockerScene) icon).popLocker());
                if (--t.blockerLevel == 0) {
                    removeItem(x, y, true);
                }
                break;
            case Skeleton:
                listener.onSkeletonBlood(icon == null ? null : ((SkeletonHeart) icon).takeHit());
                if (--t.blockerLevel == 0) {
                    // its heart's last animation removes its actor
                    sound(SoundManager.SoundEffect.SkeletonDie);
                    removeItem(x, y, false);
                }
                break;
            case ColorLocker:
                if (t.colorTypes.remove(color)) {
                    sound(SoundManager.SoundEffect.ColorPop);
                    listener.onColorLocker(icon == null ? null : ((ColorLockerGroup) icon).removeColorItem(color));
                    if (t.colorTypes.isEmpty()) {
                        if (icon != null) {
                            ((ColorLockerGroup) icon).showMagicRingFlyOut();
                        }
                        removeItem(x, y, false);
                    }
                }
                break;
            case BigSLocker:
                if (t.amulets.remove(color)) {
                    sound(SoundManager.SoundEffect.ColorPop);
                    listener.onBigSLocker(icon == null ? null : ((AmuletPanel) icon).removeAmulet(color));
                    if (t.amulets.isEmpty()) {
                        if (icon != null) {
                            ((AmuletPanel) icon).dismiss();
                        }
                        removeItem(x, y, false);
                    }
                }
                break;
            case Boat:
                t.count--;
                sound(SoundManager.SoundEffect.BoatRockCollect);
                listener.onRock(icon == null ? null : ((PumpkinItem) icon).addCountSprite(t));
                if (t.count <= 0) {
                    sound(SoundManager.SoundEffect.BoatRockGoHome);
                    removeItem(x, y, true);
                }
                break;
            case Fish:
                t.count--;
                listener.onFish(icon == null ? null : ((FishItem) icon).addFishSprite(t, fx - x, fy - y));
                if (t.count <= 0) {
                    removeItem(x, y, true);
                }
                break;
            default:
                break;
        }
    }

    /** The item at (x, y) leaves its squares; its actor fades, unless its own last animation removes it. */
    private void removeItem(int x, int y, boolean fade) {
        Tile t = grid[x][y];
        for (int i = t.width() - 1; i >= 0; i--) {
            for (int j = t.height() - 1; j >= 0; j--) {
                grid[x + i][y + j].clearPiece();
            }
        }
        TileActor actor = actor(x, y);
        if (actor != null) {
            tiles[x][y] = null;
            if (fade) {
                actor.fadeOut();
            }
        }
    }

    /** At the end of a turn a skeleton that was not hit in it taunts the player. */
    private void taunt() {
        for (int x = 0; tiles != null && x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                Actor icon = tiles[x][y] == null ? null : tiles[x][y].findChildByTag("ICON_TAG");
                if (icon instanceof SkeletonHeart && !struck.contains(grid[x][y]) && ((SkeletonHeart) icon).animState == 0) {
                    ((SkeletonHeart) icon).playTaunt();
                    sound(SoundManager.SoundEffect.SkeletonThrowVoice);
                }
            }
        }
        struck.clear();
    }

    /**
     * The square under a cleared piece: rock backplane (onCellType at 0), soil and find-key covers
     * lose a level; the last find-key cover of a gold-key block uncovers it (findKeys).
     */
    private void hitSquare(int x, int y, Tile t) {
        Tile.CellType type = t.cellType;
        if (type != Tile.CellType.RockBackplane && type != Tile.CellType.Soil && type != Tile.CellType.FindKey) {
            return;
        }
        sound(SoundManager.SoundEffect.BreakRockBackplane);
        CellView view = views == null ? null : views[x][y];
        if (--t.level <= 0) {
            if (type == Tile.CellType.RockBackplane) {
                listener.onCellType(view == null ? null : view.findChildByTag("CELL_TYPE_TAG"));
            }
            t.cellType = Tile.CellType.None;
        }
        if (view != null) {
            view.updateCellType(t);
        }
        if (t.cellType == Tile.CellType.None && type == Tile.CellType.FindKey) {
            findKeys();
        }
    }

    /** A gold-key block none of whose squares is covered any more goes to the goal with its KEY_TAG group. */
    private void findKeys() {
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                Tile t = grid[x][y];
                if (t == null || t.keyType == Tile.KeyType.None) {
                    continue;
                }
                boolean covered = false;
                for (int i = 0; i < t.keyType.width; i++) {
                    for (int j = 0; j < t.keyType.height; j++) {
                        covered |= at(x + i, y + j) != null && at(x + i, y + j).cellType == Tile.CellType.FindKey;
                    }
                }
                if (!covered) {
                    t.keyType = Tile.KeyType.None;
                    sound(SoundManager.SoundEffect.GetGold);
                    listener.onCellTypeGold(views == null ? null : views[x][y].findChildByTag("KEY_TAG"));
                }
            }
        }
    }

    /** A match touching a stretch square stretches it over the match's plain squares (onStretch each). */
    private void stretch(Match m) {
        boolean touches = false;
        for (CellPos p : m.cells) {
            touches |= grid[p.x][p.y].cellType == Tile.CellType.Stretch;
        }
        if (!touches) {
            return;
        }
        for (CellPos p : m.cells) {
            Tile t = grid[p.x][p.y];
            if (t.cellType == Tile.CellType.None) {
                t.cellType = Tile.CellType.Stretch;
                if (views != null) {
                    views[p.x][p.y].updateCellType(t);
                }
                sound(SoundManager.SoundEffect.StretchGoldCell);
                listener.onStretch();
            }
        }
    }

    /** Power items resting on an exit leave the board (onPower, onPowerTwo). */
    private boolean exitItems() {
        boolean left = false;
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                Tile t = grid[x][y];
                if (t != null && t.exit && (t.hasType(Tile.Type.Power) || t.hasType(Tile.Type.Power2))) {
                    boolean two = t.hasType(Tile.Type.Power2);
                    t.clearPiece();
                    handOver(x, y, new Consumer<Actor>() {
                        @Override
                        public void accept(Actor actor) {
                            if (two) {
                                listener.onPowerTwo(actor);
                            } else {
                                listener.onPower(actor);
                            }
                        }
                    });
                    left = true;
                }
            }
        }
        return left;
    }

    /** A turn that broke no toxic blocker lets one of them spread onto a neighbouring plain tile. */
    private void spreadToxic() {
        List<CellPos> targets = new ArrayList<>();
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                for (int d = 0; grid[x][y] != null && grid[x][y].hasType(Tile.Type.ToxicBlockerSpecial) && d < 4; d++) {
                    Tile n = at(x + DX[d], y + DY[d]);
                    if (n != null && n.canMove() && !n.isSpecial() && !n.hasCoin) {
                        targets.add(new CellPos(x + DX[d], y + DY[d]));
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        CellPos p = targets.get(MathUtils.random(targets.size() - 1));
        Tile t = grid[p.x][p.y];
        t.setType(Tile.Type.ToxicBlockerSpecial);
        t.blockerLevel = 1;
        if (tiles != null) {
            tiles[p.x][p.y].updateIcon(t);
        }
        sound(SoundManager.SoundEffect.ToxicExpanding);
        listener.spawnBlockerSpecial();
    }

    /**
     * On a level with a dark witch (darkTarget: every that many moves) she picks a plain tile and,
     * when her block arrives, ices it; the board waits for her. False when she does not come.
     */
    private boolean darkWitch() {
        int every = run.config.darkTarget;
        CellPos p = every > 0 && turns % every == 0 ? randomPlainTile() : null;
        if (p == null) {
            return false;
        }
        busy = true;
        listener.showDarkWitch(actor(p.x, p.y), new Callbacks.Callback() {
            @Override
            public void call() {
                Tile t = grid[p.x][p.y];
                t.iceLevel++;
                if (actor(p.x, p.y) != null) {
                    tiles[p.x][p.y].updateIce(t);
                }
                idle();
            }
        });
        return true;
    }

    // ---- the flow ----

    private boolean acceptsInput() {
        return !busy && !paused && !ended && !endPending && !bonus;
    }

    private boolean touched(float x, float y) {
        CellPos p = new CellPos(MathUtils.floor(x / CELL), MathUtils.floor(y / CELL));
        if (!acceptsInput() || at(p.x, p.y) == null || !inWindow(p)) {
            return false;
        }
        Targets.BoosterKind kind = listener.getBoosterKind();
        if (kind != Targets.BoosterKind.None) {
            useBooster(kind, p);
            return false;
        }
        if (selected != null && Math.abs(selected.x - p.x) + Math.abs(selected.y - p.y) == 1) {
            CellPos from = selected;
            select(null);
            trySwap(from, p);
            return false;
        }
        select(canMove(p) && !p.equals(selected) ? p : null);
        dragStart = canMove(p) ? p : null;
        return dragStart != null;
    }

    private void dragged(float x, float y) {
        if (dragStart == null) {
            return;
        }
        float dx = x - (dragStart.x + 0.5f) * CELL, dy = y - (dragStart.y + 0.5f) * CELL;
        if (Math.max(Math.abs(dx), Math.abs(dy)) < CELL / 2) {
            return;
        }
        CellPos from = dragStart;
        CellPos to = Math.abs(dx) > Math.abs(dy) ? new CellPos(from.x + (dx > 0 ? 1 : -1), from.y)
                : new CellPos(from.x, from.y + (dy > 0 ? 1 : -1));
        dragStart = null;
        select(null);
        trySwap(from, to);
    }

    private void select(CellPos p) {
        if (tiles != null && selected != null && tiles[selected.x][selected.y] != null) {
            tiles[selected.x][selected.y].setScale(1f);
        }
        selected = p;
        if (tiles != null && p != null) {
            tiles[p.x][p.y].setScale(1.12f);
            sound(SoundManager.SoundEffect.Select);
        }
    }

    /**
     * Swaps two neighbouring pieces. Without a match they swap back, report MatchFail and cost
     * nothing (false); with one the move is counted and the matches resolve.
     */
    boolean trySwap(CellPos a, CellPos b) {
        if (!acceptsInput() || Math.abs(a.x - b.x) + Math.abs(a.y - b.y) != 1 || !canMove(a) || !canMove(b)) {
            return false;
        }
        hideHint();
        swapPieces(a, b);
        busy = true;
        final List<Match> matches = findMatches(a, b);
        if (matches.isEmpty()) {
            swapPieces(a, b);
            sound(SoundManager.SoundEffect.MatchFail);
            if (tiles == null) {
                busy = false;
            } else {
                tiles[a.x][a.y].swapWith(tiles[b.x][b.y], Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                    }
                }));
            }
            return false;
        }
        blur();
        turns++;
        moved = true;
        toxicBroken = false;
        listener.onMoveUsed(true);
        listener.onMovesChanged();
        if (tiles == null) {
            step(matches, a, b);
        } else {
            tiles[b.x][b.y].slideInto(tiles[a.x][a.y], Actions.run(new Runnable() {
                @Override
                public void run() {
                    step(matches, a, b);
                }
            }));
        }
        return true;
    }

    /** One cascade step: clear the groups, leave their specials, then fall. */
    private void step(List<Match> matches, CellPos a, CellPos b) {
        combo++;
        if (combo > 1) {
            listener.onCombo(combo - 1);
        }
        sound(SoundManager.SoundEffect.MatchJewels);
        points = 0;
        for (Match m : matches) {
            for (CellPos p : m.cells) {
                if (!p.equals(m.spot)) {
                    clearCell(p.x, p.y, true, true, 0, true, false);
                }
            }
        }
        hitBeside(matches);
        for (Match m : matches) {
            stretch(m);
            if (m.spot != null) {
                Tile t = grid[m.spot.x][m.spot.y];
                t.setType(m.color);
                t.bonusType = m.special;
                t.orientation = m.orientation;
                hitSquare(m.spot.x, m.spot.y, t);
                sound(SoundManager.SoundEffect.MakeSpecial);
                showSpecial(m.spot);
            }
        }
        reportPoints(matches.get(0).cells.iterator().next());
        later(CLEAR_TIME, fallStep);
    }

    private void reportPoints(CellPos p) {
        if (points > 0) {
            listener.addTargetScore((p.x + 0.5f) * CELL, (p.y + 0.5f) * CELL, points);
        }
        points = 0;
    }

    private void fall() {
        applyGravity();
        refill();
        float longest = 0;
        if (tiles != null) {
            for (int x = 0; x < cols; x++) {
                for (int y = 0; y < rows; y++) {
                    TileActor actor = tiles[x][y];
                    if (actor != null && (actor.getX() != x * CELL || actor.getY() != y * CELL)) {
                        float time = 0.08f * Math.max(1f, (actor.getY() - y * CELL) / CELL);
                        actor.addAction(Actions.moveTo(x * CELL, y * CELL, time, Interpolation.pow2In));
                        longest = Math.max(longest, time);
                    }
                }
            }
        }
        later(longest + 0.05f, settleStep);
    }

    private void settle() {
        if (exitItems()) {
            later(CLEAR_TIME, fallStep);
            return;
        }
        List<Match> matches = findMatches(null, null);
        if (matches.isEmpty()) {
            idle();
        } else {
            step(matches, null, null);
        }
    }

    /** The board came to rest: end the round, go on with the bonus, or take the next move. */
    private void idle() {
        combo = 0;
        busy = false;
        boolean turn = moved;
        moved = false;
        if (bonus) {
            fireSpecials();
        } else if (ended) {
            return;
        } else if (endPending) {
            endRound();
            listener.onTargetsComplete();
        } else if (paused) {
            stageDone();
        } else {
            // The obstacles' end of a move's turn: the skeleton's taunt, the toxic spread, the dark witch.
            if (turn) {
                taunt();
            }
            if (turn && !toxicBroken) {
                spreadToxic();
            }
            if (turn && darkWitch()) {
                return;
            }
            if (findMove() == null && !shuffle()) {
                endRound();
                listener.showGameOver();
                return;
            }
            unblur();
        }
    }

    /** The goals are met: the level's next stage (if any) is reached and the screen takes the turn. */
    private void stageDone() {
        endRound();
        run.nextStage();
        listener.advanceTurn();
    }

    private void endRound() {
        ended = true;
        paused = endPending = false;
        run.config.finished = true;
    }

    private void useBooster(Targets.BoosterKind kind, CellPos p) {
        List<CellPos> area = boosterArea(kind, p.x, p.y);
        if (area.isEmpty()) {
            return;
        }
        hideHint();
        select(null);
        busy = true;
        blur();
        listener.consumeBooster();
        sound(kind == Targets.BoosterKind.Hammer ? SoundManager.SoundEffect.Hammer
                : kind == Targets.BoosterKind.ThunderH ? SoundManager.SoundEffect.Thunder
                : kind == Targets.BoosterKind.Boom ? SoundManager.SoundEffect.Explostion : SoundManager.SoundEffect.ColorPop);
        combo = 1;
        for (CellPos q : area) {
            clearCell(q.x, q.y, false, true, Math.abs(q.x - p.x) + Math.abs(q.y - p.y), true, false);
        }
        combo = 0;
        reportPoints(p);
        later(CLEAR_TIME, fallStep);
    }

    /** The goals are met: stop taking moves once the running cascade is over. */
    public void pauseGame() {
        paused = true;
    }

    /** The goals were met by the last move: the round goes on to its win, not to its end. */
    public void cancelPendingEnd() {
        endPending = false;
    }

    /** No moves or time are left: once the board is idle the round ends (onTargetsComplete). */
    public void endRoundWhenIdle() {
        if (ended || bonus || paused) {
            return;
        }
        if (busy) {
            endPending = true;
        } else {
            endRound();
            listener.onTargetsComplete();
        }
    }

    /** Extra moves were granted: take moves again, or go on at once if the goals are already met. */
    public void resetRound() {
        ended = endPending = paused = false;
        if (run.goalsMet()) {
            stageDone();
        } else {
            unblur();
        }
    }

    /**
     * The win bonus: each remaining move makes a random plain tile a line special (an uncounted
     * move, shown as a block flying from the character); then every special fires, until none is
     * left, and the round ends with onTargetsComplete.
     */
    public void startBonusRound(int movesLeft) {
        if (over) {
            return;
        }
        hideHint();
        bonus = busy = true;
        ended = paused = endPending = false;
        bonusLeft = movesLeft;
        if (movesLeft <= 0) {
            fireSpecials();
            return;
        }
        listener.playCharacterEffect(movesLeft, new Callbacks.Callback() {
            @Override
            public void call() {
                final CellPos p = randomPlainTile();
                listener.onMoveUsed(false);
                if (p == null) {
                    bonusArrived();
                    return;
                }
                Tile t = grid[p.x][p.y];
                t.bonusType = Tile.LINE;
                t.orientation = MathUtils.random(1, 2);
                listener.flyBlockToTarget(tiles == null ? null : tiles[p.x][p.y], new Callbacks.Callback() {
                    @Override
                    public void call() {
                        showSpecial(p);
                        bonusArrived();
                    }
                });
            }
        });
    }

    private CellPos randomPlainTile() {
        List<CellPos> plain = new ArrayList<>();
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                if (canMove(new CellPos(x, y)) && grid[x][y].bonusType <= 1) {
                    plain.add(new CellPos(x, y));
                }
            }
        }
        return plain.isEmpty() ? null : plain.get(MathUtils.random(plain.size() - 1));
    }

    private void bonusArrived() {
        if (--bonusLeft == 0) {
            later(CLEAR_TIME, fireStep);
        }
    }

    private void fireSpecials() {
        if (!bonus) {
            return;
        }
        List<CellPos> specials = specials();
        if (specials.isEmpty()) {
            finishLevel();
            return;
        }
        busy = true;
        combo = 1;
        for (CellPos p : specials) {
            clearCell(p.x, p.y, false, true, 0, true, false);
        }
        combo = 0;
        reportPoints(specials.get(0));
        later(CLEAR_TIME, fallStep);
    }

    /** The bonus round stops at once (skip) and the level ends with onTargetsComplete. */
    public void finishLevel() {
        if (over) {
            return;
        }
        over = ended = true;
        bonus = false;
        run.config.finished = true;
        listener.onTargetsComplete();
    }

    /** The first end of turn of a multi-stage level: the stage is done, the next one follows. */
    public void triggerBoardEffects() {
        // The obstacles' end-of-stage step runs here.
        if (run.stageIndex + 1 < run.stages.size()) {
            listener.onBombLevel();
        }
        listener.advanceTurn();
    }

    /** The window moved to the next stage: take moves again. */
    public void resetBoardState() {
        ended = paused = endPending = false;
        busy = true;
        settle();
    }

    /** A new deal of the run's (new) config. */
    public void restartLevel() {
        clearActions();
        hideHint();
        busy = paused = endPending = ended = bonus = over = false;
        combo = turns = 0;
        moved = false;
        selected = dragStart = null;
        run.config.finished = false;
        fill();
        buildBoard();
        unblur();
    }

    /** Shows a possible swap (the two pieces pulse); false when the board is not taking moves. */
    public boolean showHint() {
        hideHint();
        if (!acceptsInput() || tiles == null) {
            return false;
        }
        hint = findMove();
        if (hint == null) {
            return false;
        }
        for (CellPos p : hint) {
            tiles[p.x][p.y].pulseIcon();
        }
        return true;
    }

    public void hideHint() {
        if (hint != null && tiles != null) {
            for (CellPos p : hint) {
                if (tiles[p.x][p.y] != null) {
                    tiles[p.x][p.y].resetIconScale();
                }
            }
        }
        hint = null;
    }

    // ---- the views ----

    /** A CellView for each square and a TileActor for each piece. Reports nothing. */
    public void buildBoard() {
        bgLayer.clear();
        cellLayer.clear();
        spriteLayer.clear();
        tiles = new TileActor[cols][rows];
        views = new CellView[cols][rows];
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                if (grid[x][y] != null) {
                    CellView cell = views[x][y] = new CellView(grid[x][y]);
                    cell.setPosition(x * CELL, y * CELL);
                    bgLayer.addActor(cell);
                    if (!grid[x][y].isEmpty() && !grid[x][y].isCovered()) {
                        newActor(x, y);
                    }
                }
            }
        }
    }

    private TileActor newActor(int x, int y) {
        TileActor actor = new TileActor(grid[x][y], false);
        actor.setPosition(x * CELL, y * CELL);
        cellLayer.addActor(actor);
        tiles[x][y] = actor;
        return actor;
    }

    /** The piece at p became a special: its actor spins into the new icon. */
    private void showSpecial(CellPos p) {
        if (tiles == null) {
            return;
        }
        TileActor actor = tiles[p.x][p.y] != null ? tiles[p.x][p.y] : newActor(p.x, p.y);
        grid[p.x][p.y].animating = true;
        spriteLayer.addActor(actor);
        new SpinStartTask(this, actor, grid[p.x][p.y], p).run();
    }

    /** A short glow over what a fired special reaches. */
    private void flash(int x, int y, int kind, int orientation) {
        if (tiles == null) {
            return;
        }
        Image glow = new Image(Assets.getEffectAtlas().findRegion("point"));
        glow.setTouchable(Touchable.disabled);
        glow.setColor(1f, 1f, 1f, 0.8f);
        float r = kind == Tile.BIG_BOOM ? 5 : 3;
        if (kind == Tile.LINE) {
            glow.setSize(orientation == 2 ? CELL : cols * CELL, orientation == 2 ? rows * CELL : CELL);
        } else {
            glow.setSize(r * CELL, r * CELL);
        }
        Vector2 pos = localToStageCoordinates(new Vector2(kind == Tile.LINE && orientation != 2 ? 0 : (x + 0.5f) * CELL - glow.getWidth() / 2,
                kind == Tile.LINE && orientation == 2 ? 0 : (y + 0.5f) * CELL - glow.getHeight() / 2));
        glow.setPosition(pos.x, pos.y);
        glow.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.removeActor()));
        listener.addToEffects(glow);
    }

    /** Arrows under the exit squares, where falling Power items leave the board. */
    public void addFallArrows(Group arrows) {
        for (int x = 0; x < cols; x++) {
            for (int y = 0; y < rows; y++) {
                if (grid[x][y] != null && grid[x][y].exit) {
                    Image arrow = new Image(Assets.getCommonAtlas().findRegion("arrow_help"));
                    arrow.setOrigin(arrow.getWidth() / 2, arrow.getHeight() / 2);
                    arrow.setRotation(180);
                    arrow.setPosition((x + 0.5f) * CELL - arrow.getWidth() / 2, y * CELL - arrow.getHeight());
                    arrows.addActor(arrow);
                }
            }
        }
    }

    private void later(float delay, Runnable task) {
        addAction(Actions.delay(delay, Actions.run(task)));
    }

    private void sound(SoundManager.SoundEffect effect) {
        if (tiles != null) {
            SoundManager.getInstance().getEffect(effect);
        }
    }

    private void blur() {
        if (!blurred && listener != null) {
            blurred = true;
            listener.useBlur();
        }
    }

    private void unblur() {
        if (blurred && listener != null) {
            blurred = false;
            listener.clearBlur();
        }
    }
}
