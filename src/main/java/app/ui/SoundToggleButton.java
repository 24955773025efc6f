package app.ui;

import app.screen.PlayScreen;
import audio.SoundManager;

public class SoundToggleButton extends ButtonActor {

    private d2.o_2 soundOnTexture;
    private d2.o_2 soundOffTexture;

    public SoundToggleButton(d2.o_2 soundOnTexture, d2.o_2 soundOffTexture) {
        // The starting image follows the current music state, so it is right before any click.
        super(SoundManager.getInstance().isMusicEnabled() ? soundOnTexture : soundOffTexture);
        this.soundOnTexture = soundOnTexture;
        this.soundOffTexture = soundOffTexture;
        setupClickAction();
    }

    private void setupClickAction() {
        onClick(x2.a_2.u(new Runnable() {
            public void run() {
                SoundManager.getInstance().toggleMusic();
                // This is read after toggleMusic, so the image shows the state just switched to.
                d2.o_2 newTexture = SoundManager.getInstance().isMusicEnabled() ?
                        soundOnTexture : soundOffTexture;
                setImage(newTexture);
                // Play music is chosen only when F() is a PlayScreen; null or any other value
                // picks Menu.
                if ((F()) instanceof PlayScreen){
                    SoundManager.getInstance().updateBackgroundMusic(SoundManager.Music.Play, SoundManager.getInstance().isMusicEnabled());
                }else{
                    SoundManager.getInstance().updateBackgroundMusic(SoundManager.Music.Menu, SoundManager.getInstance().isMusicEnabled());
                }
            }
        }));
    }
}
