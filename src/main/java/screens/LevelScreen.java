package screens;

/**
 * Shows a LevelStage, built again by createStage after each hide().
 */
public class LevelScreen extends BaseScreen {
    @Override
    protected app.screen.BaseScreen createStage() {
        return new app.screen.LevelStage();
    }
}
