package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ClippedGroup extends Group {

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch is flushed before clipBegin() and again before clipEnd(); clipEnd() runs only when
        // clipBegin() returned true.
        batch.flush();

        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }
}
