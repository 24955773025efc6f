/*
 * Sets up the game's shared state at start. It creates one asset manager that screens reach
 * through getAssets, registers the platform with PlatformHub, counts the launch in preferences,
 * and then opens the loading screen.
 */
package com.cyrira.witchforest;

import audio.Platform;
import audio.PlatformHub;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import data.Prefs;
import screens.LoadingScreen;

/**
 * The game: one AssetManager for every screen, the platform it runs on, and the loading screen
 * first.
 */
public class WitchForestGame extends Game {
    private final Platform platform;
    private AssetManager assets;

    public WitchForestGame(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        assets = new AssetManager();
        PlatformHub.getInstance().setPlatform(platform);
        // getInt gives 0 for a missing key, so the first launch stores 1; flush writes the count
        // out at once.
        Prefs.putInt("launch_count", Prefs.getInt("launch_count") + 1);
        Prefs.flush();
        setScreen(new LoadingScreen());
    }

    public AssetManager getAssets() {
        return assets;
    }

    @Override
    public void dispose() {
        super.dispose();
        assets.dispose();
    }
}
