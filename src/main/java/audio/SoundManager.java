/*
 * Plays the game's sound effects and background music through the libGDX AssetManager held by the
 * WitchForestGame application listener, and keeps the music and sound on/off flags in Prefs. The
 * expected start-up order is preloadEffects, which builds the effect-to-path table and queues the
 * first assets without waiting, then init, which reads the flags, loads the menu track and caches
 * whatever effects have finished loading. After that, getEffect loads any other effect on first
 * use and plays it. Background music is either the looping menu track or one of three looping play
 * tracks, which switchBackgroundMusic selects and updateBackgroundMusic starts or stops.
 */
package audio;

import data.Prefs;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import ui.widgets.AudioConfig;

import com.cyrira.witchforest.WitchForestGame;

public final class SoundManager {
    /**
     * Selects which track updateBackgroundMusic acts on: Menu means the menu track, and Play means
     * the playlist entry at playlistIndex.
     */
    public enum SceneType {
        Menu,
        Play
    }

    // Sound general
    public enum SoundEffect {
        /**
         * None has no entry in effectPaths, so getEffect returns null for it without loading
         * anything.
         */
        None,
        Select,
        PlayClick,
        MatchJewels,
        Explostion,
        Hammer,
        Thunder,
        TargetCompleteBg,
        ShowLevelMissions,
        GoodScoreEffect,
        GoodScoreEffectOwl,
        GameOverVoice,
        GameOverBg,
        RefreshBoard,
        RefreshBoardComplete,
        MagicRingFlyOut,
        DialogMissionOut,
        CharacterAutoMoveAppear,
        OutOfMoveBuyMore,
        MagicBugFly,
        GetBackplane,
        IceBreaker,
        ChocolateBreaker,
        LockBreaker,
        ColorPop,
        Firework,
        MakeSpecial,
        BreakLeafChainNumber,
        MakeSpecialLong,
        GetCoin,
        StretchGoldCell,
        BreakToxic,
        ToxicStretch,
        ToxicExpanding,
        GetGold,
        GetKey,
        FiveMoveRemainAlert,

        KillGhostTree,
        GhostTreeVoice,
        FireOn,
        FireOnVoice,
        KillMummy,
        GotOneMission,
        DoorClose,
        DoorOpen,
        MoveRemain,
        BreakRockBackplane,
        BreakDragonEgg,
        MatchFail,
        DailyReward,
        WinDialog,
        WinMissions,
        BreakBoxWood,
        GetJewelMission,

        SkeletonAppear,
        SkeletonDie,
        SkeletonThrowIce,
        SkeletonThrowVoice,

        BoatRockAppear,
        BoatRockCollect,
        BoatRockGoHome,

        BuildPyramid,
        BuildPyramidFinish,
        BuildBigPyramidFinish,

        DarkWitchAppear,
        DarkWitchAppearVoiceAlert,
        Voice_Male_Witch,
        Voice_Female_Witch,
        DragonVoice,

        GhostFlying,
        GhostVoice,
        BookCollected,
        LevelBirdFlying,
        LevelGhostFlying
    }

    /**
     * Shared object that getInstance creates lazily; release sets it back to null so the next
     * getInstance builds a fresh manager.
     */
    private static SoundManager instance = null;
    /**
     * Cache of Sound handles taken from the AssetManager, keyed by effect; init fills it with
     * effects already loaded and getEffect adds the rest on first use.
     */
    private Hashtable<SoundEffect, Sound> loadedEffects;
    /**
     * Asset path for each effect, built by preloadEffects; every path is under sounds/ and ends in
     * AudioConfig.soundExtension.
     */
    private Hashtable<SoundEffect, String> effectPaths;
    private Music menuMusic;
    /**
     * Play tracks in a fixed order (normal at 0, boat at 1, monster at 2) that must match the
     * indexes chosen in switchBackgroundMusic.
     */
    private ArrayList<String> playlist;
    /**
     * Index into playlist of the current play track; starts at 0, init resets it to 0, and
     * switchBackgroundMusic changes it.
     */
    private int playlistIndex;
    /**
     * Both flags stay false until init reads Prefs, so getEffect returns null and no music starts
     * before init runs.
     */
    private boolean soundEnabled, musicEnabled;

    /**
     * Fields keep their defaults here; nothing is loaded until preloadEffects and init are called.
     */
    public SoundManager() {
    }

    /**
     * Creates the object on the first call and again after release, and returns the same object
     * between those points.
     */
    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Blocks until the track is loaded if the AssetManager does not have it yet. Assumes the
     * application listener is a WitchForestGame.
     */
    private Music loadMusic(String musicName) {
        WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
        AssetManager assetMgr = app.getAssets();
        if (!assetMgr.isLoaded(musicName)) {
            assetMgr.load(musicName, Music.class);
            assetMgr.finishLoadingAsset(musicName);
        }

        // AssetManager.get returns the managed instance for the path, so every caller gets the
        // same Music object, and isPlaying checks in other methods see playback started here.
        return assetMgr.get(musicName, Music.class);
    }

    /**
     * This load blocks; it runs from init and, when menuMusic is null (for example after release),
     * from updateBackgroundMusic.
     */
    private void loadMenuMusic() {
        menuMusic = loadMusic("sounds/background_menu" + AudioConfig.soundExtension);
    }

    /**
     * Each call replaces the list with a new one holding the same three paths, so the play tracks
     * are always in the same order.
     */
    private void initPlaylist() {
        playlist = new ArrayList<String>();
        playlist.add("sounds/background_play_normal" + AudioConfig.soundExtension);
        playlist.add("sounds/background_play_boat" + AudioConfig.soundExtension);
        playlist.add("sounds/background_play_monster" + AudioConfig.soundExtension);
    }

    /**
     * Builds the path table, then only queues assets: the four start-up effects and the menu track
     * start loading when the AssetManager is next updated or told to finish, not in this call.
     */
    public void preloadEffects() {
        // release clears the table instead of nulling it, so the size check rebuilds the paths
        // after a release as well as on the first call.
        if (effectPaths == null || effectPaths.size() == 0) {
            effectPaths = new Hashtable<SoundEffect, String>();
            effectPaths.put(SoundEffect.Select, "sounds/select_click" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.PlayClick, "sounds/eff_playbutton" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GetCoin, "sounds/get_coin" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.DailyReward, "sounds/daily_reward" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.WinDialog, "sounds/eff_win_dialog" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GetGold, "sounds/eff_getgold" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GetKey, "sounds/eff_getkey" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.MatchFail, "sounds/eff_matchfail" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GetJewelMission, "sounds/eff_getjewel_mission" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GhostFlying, "sounds/eff_ghost_flying" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GhostVoice, "sounds/eff_ghost_voice" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BookCollected, "sounds/eff_book_collected" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.LevelBirdFlying, "sounds/eff_level_birdflying" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.LevelGhostFlying, "sounds/eff_level_ghostappear" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.MatchJewels, "sounds/eff_matchjewels" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.ShowLevelMissions, "sounds/eff_show_levelmissions" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.StretchGoldCell, "sounds/eff_match" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.DarkWitchAppear, "sounds/eff_dark_witch_appear" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.DarkWitchAppearVoiceAlert, "sounds/eff_darkwitchappear_alert" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.Voice_Male_Witch, "sounds/eff_voice_rightaway" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.Voice_Female_Witch, "sounds/eff_voice_howmayiserveyou" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GetBackplane, "sounds/eff_getbackplane" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BreakRockBackplane, "sounds/eff_rockbackplane" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.IceBreaker, "sounds/ice_breaker" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.ChocolateBreaker, "sounds/chocolate_breaker" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.LockBreaker, "sounds/lock_breaker" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.MoveRemain, "sounds/eff_moveremain" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.MakeSpecial, "sounds/eff_makespecial" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.MakeSpecialLong, "sounds/eff_makespecial_long" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BreakLeafChainNumber, "sounds/eff_breakleafchainnumber" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BreakToxic, "sounds/eff_toxicbreak" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.ToxicStretch, "sounds/eff_toxic_stretch" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.ToxicExpanding, "sounds/eff_toxic_expanding" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BreakBoxWood, "sounds/eff_break_boxwood" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BreakDragonEgg, "sounds/eff_break_dragonegg" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.FiveMoveRemainAlert, "sounds/eff_fivemoveremain" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.FireOn, "sounds/eff_fireon" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.FireOnVoice, "sounds/eff_fireon_voice" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.KillMummy, "sounds/eff_killmummy" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.KillGhostTree, "sounds/eff_killghosttree" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GhostTreeVoice, "sounds/eff_ghosttree_voice" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GotOneMission, "sounds/eff_got_onemission" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.DoorClose, "sounds/eff_door_close" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.DoorOpen, "sounds/eff_door_open" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.Explostion, "sounds/booster_boom" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.Hammer, "sounds/booster_hammer" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.Thunder, "sounds/booster_thunder" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.ColorPop, "sounds/eff_colorpop" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GoodScoreEffect, "sounds/voice_good" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GoodScoreEffectOwl, "sounds/voice_good_owl" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.Firework, "sounds/firework" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.WinMissions, "sounds/eff_win_missions" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.DragonVoice, "sounds/eff_dragon_voice" + AudioConfig.soundExtension);

            effectPaths.put(SoundEffect.BoatRockAppear, "sounds/eff_boatappear" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BoatRockCollect, "sounds/eff_boatgetrock" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BoatRockGoHome, "sounds/eff_boatgohome" + AudioConfig.soundExtension);

            effectPaths.put(SoundEffect.SkeletonAppear, "sounds/eff_skeleton_appear" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.SkeletonDie, "sounds/eff_skeleton_die" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.SkeletonThrowIce, "sounds/eff_throw_ice" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.SkeletonThrowVoice, "sounds/eff_skeletonthrow_voice" + AudioConfig.soundExtension);

            effectPaths.put(SoundEffect.BuildPyramid, "sounds/eff_buildpyramid" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BuildPyramidFinish, "sounds/eff_buildpyramid_finish" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.BuildBigPyramidFinish, "sounds/eff_buildpyramidbig_finish" + AudioConfig.soundExtension);

            effectPaths.put(SoundEffect.TargetCompleteBg, "sounds/level_complete" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.GameOverBg, "sounds/game_over_bg" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.RefreshBoard, "sounds/eff_refreshboard" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.RefreshBoardComplete, "sounds/eff_refreshboard_complete" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.MagicRingFlyOut, "sounds/eff_magicring_flyout" + AudioConfig.soundExtension);

            effectPaths.put(SoundEffect.DialogMissionOut, "sounds/eff_dialogmission_out" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.CharacterAutoMoveAppear, "sounds/eff_character_automove_appear" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.OutOfMoveBuyMore, "sounds/eff_outofmoves_buymore" + AudioConfig.soundExtension);
            effectPaths.put(SoundEffect.MagicBugFly, "sounds/eff_magicbug_fly" + AudioConfig.soundExtension);

        }

        // The queue below needs effectPaths, which is why it comes after the table is built.
        WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
        AssetManager assetMgr = app.getAssets();
        // The 6 is only an initial capacity; four effects are queued.
        ArrayList<SoundEffect> effectList = new ArrayList<>(6);
        effectList.add(SoundEffect.Select);
        effectList.add(SoundEffect.PlayClick);
        effectList.add(SoundEffect.GetCoin);
        effectList.add(SoundEffect.DailyReward);
        loadEffects(effectList);

        // The playlist is set up here so updateBackgroundMusic and switchBackgroundMusic find it
        // even if init has not yet run.
        initPlaylist();
        assetMgr.load("sounds/background_menu" + AudioConfig.soundExtension, Music.class);
    }

    /**
     * Queues each effect's path without waiting for it to load; the paths come from effectPaths,
     * so preloadEffects must have run first. Paths that are already loaded are skipped.
     */
    public void loadEffects(ArrayList<SoundEffect> effectList) {
        WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
        AssetManager assetMgr = app.getAssets();
        for (SoundEffect effect : effectList) {
            String path = effectPaths.get(effect);
            if (!assetMgr.isLoaded(path)) {
                assetMgr.load(path, Sound.class);
            }
        }
    }

    /**
     * Queues the three play tracks and every effect path in one pass without blocking, so a
     * loading screen can update the AssetManager until all of them are ready. If effectPaths is
     * null, only the music is queued.
     */
    public void loadAllSounds() {
        WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
        AssetManager assetMgr = app.getAssets();

        // música
        if (!assetMgr.isLoaded("sounds/background_play_boat" + AudioConfig.soundExtension))
            assetMgr.load("sounds/background_play_boat" + AudioConfig.soundExtension, Music.class);

        if (!assetMgr.isLoaded("sounds/background_play_normal" + AudioConfig.soundExtension))
            assetMgr.load("sounds/background_play_normal" + AudioConfig.soundExtension, Music.class);

        if (!assetMgr.isLoaded("sounds/background_play_monster" + AudioConfig.soundExtension))
            assetMgr.load("sounds/background_play_monster" + AudioConfig.soundExtension, Music.class);

        if (effectPaths != null)
            for (String path : effectPaths.values())
                if (!assetMgr.isLoaded(path))
                    assetMgr.load(path, Sound.class);
    }

    /**
     * Only flips and saves the flag; music already playing keeps playing until
     * updateBackgroundMusic is called, and the flag then only gates starting a track. The key
     * matches the one init reads.
     */
    public void toggleMusic() {
        musicEnabled = !musicEnabled;
        Prefs.putBoolean("Music", musicEnabled);
        Prefs.flush();
    }

    /**
     * Saves under the same key init reads; getEffect checks the flag on every call, so the change
     * applies to the next effect.
     */
    public void toggleSound() {
        soundEnabled = !soundEnabled;
        Prefs.putBoolean("Sound", soundEnabled);
        Prefs.flush();
    }

    /**
     * Drops this manager's references and the shared instance; the assets themselves remain in the
     * AssetManager, so later loads find them already loaded.
     */
    public void release() {
        if (loadedEffects != null)
            loadedEffects.clear();
        if (effectPaths != null)
            effectPaths.clear();
        menuMusic = null;
        playlist = null;
        instance = null;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Needs preloadEffects first, because loadEffects and the loop below read effectPaths. It
     * blocks only for the menu track; Select is queued, but it is cached here only if it has
     * already finished loading.
     */
    public void init() {
        WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
        AssetManager assetMgr = app.getAssets();
        // Both flags default to true when Prefs holds no value yet.
        musicEnabled = Prefs.getBoolean("Music", true);
        soundEnabled = Prefs.getBoolean("Sound", true);

        loadMenuMusic();
        playlistIndex = 0;

        // A new table replaces any earlier cache, so calling init again starts from only the
        // effects currently loaded.
        loadedEffects = new Hashtable<SoundEffect, Sound>();
        ArrayList<SoundEffect> effectList = new ArrayList<>();
        effectList.add(SoundEffect.Select);

        loadEffects(effectList);
        // Copies every effect whose asset has finished loading, for example the four effects that
        // preloadEffects queued if a loading screen has run; the rest are fetched later by
        // getEffect.
        for (Map.Entry<SoundEffect, String> entry : effectPaths.entrySet()) {
            String path = entry.getValue();
            if (assetMgr.isLoaded(path)) {
                loadedEffects.put(entry.getKey(), assetMgr.get(path, Sound.class));
            }
        }
    }

    /**
     * Plays the effect as well as returning it, so callers get back a Sound that is already
     * playing. It returns null when sound is off or the effect has no path. Example: the first
     * call for GetKey finds it uncached, loads "sounds/eff_getkey" plus the extension while
     * blocking, caches it, plays it and returns it; later calls only play it.
     */
    public Sound getEffect(SoundEffect effect) {
        if (!soundEnabled)
            return null;

        // If getEffect is called before init, it builds the tables here; preloadEffects fills
        // effectPaths when it is null or empty.
        if (loadedEffects == null) {
            loadedEffects = new Hashtable<SoundEffect, Sound>();
            preloadEffects();
        }
        // Covers the case where the cache exists but effectPaths does not: an empty table makes
        // preloadEffects refill it through its size check.
        if (effectPaths == null) {
            effectPaths = new Hashtable<SoundEffect, String>();
            preloadEffects();
        }
        // Loads only effects that are both uncached and mapped, so an effect with no path falls
        // through to the null return.
        if (!loadedEffects.containsKey(effect) && effectPaths.containsKey(effect)) {
            String path = effectPaths.get(effect);

            WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
            AssetManager assetMgr = app.getAssets();
            if (!assetMgr.isLoaded(path)) {
                assetMgr.load(path, Sound.class);
                // This blocks the calling thread, so the first play of an effect that has not been
                // loaded yet can stall a frame.
                assetMgr.finishLoadingAsset(path);
            }
            loadedEffects.put(effect, assetMgr.get(path, Sound.class));
        }

        if (loadedEffects.containsKey(effect)) {
            loadedEffects.get(effect).play();
            return loadedEffects.get(effect);
        }

        return null;
    }

    /**
     * Combines scene and playOrStop into four cases: start the menu track, start the current play
     * track, or stop either one. Starting stops the other scene's track first so only one loops at
     * a time. musicEnabled gates only the two start cases, so stopping always works.
     */
    public void updateBackgroundMusic(SceneType scene, boolean playOrStop) {
        // Rebuilds the playlist after release, which sets it to null.
        if (playlist == null) {
            initPlaylist();
        }
        if (playOrStop) {
            if (musicEnabled) {
                WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
                AssetManager assetMgr = app.getAssets();
                if (scene == SceneType.Menu) {
                    // Guards playlistIndex against the playlist bounds before any get on the list.
                    if (playlistIndex < playlist.size()) {
                        // Stops the play track only if it is already loaded, so going back to the
                        // menu never triggers a blocking load just to stop a track.
                        if (assetMgr.isLoaded(playlist.get(playlistIndex))) {
                            Music pPlaylistMusic = assetMgr.get(playlist.get(playlistIndex), Music.class);
                            if (pPlaylistMusic.isPlaying())
                                pPlaylistMusic.stop();
                        }
                    }
                    // The menu track may be null after release, so it is reloaded here while
                    // blocking.
                    if (menuMusic == null)
                        loadMenuMusic();
                    // The isPlaying check keeps repeated calls from restarting a track that is
                    // already looping.
                    if (!menuMusic.isPlaying()) {
                        menuMusic.setLooping(true);
                        menuMusic.play();
                    }
                } else if (scene == SceneType.Play) {
                    if (menuMusic != null && menuMusic.isPlaying()) {
                        menuMusic.stop();
                    }

                    if (playlistIndex < playlist.size()) {
                        // loadMusic blocks if the track was only queued or never queued, so the
                        // first Play start can stall while the track loads.
                        Music pPlaylistMusic = loadMusic(playlist.get(playlistIndex));
                        if (!pPlaylistMusic.isPlaying()) {
                            pPlaylistMusic.setLooping(true);
                            pPlaylistMusic.play();
                        }
                    }
                }
            }
        } else {
            if (scene == SceneType.Menu) {
                if (menuMusic != null && menuMusic.isPlaying()) {
                    menuMusic.stop();
                }
            } else if (scene == SceneType.Play) {
                // Stops the current play track only if it is loaded, which avoids a blocking load
                // just to stop it.
                WitchForestGame app = (WitchForestGame) Gdx.app.getApplicationListener();
                AssetManager assetMgr = app.getAssets();
                if (playlistIndex < playlist.size()) {
                    if (assetMgr.isLoaded(playlist.get(playlistIndex))) {
                        Music pPlaylistMusic = assetMgr.get(playlist.get(playlistIndex), Music.class);
                        if (pPlaylistMusic.isPlaying())
                            pPlaylistMusic.stop();
                    }
                }
            }
        }
    }

    /**
     * Monster takes priority over boat: with both true the index is 2. playOrStop is passed on
     * as is, so true starts the chosen track and false stops it.
     */
    public void switchBackgroundMusic(SceneType scene, boolean playOrStop, boolean hasMonster, boolean hasBoat) {
        // The old index is saved before it changes so the previous track can be stopped. Example:
        // old index 0, hasMonster false and hasBoat true gives index 1, so the normal track is
        // stopped and updateBackgroundMusic then starts the boat track.
        int oldPlaylistIndex = playlistIndex;
        if (playlist == null)
            initPlaylist();
        if (hasMonster) {
            playlistIndex = 2;
        } else if (hasBoat) {
            playlistIndex = 1;
        } else {
            playlistIndex = 0;
        }
        // Without this stop, the old play track would keep looping beside the new one, because
        // updateBackgroundMusic only touches the track at the new index. loadMusic here can block
        // if the old track is not loaded yet.
        if (oldPlaylistIndex != playlistIndex) {
            Music pOldPlaylistMusic = loadMusic(playlist.get(oldPlaylistIndex));
            if (pOldPlaylistMusic.isPlaying())
                pOldPlaylistMusic.stop();
        }
        if (playlistIndex >= playlist.size()) {
            playlistIndex = playlist.size() - 1;
        }
        updateBackgroundMusic(scene, playOrStop);
    }

    /**
     * Stops the menu music and the play track.
     */
    public void stopAll() {
        // Stops the menu track and then the current play track; because stopping ignores
        // musicEnabled, this works even when music is switched off.
        updateBackgroundMusic(SceneType.Menu, false);
        updateBackgroundMusic(SceneType.Play, false);
    }
}
