package app.ui;

public class AutoDismissActor extends w2.b_2{

    private float countdown = 0.2f;

    // Removes itself once the countdown runs out.
    @Override
    public void i(float delta) {
        super.i(delta);

        countdown-=delta;
        // Once countdown is at or below zero, a0 runs on every further call.
        if (countdown<=0)
            a0();

    }

    public AutoDismissActor() {
    }

    public AutoDismissActor(float countdown) {
        this.countdown = countdown;
    }
}
