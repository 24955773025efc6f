/*
 * A button whose image tracks the sound setting: the normal region while sound is enabled, the
 * alternate one while it is off.
 */
package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ToggleImageGroup extends ButtonActor {
    private TextureRegion normalImage;
    private TextureRegion alternateImage;

    public ToggleImageGroup(TextureRegion normal, TextureRegion alternate) {
        // The starting image is chosen from the current sound state before the regions are stored.
        super(SoundManager.getInstance().isSoundEnabled() ? normal : alternate);
        this.normalImage = normal;
        this.alternateImage = alternate;
        setupTapHandler();
    }

    private void setupTapHandler() {
        onClick(Actions.run(new Runnable() {
            public void run() {
                SoundManager.getInstance().toggleSound();
                // The state is read again after toggleSound, so the image shows the new setting.
                setImage(SoundManager.getInstance().isSoundEnabled() ? normalImage : alternateImage);
            }
        }));
    }
}
