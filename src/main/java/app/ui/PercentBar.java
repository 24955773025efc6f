package app.ui;

/**
 * Progress bar that scales width proportionally to percentage.
 */
public class PercentBar extends w2.e_2 {
    private float percent = 100f;
    private SpriteImage bar;

    public PercentBar(d2.o_2 region) {
        bar = new SpriteImage(new d2.o_2(region));
        F0(bar);
        r0(region.c(), region.b());
        k0(1);
    }

    public void resetPercent(float value) {
        n();
        setPercent(value);
    }

    public void setPercent(float value) {
        // Input is clamped to 0..100. With I() at 200, a value of 40 gives a width of 80.
        if (value > 100f) value = 100f;
        else if (value < 0f) value = 0f;
        percent = value;
        float width = this.I() * (value / 100f);
        bar.getDrawable().p(r2.g_2.q(width));
        bar.w0(width);
    }
}
