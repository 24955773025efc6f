/*
 * Image button that switches music on and off. It starts with the texture matching the current
 * music state. Each click toggles music, swaps the texture to match the new state and updates
 * background music for the play or menu scene.
 */
package app.ui;

import app.screen.PlayScreen;
import audio.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SoundToggleButton extends ButtonActor {

    private TextureRegion soundOnTexture;
    private TextureRegion soundOffTexture;

    public SoundToggleButton(TextureRegion soundOnTexture, TextureRegion soundOffTexture) {
        super(SoundManager.getInstance().isMusicEnabled() ? soundOnTexture : soundOffTexture);
        this.soundOnTexture = soundOnTexture;
        this.soundOffTexture = soundOffTexture;
        setupClickAction();
    }

    private void setupClickAction() {
        onClick(Actions.run(new Runnable() {
            public void run() {
                SoundManager.getInstance().toggleMusic();
                // The state is read again after toggling, so the image reflects whatever
                // toggleMusic left.
                TextureRegion newTexture = SoundManager.getInstance().isMusicEnabled() ?
                        soundOnTexture : soundOffTexture;
                setImage(newTexture);
                // Play music is chosen only when getStage() is a PlayScreen; null or any other value
                // picks Menu.
                if ((getStage()) instanceof PlayScreen){
                    // Passes the freshly read enabled flag along with the scene type.
                    SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Play, SoundManager.getInstance().isMusicEnabled());
                }else{
                    SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Menu, SoundManager.getInstance().isMusicEnabled());
                }
            }
        }));
    }
}
