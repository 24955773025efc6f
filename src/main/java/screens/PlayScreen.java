package screens;

import app.screen.LevelStage;

/**
 * Shows a LevelStage, built again by createGame after each hide().
 */
public class PlayScreen extends BaseScreen {
    @Override
    protected app.screen.BaseScreen createGame() {
        return new LevelStage();
    }

}
