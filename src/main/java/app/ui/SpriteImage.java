package app.ui;

/**
 * Wrapper image that auto-sizes from source drawable.
 */
public class SpriteImage extends y2.e_2 {
    protected d2.o_2 drawable;

    public SpriteImage(d2.o_2 d) {
        this.initDrawable(d);
    }

    public d2.o_2 getDrawable() {
        return drawable;
    }

    /**
     * Unlike initDrawable, this keeps the current size. A null drawable only clears the field.
     */
    public void setDrawable(d2.o_2 d) {
        this.drawable = d;
        if (d != null) {
            super.I0(new z2.k_2(d));
        }
    }

    public void initDrawable(d2.o_2 d) {
        this.drawable = d;
        if (d != null) {
            super.I0(new z2.k_2(d));
            r0(d.c(), d.b());
            k0(1);
        }
    }

    /**
     * Uses the given w and h instead of the drawable's own c() and b().
     */
    public void setDrawableSize(d2.o_2 d, float w, float h) {
        this.drawable = d;
        if (d != null) {
            super.I0(new z2.k_2(d));
            r0(w, h);
            k0(1);
        }
    }

    public SpriteImage(d2.o_2 d, float w, float h) {
        this.setDrawableSize(d, w, h);
    }
}
