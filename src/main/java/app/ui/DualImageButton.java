package app.ui;

/**
 * A group that displays a region twice side by side:
 * the left image shows the original region and the right image is a
 * horizontally flipped copy of it.
 */
public class DualImageButton extends w2.e_2 {

    /** Builds both panels. */
    public DualImageButton(d2.o_2 tex) {
        buildPair(tex);
    }

    private void buildPair(d2.o_2 tex) {
        // Left panel – original region.
        SpriteImage left = new SpriteImage(tex);
        F0(left);

        // Right panel – horizontally flipped copy, placed right of the left one.
        d2.o_2 mirrored = new d2.o_2(tex);
        mirrored.a(true, false);
        SpriteImage right = new SpriteImage(mirrored);
        right.m0(left.I(), 0);
        F0(right);

        // The group is exactly as wide as both panels together.
        r0(left.I() * 2, left.x());
    }
}
