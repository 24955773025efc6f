package screens;

/**
 * Shows a HomeStage, built again by createGame after each c().
 */
public class HomeScreen extends BaseScreen {
    @Override
    protected stages.BaseStage createGame() {
        return new stages.HomeStage();
    }
}
