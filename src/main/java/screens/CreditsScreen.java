package screens;

import app.screen.OneMissionStage;

/**
 * Shows a OneMissionStage; a new one is built after each c().
 */
public class CreditsScreen extends BaseScreen {

    public CreditsScreen() {
        super();
    }

    @Override
    protected stages.BaseStage createGame() {
    	OneMissionStage oneMissionScreen = new OneMissionStage();
        return oneMissionScreen;
    }

}
