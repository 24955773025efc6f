/*
 * Menu screen that plays the menu music and hosts a LuckyWheelScreen actor; back returns to the
 * home screen.
 */
package app.screen;

import app.ui.LuckyWheelScreen;

import audio.PlatformHub;
import audio.SoundManager;

public class PanelStage extends BaseScreen {
    @Override
    public void onShow() {
        super.onShow();
        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Menu, true);

        initEmpty();

        // The wheel is added to the stage before buildScreen is called.
        LuckyWheelScreen luckyWheelScreen = new LuckyWheelScreen();
        addActor(luckyWheelScreen);
        // buildScreen runs after the wheel has been added to this screen.
        luckyWheelScreen.buildScreen();
    }

    private void initEmpty() {

    }

    @Override
    protected void onBack() {
        PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
    }
}
