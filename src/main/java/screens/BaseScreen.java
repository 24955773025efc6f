package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cyrira.witchforest.WitchForestGame;
import app.screen.PendingQueue;

/**
 * Base for screens; subclasses pick their stage by overriding createGame, or by setting game in
 * their constructor.
 */
public abstract class BaseScreen implements Screen {
	protected app.screen.BaseScreen game = null;
	private boolean initPending = true;
	private boolean ready = false;
	private AssetManager assets;

	public BaseScreen() {
		super();
		assets = ((WitchForestGame) (Gdx.app.getApplicationListener())).getAssets();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);

		// Until a stage exists, a frame only clears the screen to black.
		if (game == null)
			return;
		// show clears initPending and this block sets it again, so it runs once per show, on the
		// first frame where assets.f0() holds.
		if (!initPending) {
			if (assets.update()) {
				initPending = true;
				game.onResume();
				game.disposeDialog();
				game.getRoot().getColor().a = 0.3f;
				game.startLoading();
				game.getRoot().addAction(Actions.alpha(1.0f, 0.3f));
				ready = true;
			}

		}
		game.update(delta);
		if (game != null) {
			game.draw();
		}
	}

	@Override
	public void resize(int width, int height) {
		if (game != null) {
			game.getViewport().update(width, height, true);
		}
	}

	/**
	 * Drops the stage, so the next show builds a fresh one through createGame.
	 */
	@Override
	public void hide() {
		PendingQueue.pending.clear();

		if (game != null) {
			game.clear();
			game.hide();
			game = null;
		}
		Gdx.input.setInputProcessor(null);
		// 4 is the back key
		Gdx.input.setCatchKey(4, false);
	}

	protected app.screen.BaseScreen createGame() {
		return new app.screen.BaseScreen();
	}

	@Override
	public void pause() {
		if (game != null) {
			game.onHideComplete();
		}
	}

	@Override
	public void resume() {
		if (game != null) {
			game.onEnter();
		}
	}

	@Override
	public void dispose() {
		if (game != null) {
			game.dispose();
			game = null;
		}
	}

	@Override
	public void show() {
		// A stage set in a subclass constructor is kept here instead of replaced.
		if (game == null) {
			game = createGame();
		}
		game.showDialog();
		game.onRefresh();
		initPending = false;
		Gdx.input.setInputProcessor(game);
		// 4 is the back key
		Gdx.input.setCatchKey(4, true);
	}
}
