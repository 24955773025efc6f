package screens;

import app.screen.LevelStage;

/**
 * Shows a LevelStage, built again by createGame after each c().
 */
public class PlayScreen extends BaseScreen {
    @Override
    protected stages.BaseStage createGame() {
        return new LevelStage();
    }

}
