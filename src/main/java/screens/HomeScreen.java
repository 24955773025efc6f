package screens;

/**
 * Shows a HomeStage, built again by createGame after each hide().
 */
public class HomeScreen extends BaseScreen {
    @Override
    protected app.screen.BaseScreen createGame() {
        return new app.screen.HomeScreen();
    }
}
