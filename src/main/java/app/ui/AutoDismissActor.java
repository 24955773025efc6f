package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class AutoDismissActor extends Actor{

    private float countdown = 0.2f;

    // Removes itself once the countdown runs out.
    @Override
    public void act(float delta) {
        super.act(delta);

        countdown-=delta;
        // Once countdown is at or below zero, remove() runs on every further call.
        if (countdown<=0)
            remove();

    }

    public AutoDismissActor() {
    }

    public AutoDismissActor(float countdown) {
        this.countdown = countdown;
    }
}
