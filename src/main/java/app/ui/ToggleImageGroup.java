package app.ui;

import audio.SoundManager;

public class ToggleImageGroup extends ButtonActor {
    private d2.o_2 normalImage;
    private d2.o_2 alternateImage;

    public ToggleImageGroup(d2.o_2 normal, d2.o_2 alternate) {
        // The initial image follows the current sound state: normal when sound is enabled,
        // alternate otherwise.
        super(SoundManager.getInstance().isSoundEnabled() ? normal : alternate);
        this.normalImage = normal;
        this.alternateImage = alternate;
        setupTapHandler();
    }

    private void setupTapHandler() {
        onClick(x2.a_2.u(new Runnable() {
            public void run() {
                // Toggle first, then read the state, so the image matches the state after the tap.
                SoundManager.getInstance().toggleSound();
                setImage(SoundManager.getInstance().isSoundEnabled() ? normalImage : alternateImage);
            }
        }));
    }
}
