/*
 * Plays the single level that the level-select screen saved in Prefs. createLevel reads the stage
 * and level, stores the level in AudioConfig.currentLevel and sets up a LevelEngine; onShow calls
 * the parent's onShow, then startLevel.
 */
package app.screen;

import audio.PlatformHub;

import game.LevelEngine;
import data.Prefs;

import ui.widgets.AudioConfig;

public class OneMissionStage extends PlayScreen {

    public OneMissionStage() {
        // Logs a page visit each time the screen is constructed.
        PlatformHub.getInstance().getPlatform().logEvent("visit_page", "page", "OneMissionStage");
    }

    @Override
    protected void createLevel() {
        // stage holds the stage index, which LevelStage saved before switching screens.
        int stage = Prefs.getCurrentStage();

        AudioConfig.currentLevel = Prefs.getCurrentLevel(stage);

        level = new LevelEngine();
        level.setup(AudioConfig.currentLevel, stage);
    }

    @Override
    protected void onShow() {
        super.onShow();
        startLevel();
    }
}
