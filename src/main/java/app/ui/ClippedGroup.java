package app.ui;

public class ClippedGroup extends w2.e_2 {

    @Override
    public void r(d2.b_2 batch, float parentAlpha) {
        // The batch is flushed before p() and again before q(); q() runs only when p() returned
        // true.
        batch.flush();

        if (p(J(), L(), I(), x())) {
            super.r(batch, parentAlpha);
            batch.flush();
            q();
        }
    }
}
