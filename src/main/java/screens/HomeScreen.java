package screens;

/**
 * Shows an app.screen.HomeScreen, built again by createStage after each hide().
 */
public class HomeScreen extends BaseScreen {
    @Override
    protected app.screen.BaseScreen createStage() {
        return new app.screen.HomeScreen();
    }
}
