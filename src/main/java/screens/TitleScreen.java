/*
 * Shows a PanelStage set in the constructor; later shows use createStage's default.
 */
package screens;

public class TitleScreen extends BaseScreen {
    public TitleScreen() {
        super();
        stage = new app.screen.PanelStage();
	}

}
