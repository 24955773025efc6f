package screens;

/**
 * Shows a LevelSelectStage, built again by createGame after each c().
 */
public class LevelScreen extends BaseScreen {
    @Override
    protected stages.BaseStage createGame() {
        return new stages.LevelSelectStage();
    }
}
