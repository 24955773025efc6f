package app.ui;

/**
 * Wrapper around a ScoreLabel for layout purposes.
 */
public class LabelHolder extends w2.e_2 {
    ScoreLabel label;

    /**
     * The container and the holder both take the label's I() and x(), read once at construction.
     */
    public LabelHolder(String text, d2.c_2 font) {
        label = new ScoreLabel(text, font);
        y2.d_2 container = new y2.d_2<>(label);
        container.r0(label.I(), label.x());
        container.b1(true);
        container.k0(1);
        F0(container);
        r0(label.I(), label.x());
    }
}
