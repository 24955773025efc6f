package screens;

import com.cyrira.witchforest.WitchForestGame;
import app.screen.PendingQueue;
import u1.i_2;
import u1.q_2;
import v1.e_2;
import x2.a_2;

/**
 * Base for screens; subclasses pick their stage by overriding createGame, or by setting game in
 * their constructor.
 */
public abstract class BaseScreen implements q_2 {
	protected stages.BaseStage game = null;
	private boolean initPending = true;
	private boolean ready = false;
	private e_2 assets;

	public BaseScreen() {
		super();
		assets = ((WitchForestGame) (i_2.a.n())).getAssets();
	}

	@Override
	public void a(float delta) {
		i_2.g.glClearColor(0, 0, 0, 1);
		// GL_COLOR_BUFFER_BIT
		i_2.g.glClear(16384);

		// Until a stage exists, a frame only clears the screen to black.
		if (game == null)
			return;
		// show clears initPending and this block sets it again, so it runs once per show, on the
		// first frame where assets.f0() holds.
		if (!initPending) {
			if (assets.f0()) {
				initPending = true;
				game.onResume();
				game.disposeDialog();
				game.getRoot().v().d = 0.3f;
				game.startLoading();
				game.getRoot().j(a_2.c(1.0f, 0.3f));
				ready = true;
			}

		}
		game.update(delta);
		if (game != null) {
			game.Y();
		}
	}

	@Override
	public void b(int width, int height) {
		if (game != null) {
			game.g0().n(width, height, true);
		}
	}

	/**
	 * Drops the stage, so the next show builds a fresh one through createGame.
	 */
	@Override
	public void c() {
		PendingQueue.pending.clear();

		if (game != null) {
			game.W();
			game.hide();
			game = null;
		}
		i_2.d.a(null);
		// 4 is the back key
		i_2.d.h(4, false);
	}

	protected stages.BaseStage createGame() {
		return new stages.BaseStage();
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
	public void show() {
		// A stage set in a subclass constructor is kept here instead of replaced.
		if (game == null) {
			game = createGame();
		}
		game.showDialog();
		game.onRefresh();
		initPending = false;
		i_2.d.a(game);
		// 4 is the back key
		i_2.d.h(4, true);
	}
}
