package screens;

import app.screen.LevelStage;

/**
 * Shows a LevelStage, built again by createStage after each hide().
 */
public class PlayScreen extends BaseScreen {
    @Override
    protected app.screen.BaseScreen createStage() {
        return new LevelStage();
    }

}
