/*
 * Serves the game's images through the game's AssetManager. Every accessor without arguments
 * returns one combined atlas, built lazily from the regions of each loaded asset whose name ends
 * in .pak. prepare rebuilds that atlas, so regions from packs loaded or unloaded since then are
 * taken in or dropped. The accessors that take a path load an atlas or texture on first request,
 * blocking until it is ready, and return the manager's cached copy afterwards.
 */
package ui.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.cyrira.witchforest.WitchForestGame;

/**
 * The images the game draws. The atlas accessors all answer one atlas holding the regions of
 * every loaded .pak file; the others take the path of a spine atlas or a texture and load it on
 * first use.
 */
public class Assets {
    /**
     * Null until the first prepare, which images() triggers on the first accessor call.
     */
    private static TextureAtlas images;

    /**
     * Works only while the running application listener is the game class that exposes getAssets;
     * any other listener makes this cast throw.
     */
    private static AssetManager manager() {
        return ((WitchForestGame) Gdx.app.getApplicationListener()).getAssets();
    }

    /**
     * Gathers the regions of the loaded .pak atlases. Called when a screen starts and after a
     * language atlas is swapped.
     */
    public static void prepare() {
        // A fresh atlas on every call, so regions of packs unloaded since the last call are not
        // kept. The textures stay owned by the manager.
        images = new TextureAtlas();
        Array<String> names = manager().getAssetNames();
        for (String name : names) {
            if (name.endsWith(".pak")) {
                // Region lists are appended in the order the manager lists asset names. findRegion
                // returns the first match, so when two packs share a region name, the pack listed
                // first wins.
                images.getRegions().addAll(manager().get(name, TextureAtlas.class).getRegions());
            }
        }
    }

    public static void reload() {
        prepare();
    }

    /**
     * Lazy: the first accessor call builds the combined atlas if no screen has called prepare yet.
     */
    private static TextureAtlas images() {
        if (images == null) {
            prepare();
        }
        return images;
    }

    public static TextureAtlas getUiAtlas() { return images(); }

    public static TextureAtlas uiAtlas() { return images(); }

    public static TextureAtlas dialogAtlas() { return images(); }

    public static TextureAtlas gameAtlas() { return images(); }

    public static TextureAtlas getGameAtlas() { return images(); }

    public static TextureAtlas getMainAtlas() { return images(); }

    public static TextureAtlas mainAtlas() { return images(); }

    public static TextureAtlas getCommonAtlas() { return images(); }

    public static TextureAtlas commonAtlas() { return images(); }

    public static TextureAtlas getBoosterAtlas() { return images(); }

    public static TextureAtlas boosterAtlas() { return images(); }

    public static TextureAtlas getEffectAtlas() { return images(); }

    public static TextureAtlas winAtlas() { return images(); }

    public static TextureAtlas fx() { return images(); }

    public static TextureAtlas getEffects() { return images(); }

    public static TextureAtlas getHudAtlas() { return images(); }

    public static TextureAtlas getCellAtlas() { return images(); }

    public static TextureAtlas itemAtlas() { return images(); }

    public static TextureAtlas get() { return images(); }

    public static TextureAtlas getLevelAtlas() { return images(); }

    public static TextureAtlas getButtonAtlas() { return images(); }

    public static TextureAtlas getCoinAtlas() { return images(); }

    public static TextureAtlas missionAtlas() { return images(); }

    public static TextureAtlas effectData() { return images(); }

    public static TextureAtlas torchData() { return images(); }

    public static TextureAtlas effectFiles() { return images(); }

    public static TextureAtlas getParticleAtlas() { return images(); }

    public static TextureAtlas getStarEffectAtlas() { return images(); }

    public static TextureAtlas getWinEffectAtlas() { return images(); }

    /**
     * Loads synchronously. An asset not yet loaded is queued, and finishLoadingAsset blocks this
     * thread until that asset is ready. Later calls return the copy the manager already holds.
     */
    private static <T> T load(String path, Class<T> type) {
        AssetManager manager = manager();
        if (!manager.isLoaded(path, type)) {
            manager.load(path, type);
            manager.finishLoadingAsset(path);
        }
        return manager.get(path, type);
    }

    public static TextureAtlas getAtlas(String path) { return load(path, TextureAtlas.class); }

    public static TextureAtlas getSpineAtlas(String path) { return getAtlas(path); }

    public static TextureAtlas atlas(String path) { return getAtlas(path); }

    public static TextureAtlas spineAtlas(String path) { return getAtlas(path); }

    public static TextureAtlas loadAtlas(String path) { return getAtlas(path); }

    public static TextureAtlas loadSpineAtlas(String path) { return getAtlas(path); }

    /**
     * Each call wraps the whole shared texture in a new TextureRegion. The texture itself is
     * loaded only once.
     */
    public static TextureRegion getTexture(String path) { return new TextureRegion(load(path, Texture.class)); }

    public static TextureRegion loadTexture(String path) { return getTexture(path); }

    public static TextureRegion loadRegion(String path) { return getTexture(path); }

    /**
     * The home background image, loaded through the same path as any texture.
     */
    public static TextureRegion getBackground() { return getTexture("backgrounds/home_bg.jpg"); }
}
