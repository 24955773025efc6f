package screens;

/**
 * Shows a LevelSelectStage, built again by createGame after each hide().
 */
public class LevelScreen extends BaseScreen {
    @Override
    protected app.screen.BaseScreen createGame() {
        return new app.screen.LevelStage();
    }
}
