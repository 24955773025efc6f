package screens;

import a3.r0_2;
import c2.m_2;
import com.cyrira.witchforest.WitchForestGame;
import ui.widgets.AudioConfig;
import d2.n_2;
import java.util.ArrayList;
import java.util.Calendar;
import managers.FontManager;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import storage.Prefs;
import u1.i_2;
import app.ui.BackgroundPicker;
import v1.e_2;
import w1.o_2;
import w1.p_2;
import w2.b_2;

/**
 * Loading screen: queues the game's assets and, once they are loaded, moves
 * on to the lucky screen or the home screen.
 */
public class LoadingScreen extends BaseScreen {

	private e_2 assets2;
	private boolean listLoaded = false;
	private boolean assetsLoaded;
	private boolean luckyMode = false;
	private boolean waiting = false;
	private int pendingTasks = 0;
	private ArrayList<b_2> entities = new ArrayList<b_2>(5);

	public LoadingScreen() {
		// A stage exists from the first frame, so a() draws it while assets are still loading.
		game = new stages.BaseStage();
		assets2 = ((WitchForestGame) (i_2.a.n()))
				.getAssets();
		assetsLoaded = false;
		luckyMode = false;
		waiting = false;
		listLoaded = false;

		// setup decides luckyMode before it calls queueAssets, which reads that flag to queue the
		// lucky assets.
		setup();
	}

	private void clearEntities() {
		if (game != null)
			game.W();
		if (entities != null)
			entities.clear();
		((WitchForestGame) (i_2.a.n())).getAssets();
	}

	@Override
	public void a(float delta) {
		i_2.g.glClearColor(1f, 1f, 1f, 1);
		// GL_COLOR_BUFFER_BIT
		i_2.g.glClear(16384);

		if (game != null) {
			game.N();
			game.Y();
		}
		// listLoaded becomes true only after the whole list is queued, so f0() cannot end loading
		// early. assetsLoaded makes this block run once.
		if (assets2.f0() && !assetsLoaded && listLoaded) {
			assetsLoaded = true;
			// The sound manager is set up only after every queued asset has loaded.
			SoundManager.getInstance().init();
			finishLoading();
		}
		// Runs every frame; any exception is swallowed so the frame still completes.
		try {
			SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MakeSpecial);
		} catch (Exception error) {
			// ignored
		}
	}

	public void setup() {
		assets2 = ((WitchForestGame) (i_2.a.n()))
				.getAssets();
		SoundManager.getInstance().release();
		TextResources.getInstance().load();
		FontManager.getInstance().reset();
		// Only "en" is used as stored. An empty or other value takes the device language, and
		// whatever TextResources reports back is saved.
		String language = Prefs.getString("CurrentLanguage");
		if (language.equals("") || !(language.equals("en"))) {
			language = PlatformHub.getInstance().getDevice().getLanguageCode();

			// Load text resource with language
			TextResources.getInstance().setLanguage(language);
			Prefs.putString("CurrentLanguage",
					TextResources.getInstance().getLanguage());
			Prefs.flush();
		} else {
			// Load text resource with language
			TextResources.getInstance().setLanguage(language);
		}
		// Effects are preloaded only after the earlier release call.
		SoundManager.getInstance().preloadEffects();

		// Get Last Run Date
		long oldDateRun = Prefs.getLong("LastDateRunGame", 0);
		// A zero default means no run date was ever saved: the current time is stored and lucky
		// mode stays off.
		if (oldDateRun == 0) {
			oldDateRun = r0_2.a();
			Prefs.putLong("LastDateRunGame", oldDateRun);
			Prefs.flush();
			luckyMode = false;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(oldDateRun);
			long runCurrent = r0_2.a();
			// lucky mode after more than 6 hours since the last run
			if (runCurrent > oldDateRun + 21600000L) {
				Prefs.putLong("LastDateRunGame", r0_2.a());
				Prefs.flush();
				luckyMode = true;
			}
		}

		// The prefix is read after the language is set, so it comes from the chosen text
		// resources.
		FontManager.getInstance().setPrefix(
				TextResources.getInstance().getText("font_prefix"));
		queueAssets();
	}

	public void queueAssets() {
		// Both filter fields are Linear for the background textures; atlases use default params.
		p_2.b_2 texParam = new p_2.b_2();
		texParam.f = m_2.b_2.Linear;
		texParam.g = m_2.b_2.Linear;

		o_2.a_2 atlParam = new o_2.a_2();

		assets2.Y("main_icon.pak", n_2.class, atlParam);

		// These three entries are queued only in lucky mode, so the lucky screen needs luckyMode
		// set before queueing.
		if (luckyMode) {
			// Lucky background
			assets2.Y("backgrounds/lucky_bg.jpg", m_2.class,
					texParam);
			assets2.Y("lucky.pak", n_2.class, atlParam);
			assets2.Y(AudioConfig.atlasDir + "daily.atlas",
					n_2.class, atlParam);
		}
		// Home background
		assets2.Y("backgrounds/home_bg.jpg", m_2.class, texParam);
		// Play background
		assets2.Y("backgrounds/play_bg.jpg", m_2.class, texParam);
		// Level background
		assets2.Y("backgrounds/level_bg1.jpg", m_2.class, texParam);
		assets2.Y("backgrounds/level_bg2.jpg", m_2.class, texParam);

		// Load animation
		assets2.Y("main_icon_effect.pak", n_2.class, atlParam);
		// MainAtlas resources
		assets2.Y("dialog.pak", n_2.class, atlParam);
		assets2.Y("play.pak", n_2.class, atlParam);
		assets2.Y("effect.pak", n_2.class, atlParam);

		// Level atlas
		assets2.Y(AudioConfig.atlasDir + "bg.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "play_bg.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "vac.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "book.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "char_male.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "char_female.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "title_game.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "vac_move.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "char_play.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_bg.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "colorpop.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "spider.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "mummy.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "mummylv.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "monster.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "fourcolor.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "book.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "power2.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "pumpkin.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "candle.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "ruong.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "climb.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "power1.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "build3.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_button.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "coin.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "hammer.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "boom.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "thunder.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "egg1.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "witch.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "cat_effect.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "biglocker.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "hoca.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "chain1.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_tree.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_bird.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_ghost.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "char_win.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "nguoirom.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "vac_smoke.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "owl.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_house.atlas",
				n_2.class, atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_bat.atlas", n_2.class,
				atlParam);
		assets2.Y(AudioConfig.atlasDir + "level_owl.atlas", n_2.class,
				atlParam);
		assets2.Y("language_en.pak", n_2.class, atlParam);

		// This is set last, after every entry is queued, so a() never ends loading on a partly
		// built list.
		listLoaded = true;
		BackgroundPicker.addCandidates();
	}

	public void finishLoading() {
		// Preferences are written and flushed before the tracking call. The event sent is LUCKY or
		// HOME, matching luckyMode.
		Prefs.setSlot(3);
		Prefs.apply();
		Prefs.flush();
		if (luckyMode) {
			PlatformHub.getInstance().track(PlatformHub.TrackingEvent.LUCKY);
		} else {
			PlatformHub.getInstance().track(PlatformHub.TrackingEvent.HOME);
		}

		// The stage and the entity list are cleared once loading ends.
		clearEntities();
	}

}
