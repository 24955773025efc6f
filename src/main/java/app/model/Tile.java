package app.model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * One square of the board and what sits on it: a colour tile (maybe special), an item or
 * nothing (sqEmpty), with its square's background and the obstacle layers the views draw.
 */
public class Tile {

    /** What a square holds. The six colours come first; toString() is the atlas region name. */
    public enum Type {
        Type1, Type2, Type3, Type4, Type5, Type6, sqEmpty, Hole, icon_special, FlipOn, Spider,
        Pyramid, BigPyramid, Torch, TorchOn, ToxicBlockerSpecial, Box, BigLocker, Skeleton, ColorLocker,
        Boat, SLocker, BigSLocker, Power, Power2, Bullet, Golden, LockerU, Fish
    }

    /** The square's background kind. */
    public enum CellType {
        None, X2, RockBackplane, Stretch, FindKey, Soil
    }

    /** Shape of a gold-key block whose bottom-left square this is: its width and height in squares. */
    public enum KeyType {
        None(0, 0), Key2V(1, 2), Key2H(2, 1), Key4(2, 2), Key6H(3, 2), Key6V(2, 3), Key9(3, 3);

        public final int width, height;

        KeyType(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum Feature {
        blocker
    }

    /** Specials (bonusType): a line (orientation 1 a row, 2 a column), a 3x3 and a 5x5 blast. */
    public static final int LINE = 2, BOOM = 4, BIG_BOOM = 5;

    /** Items that stand on their squares: they never fall or swap; hits reach them instead. */
    private static final EnumSet<Type> ITEMS = EnumSet.of(Type.LockerU, Type.FlipOn, Type.Torch, Type.TorchOn,
            Type.Box, Type.Spider, Type.Skeleton, Type.Pyramid, Type.BigPyramid, Type.BigLocker, Type.ColorLocker,
            Type.BigSLocker, Type.SLocker, Type.Boat, Type.Fish);
    /** Pieces no blast or booster hits: holes, Power items, and the items only a match beside them opens. */
    private static final EnumSet<Type> UNHIT = EnumSet.of(Type.Hole, Type.Power, Type.Power2, Type.LockerU,
            Type.ColorLocker, Type.BigSLocker);

    private Type type;
    public int bonusType;
    public int orientation;
    public boolean animated;
    public boolean hasCoin;
    public int chainLevel;
    public int superChain;
    public int iceLevel;
    public int blockerLevel;
    public int level;
    public int layers;
    public int count;
    public int spiderState;
    public int lockerId;
    /** A Power item resting on this square leaves the board. */
    public boolean exit;
    public CellType cellType = CellType.None;
    public KeyType keyType = KeyType.None;
    public List<Type> amulets = new ArrayList<>();
    public List<Type> colorTypes = new ArrayList<>();
    /** Spin bookkeeping of SpinStartTask/SpinSettleTask: a clear asked for while animating waits. */
    public boolean animating, clearPending, pulsing;
    /** The bottom-left square of the large item that covers this square too; null when none does. */
    public Tile cover;

    public Tile(Type type) {
        this.type = type;
    }

    public Type getColor() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public static boolean isColor(Type type) {
        return type != null && type.ordinal() <= Type.Type6.ordinal();
    }

    public boolean hasType(Type t) {
        return type == t;
    }

    public boolean isEmpty() {
        return type == Type.sqEmpty;
    }

    /** Covered by a large item drawn from another square (its bottom-left one). */
    public boolean isCovered() {
        return cover != null;
    }

    public boolean isItem() {
        return ITEMS.contains(type);
    }

    /** An item that takes no more hits: a lit torch, a finished pyramid (a covered square: its item). */
    public boolean isDone() {
        return cover != null ? cover.isDone()
                : type == Type.TorchOn || blockerLevel <= 0 && (type == Type.Pyramid || type == Type.BigPyramid);
    }

    /** Squares a large item stands on, to the right and up from its bottom-left one: 2x2, the boat 2x1. */
    public int width() {
        return type == Type.Boat || height() == 2 ? 2 : 1;
    }

    public int height() {
        return type == Type.BigLocker || type == Type.Skeleton || type == Type.BigPyramid || type == Type.ColorLocker
                || type == Type.BigSLocker ? 2 : 1;
    }

    public boolean isFish() {
        return type == Type.Fish;
    }

    /** Swaps what the two squares hold; the squares' own kind and covers stay. */
    public void swapPiece(Tile o) {
        Type t = type;
        type = o.type;
        o.type = t;
        int i = bonusType;
        bonusType = o.bonusType;
        o.bonusType = i;
        i = orientation;
        orientation = o.orientation;
        o.orientation = i;
        boolean b = hasCoin;
        hasCoin = o.hasCoin;
        o.hasCoin = b;
        b = animated;
        animated = o.animated;
        o.animated = b;
    }

    /** The square is left empty. */
    public void clearPiece() {
        type = Type.sqEmpty;
        bonusType = orientation = blockerLevel = count = 0;
        hasCoin = animated = false;
        cover = null;
    }

    public boolean isSpecial() {
        return isColor(type) && bonusType > 1;
    }

    public boolean hasFeature(Feature f) {
        return f == Feature.blocker && blockerLevel > 0;
    }

    /** A tile the player may swap: a colour tile not held by a chain, super chain, ice or a blocker. */
    public boolean canMove() {
        return isColor(type) && canFall();
    }

    /** A piece that falls into an empty square below it. */
    public boolean canFall() {
        return !isEmpty() && type != Type.Hole && !isItem() && chainLevel <= 0 && superChain <= 0 && iceLevel <= 0 && blockerLevel <= 0;
    }

    /** A colour tile that takes part in matches: any but a blocker. */
    public boolean canMatch() {
        return isColor(type) && blockerLevel <= 0;
    }

    /**
     * A piece a hit may clear or an item it may hit: not a hole, not a Power item (those leave at an
     * exit), not the key chest or a colour locker (only matches beside them open those), not a done item.
     */
    public boolean canClear() {
        return !isEmpty() && !UNHIT.contains(type) && !isDone();
    }

    /**
     * What a level file's layer gives this square, by the layer's name: a count field of this class
     * (blockerLevel, chainLevel, superChain, iceLevel ...) the digit mark, a flag (hasCoin, exit)
     * true, a CellType that kind with the digit as its level, a KeyType the block anchored here.
     */
    public void setLayer(String name, char mark) {
        int n = Character.isDigit(mark) ? mark - '0' : 1;
        try {
            Field f = Tile.class.getField(name);
            if (f.getType() == boolean.class) {
                f.setBoolean(this, true);
            } else {
                f.setInt(this, n);
            }
        } catch (NoSuchFieldException e) {
            if (name.startsWith("Key")) {
                keyType = KeyType.valueOf(name);
            } else {
                cellType = CellType.valueOf(name);
                level = n;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
