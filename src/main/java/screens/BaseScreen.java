package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cyrira.witchforest.WitchForestGame;
import app.screen.PendingQueue;

/**
 * Base for screens; subclasses pick their stage by overriding createStage, or by setting stage in
 * their constructor.
 */
public abstract class BaseScreen implements Screen {
	protected app.screen.BaseScreen stage = null;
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
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Until a stage exists, a frame only clears the screen to black.
		if (stage == null)
			return;
		// show clears initPending and this block sets it again, so it runs once per show, on the
		// first frame where assets.update() holds.
		if (!initPending) {
			if (assets.update()) {
				initPending = true;
				stage.onResume();
				stage.disposeLoadingLayer();
				stage.getRoot().getColor().a = 0.3f;
				stage.startLoading();
				stage.getRoot().addAction(Actions.alpha(1.0f, 0.3f));
				ready = true;
			}

		}
		stage.update(delta);
		if (stage != null) {
			stage.draw();
		}
	}

	@Override
	public void resize(int width, int height) {
		if (stage != null) {
			stage.getViewport().update(width, height, true);
		}
	}

	/**
	 * Drops the stage, so the next show builds a fresh one through createStage.
	 */
	@Override
	public void hide() {
		PendingQueue.pending.clear();

		if (stage != null) {
			stage.clear();
			stage.hide();
			stage = null;
		}
		Gdx.input.setInputProcessor(null);
		// 4 is the back key
		Gdx.input.setCatchKey(Input.Keys.BACK, false);
	}

	protected app.screen.BaseScreen createStage() {
		return new app.screen.BaseScreen();
	}

	@Override
	public void pause() {
		if (stage != null) {
			stage.onHideComplete();
		}
	}

	@Override
	public void resume() {
		if (stage != null) {
			stage.onEnter();
		}
	}

	@Override
	public void dispose() {
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
	}

	@Override
	public void show() {
		// A stage set in a subclass constructor is kept here instead of replaced.
		if (stage == null) {
			stage = createStage();
		}
		stage.showLoadingLayer();
		stage.onRefresh();
		initPending = false;
		Gdx.input.setInputProcessor(stage);
		// 4 is the back key
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}
}
