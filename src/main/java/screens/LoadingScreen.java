/*
 * Queues the game's textures and atlases on the application's AssetManager, then switches to the
 * lucky screen or the home screen once all of them are loaded. The constructor calls setup. setup
 * resets sound, text and font state, settles the language, decides lucky mode from the last-run
 * time in Prefs, and finally calls queueAssets. Each frame, render draws the stage and pumps the
 * manager. On the first frame where loading is done and the list is complete, it starts sound and
 * calls finishLoading, which switches screens and clears the stage. luckyMode must be settled
 * before queueAssets runs, because it decides which extra assets are queued.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;
import com.cyrira.witchforest.WitchForestGame;
import ui.widgets.AudioConfig;
import ui.widgets.WidgetFactory;
import java.util.ArrayList;
import java.util.Calendar;
import app.manager.FontManager;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import data.Prefs;
import app.ui.BackgroundPicker;

/**
 * Loading screen: queues the game's assets and, once they are loaded, moves
 * on to the lucky screen or the home screen.
 */
public class LoadingScreen extends BaseScreen {

	/**
	 * The same instance the game's getAssets returns, so assets queued here are loaded into the
	 * game-wide manager.
	 */
	private AssetManager assetManager;
	private boolean listLoaded = false;
	private boolean assetsLoaded;
	/**
	 * Set in setup when more than six hours have passed since the stored last-run time; it selects
	 * both the lucky assets and the lucky screen.
	 */
	private boolean luckyMode = false;
	private boolean waiting = false;
	private int pendingTasks = 0;
	private ArrayList<Actor> entities = new ArrayList<Actor>(5);

	/**
	 * Calls setup straight away, so queuing starts when this object is created rather than in
	 * show.
	 */
	public LoadingScreen() {
		// A stage exists from the first frame, so render draws it while assets are still loading.
		stage = new app.screen.BaseScreen();
		assetManager = ((WitchForestGame) (Gdx.app.getApplicationListener()))
				.getAssets();
		assetsLoaded = false;
		luckyMode = false;
		waiting = false;
		listLoaded = false;

		setup();
	}

	/**
	 * The null checks let this run after the stage or the list has been dropped; stage.clear()
	 * removes the stage's actors and actions.
	 */
	private void clearEntities() {
		if (stage != null)
			stage.clear();
		if (entities != null)
			entities.clear();
		((WitchForestGame) (Gdx.app.getApplicationListener())).getAssets();
	}

	/**
	 * Replaces the base render: it clears to white instead of black and drives loading itself, so
	 * the base class's one-time resume and fade-in block never runs for this screen.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1f, 1f, 1f, 1);
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The base hide() sets stage to null; after that, loading still advances below and only
		// drawing stops.
		if (stage != null) {
			stage.act();
			stage.draw();
		}
		// listLoaded becomes true only after the whole list is queued, so update() cannot end loading
		// early. assetsLoaded makes this block run once.
		if (assetManager.update() && !assetsLoaded && listLoaded) {
			assetsLoaded = true;
			// Sound is initialised before finishLoading, so this has run before changeScreen hands
			// over to the next screen.
			SoundManager.getInstance().init();
			finishLoading();
		}
		// This runs every frame, including after loading ends; any exception from the lookup is
		// swallowed so it cannot break the frame.
		try {
			SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MakeSpecial);
		} catch (Exception error) {
			// ignored
		}
	}

	public void setup() {
		assetManager = ((WitchForestGame) (Gdx.app.getApplicationListener()))
				.getAssets();
		// Effects are released here and reloaded by preloadEffects below, so each setup call
		// starts from empty sound state.
		SoundManager.getInstance().release();
		TextResources.getInstance().load();
		FontManager.getInstance().reset();
		String language = Prefs.getString("CurrentLanguage");
		// Any stored value other than "en", including an empty one, is replaced by the device
		// language. For example, a stored "fr" gives the device language, and whatever
		// TextResources then reports is written back and flushed; a stored "en" is kept.
		if (language.equals("") || !(language.equals("en"))) {
			language = PlatformHub.getInstance().getPlatform().getDeviceLanguage();

			// Load text resource with language
			TextResources.getInstance().setLanguage(language);
			Prefs.putString("CurrentLanguage",
					TextResources.getInstance().getLanguage());
			Prefs.flush();
		} else {
			// Load text resource with language
			TextResources.getInstance().setLanguage(language);
		}
		SoundManager.getInstance().preloadEffects();

		// Get Last Run Date
		long oldDateRun = Prefs.getLong("LastDateRunGame", 0);
		// With no stored time this is a first run: the current time is saved and lucky mode stays
		// off.
		if (oldDateRun == 0) {
			oldDateRun = TimeUtils.millis();
			Prefs.putLong("LastDateRunGame", oldDateRun);
			Prefs.flush();
			luckyMode = false;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(oldDateRun);
			long runCurrent = TimeUtils.millis();
			// lucky mode after more than 6 hours since the last run
			if (runCurrent > oldDateRun + 21600000L) {
				// The stored time is rewritten only here, so the six-hour window (21600000 = 6 ×
				// 60 × 60 × 1000 ms) counts from the last lucky launch. With stored T, a launch at
				// T+5h stays normal and keeps T; a launch at T+7h turns lucky and stores the new
				// time.
				Prefs.putLong("LastDateRunGame", TimeUtils.millis());
				Prefs.flush();
				luckyMode = true;
			}
		}

		// This is read after setLanguage, so the prefix comes from the chosen language's text.
		FontManager.getInstance().setPrefix(
				TextResources.getInstance().getText("font_prefix"));
		// Called last, after luckyMode is settled, because queueAssets reads it.
		queueAssets();
	}

	public void queueAssets() {
		// Linear min and mag filtering for the background JPEG textures; the atlases use default
		// atlas parameters.
		TextureLoader.TextureParameter texParam = new TextureLoader.TextureParameter();
		texParam.minFilter = Texture.TextureFilter.Linear;
		texParam.magFilter = Texture.TextureFilter.Linear;

		TextureAtlasLoader.TextureAtlasParameter atlParam = new TextureAtlasLoader.TextureAtlasParameter();

		assetManager.load("main_icon.pak", TextureAtlas.class, atlParam);

		// The lucky background and its two atlases are queued only in lucky mode, which matches
		// finishLoading sending only that mode to the lucky screen.
		if (luckyMode) {
			// Lucky background
			assetManager.load("backgrounds/lucky_bg.jpg", Texture.class,
					texParam);
			assetManager.load("lucky.pak", TextureAtlas.class, atlParam);
			assetManager.load(AudioConfig.atlasDir + "daily.atlas",
					TextureAtlas.class, atlParam);
		}
		// Home background
		assetManager.load("backgrounds/home_bg.jpg", Texture.class, texParam);
		// Play background
		assetManager.load("backgrounds/play_bg.jpg", Texture.class, texParam);
		// Level background
		assetManager.load("backgrounds/level_bg1.jpg", Texture.class, texParam);
		assetManager.load("backgrounds/level_bg2.jpg", Texture.class, texParam);

		// Load animation
		assetManager.load("main_icon_effect.pak", TextureAtlas.class, atlParam);
		// MainAtlas resources
		assetManager.load("dialog.pak", TextureAtlas.class, atlParam);
		assetManager.load("play.pak", TextureAtlas.class, atlParam);
		assetManager.load("effect.pak", TextureAtlas.class, atlParam);

		// Level atlas
		assetManager.load(AudioConfig.atlasDir + "bg.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "play_bg.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "vac.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "book.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "char_male.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "char_female.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "title_game.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "vac_move.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "char_play.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_bg.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "colorpop.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "spider.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "mummy.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "mummylv.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "monster.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "fourcolor.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "book.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "power2.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "pumpkin.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "candle.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "ruong.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "climb.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "power1.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "build3.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_button.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "coin.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "hammer.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "boom.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "thunder.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "egg1.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "witch.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "cat_effect.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "biglocker.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "hoca.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "chain1.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_tree.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_bird.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_ghost.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "char_win.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "nguoirom.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "vac_smoke.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "owl.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_house.atlas",
				TextureAtlas.class, atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_bat.atlas", TextureAtlas.class,
				atlParam);
		assetManager.load(AudioConfig.atlasDir + "level_owl.atlas", TextureAtlas.class,
				atlParam);
		// The chosen language's pack where one ships (SettingsDialog swaps it by this name).
		String languagePack = "language_" + TextResources.getInstance().getLanguage() + ".pak";
		// When no pack exists for the language, the English pack is loaded instead. For example,
		// language "de" loads language_de.pak if assetExists finds it, and language_en.pak
		// otherwise.
		assetManager.load(WidgetFactory.assetExists(languagePack) ? languagePack : "language_en.pak", TextureAtlas.class, atlParam);

		// This is set last, after every entry is queued, so render never ends loading on a partly
		// built list.
		listLoaded = true;
		BackgroundPicker.addCandidates();
	}

	/**
	 * Called once, from render, when loading is done. It writes a stage value to Prefs, picks the
	 * next screen by luckyMode, and then clears this screen.
	 */
	public void finishLoading() {
		Prefs.setCurrentStage(3);
		Prefs.flush();
		Prefs.flush();
		if (luckyMode) {
			PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.LUCKY);
		} else {
			PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
		}

		// Runs after the screen change is requested and empties the stage's actors and the
		// entities list.
		clearEntities();
	}

}
