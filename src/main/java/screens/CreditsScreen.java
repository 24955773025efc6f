package screens;

import app.screen.OneMissionStage;

/**
 * Shows a OneMissionStage; a new one is built after each hide().
 */
public class CreditsScreen extends BaseScreen {

    public CreditsScreen() {
        super();
    }

    @Override
    protected app.screen.BaseScreen createStage() {
        return new OneMissionStage();
    }

}
