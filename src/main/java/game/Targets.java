package game;

/**
 * The jewel goals of a level and the boosters the player can pick.
 */
public class Targets {

    /** Jewel goals: one per tile colour, named as the colour's region. */
    public enum Target {
        Type1, Type2, Type3, Type4, Type5, Type6
    }

    public enum BoosterKind {
        None, Hammer, ThunderH, Boom, Special
    }
}
