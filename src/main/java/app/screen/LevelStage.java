/*
 * Builds a scrolling level-select map for the stage index set in onShow, with a bottom button bar,
 * a coin counter, reward-video buttons and birds and ghosts that fly across the screen. onShow
 * marks the stage active and calls buildLevelMap. buildLevelMap lays out LevelButton nodes in a
 * two-column zigzag over alternating background tiles inside a ScrollPane, scrolls to the highest
 * reached node, and starts both a repeating Timer task and the flight loop. Clicking a reached
 * node saves the stage and level to Prefs before switching to the mission screen, which reads them
 * back. The timer task drains a comma-separated queue of collected levels from Prefs, unlocks
 * matching nodes and scrolls to them; onDispose cancels it and drops the node and scroller
 * references.
 */
package app.screen;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import spine.SpineActor;

import app.dialog.BaseDialog;
import app.dialog.ChallengeModeDialog;
import app.dialog.SettingsDialog;
import app.dialog.TooltipDialog;
import app.ui.BackgroundPicker;
import app.ui.ButtonActor;
import app.ui.CoinCounterTwo;
import app.ui.DualImageButton;
import app.ui.LevelButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;

import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;

import effects.WaterEffect;

import game.Callbacks;
import data.Prefs;

import java.util.ArrayList;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import ui.widgets.Assets;
import ui.widgets.AudioConfig;
import ui.widgets.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class LevelStage extends BaseScreen {

    /**
     * Static, so it is shared by every instance: it stays false until the first buildLevelMap
     * finishes, and every later build shows an interstitial.
     */
    private static boolean firstOpen = false;
    /**
     * Set in onShow before buildLevelMap; every Prefs lookup for levels, stars and unlocks uses
     * it.
     */
    private int stageIndex;
    /**
     * Created on the first flight that needs them and reused afterwards; null until then.
     */
    SpineActor birdSpine, ghostSpine;

    /**
     * Runs one bird flight: wait, sound, a crossing with random vertical drift, then hide. The
     * final run action schedules the next bird or ghost flight, so once started the chain keeps
     * exactly one flight pending for the life of the screen.
     */
    private void scheduleBird() {
        if (birdSpine == null) {
            birdSpine = new SpineActor("level_bird", Assets.getSpineAtlas("spine/level_bird.atlas"), 0.22f);
            birdSpine.setTouchable(Touchable.disabled);
            birdSpine.setVisible(false);
            addActor(birdSpine);
        }

        // Starts 20 units past the left edge of the actor's own getWidth() extent, so it enters from off
        // screen.
        birdSpine.setPosition(-birdSpine.getWidth() - 20, MathUtils.random(150, 800));
        birdSpine.setVisible(true);
        // MathUtils.random(int, int) includes both ends, so the delay is a whole number of seconds
        // from 6 to 12.
        birdSpine.addAction(Actions.sequence(Actions.delay(MathUtils.random(6, 12)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.LevelBirdFlying);
                    }
                }),
                Actions.moveBy(getWidth() + birdSpine.getWidth() + 20, MathUtils.random(-150, 150), 2.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        birdSpine.setVisible(false);
                        if (MathUtils.randomBoolean())
                            scheduleBird();
                        else
                            scheduleGhost();
                    }
                })
        ));
    }

    /**
     * Same loop as scheduleBird, but the ghost flies level (dy 0) and takes 4.3 s instead of 2.3
     * s.
     */
    private void scheduleGhost() {
        if (ghostSpine == null) {
            ghostSpine = new SpineActor("level_ghost", Assets.getSpineAtlas("spine/level_ghost.atlas"), 0.3f);
            ghostSpine.setVisible(false);
            ghostSpine.setTouchable(Touchable.disabled);
            addActor(ghostSpine);
        }

        ghostSpine.setPosition(-ghostSpine.getWidth() - 20, MathUtils.random(150, 800));
        ghostSpine.setVisible(true);
        ghostSpine.addAction(Actions.sequence(Actions.delay(MathUtils.random(6, 12)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.LevelGhostFlying);
                    }
                }),
                Actions.moveBy(getWidth() + ghostSpine.getWidth() + 20, 0, 4.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ghostSpine.setVisible(false);
                        if (MathUtils.randomBoolean())
                            scheduleBird();
                        else
                            scheduleGhost();
                    }
                })
        ));
    }

    /**
     * Shows a blurred overlay with ten coins that pop in, hold, then fly to (xDes, yDes). Each
     * coin removes itself on arrival. coinNum is credited once, when the last coin lands, and only
     * then does callback run.
     */
    private void playCoinRain(float xDes, float yDes, final int coinNum, final Callbacks.Callback callback) {
        final Group coinRainGroup = new Group();
        addActor(coinRainGroup);
        final Actor blurBg = new SpriteImage(Assets.getCommonAtlas().findRegion("blur"));
        blurBg.setSize(getWidth(), getHeight());
        coinRainGroup.addActor(blurBg);

        float xScr = getWidth() / 2;
        float yScr = getHeight() / 2;

        for (int i = 0; i < 10; i++) {
            final SpriteImage coin = new SpriteImage(Assets.getCommonAtlas().findRegion("coin"));
            coin.setOrigin(Align.center);
            coin.setScale(0.1f);
            // The offset is MathUtils.random(-3, 3) steps of 50 from the centre; for example, 2 gives +100.
            float stx = xScr + MathUtils.random(-3, 3) * 50;
            float sty = yScr + MathUtils.random(-3, 3) * 50;
            coin.setPosition(stx, sty);
            coinRainGroup.addActor(coin);

            coin.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn),
                    Actions.delay(0.5f),
                    Actions.moveTo(xDes, yDes, 0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            coin.remove();
                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                            // The group still holds blurBg, so a size of 1 after this coin's
                            // removal means every coin has landed; removing the group also removes
                            // the overlay.
                            if (coinRainGroup.getChildren().size == 1) {
                                coinRainGroup.remove();
                                Prefs.addCoins(coinNum);
                                Prefs.flush();
                                coinBag.setCount(Prefs.getCoins());
                                if (callback != null)
                                    callback.call();
                            }
                        }
                    })
            ));
        }
    }

    private ScoreLabel modeLabel, modeSubLabel;

    /**
     * Splits the localized mode name at spaces: the first word goes to modeLabel, the second to
     * modeSubLabel or an empty string, and any further words are dropped. For example, "Challenge
     * Mode" gives "Challenge" and "Mode". The length check skips the update when split returns no
     * elements, as for text made only of spaces. modeLabel and modeSubLabel must already exist.
     */
    private void refreshModeLabels() {
        String text = Prefs.isNormalMode() ? TextResources.getInstance().getText("normal_mode") : TextResources.getInstance().getText("challenge_mode");
        String[] texts = text.split(" ");
        if (texts.length >= 1) {
            modeLabel.setText(texts[0]);

            if (texts.length > 1)
                modeSubLabel.setText(texts[1]);
            else
                modeSubLabel.setText("");
        }
    }

    private CoinCounterTwo coinBag;
    private ButtonActor likeButton;

    private void buildLevelMap() {
        Group uiGroup = new Group();
        uiGroup.setPosition(0, 0);
        addActor(uiGroup);

        float scrW = getWidth();

        final Group levelGroup = new Group();

        // Centres a 640-wide column and insets it by 100 on each side; a 720-wide screen gives
        // offsetX 140 and dX 440, so the two columns are centred at x 140 and 580.
        float offsetX = (scrW - 640) / 2 + 100;
        float dY = 230;
        float dX = scrW - offsetX * 2;

        int levelNum = Prefs.getLevelCount(stageIndex);
        int col = 2;
        // Rounds levelNum / 2 up and adds two spare rows; 15 levels give 7 + 1 + 2 = 10 rows.
        int row = levelNum / col + (levelNum % col != 0 ? 1 : 0) + 2;

        boolean reachMax = Prefs.isAllUnlocked() || Prefs.getReachedLevel(stageIndex) >= Prefs.getLevelCount(stageIndex);

        // Adds one more row when every level is reached and levelNum is even; for example, 16
        // levels give (16 - 1) % 2 == 1.
        if (reachMax && (levelNum - 1) % 2 == 1)
            ++row;

        levelNodes = new ArrayList<LevelButton>(levelNum);
        int maxLevel = 1;

        for (int i = 1; i <= levelNum; i++) {
            int idx = i - 1;
            int c = idx % col;

            boolean reached = Prefs.isLevelUnlocked(stageIndex, i);
            int star = Prefs.getLevelStars(stageIndex, i);

            // Level 1 is always playable, whatever Prefs reports.
            if (i <= 1) reached = true;
            if (reached) {
                // Because i rises, maxLevel ends as the highest reached level.
                maxLevel = i;
            }

            final int levelNo = i;

            // Level 1 gets the greatest y and later pairs sit lower; with 10 rows, idx 0 gives 9 *
            // 230 + 100 = 2170 and idx 2 gives 1940. Second-column nodes are set a further 100
            // lower, which produces the zigzag.
            final float rowY = (row - 1 - idx / col) * dY + 100;
            final LevelButton node = new LevelButton(i, star, reached);
            node.setPosition(c * dX + offsetX - node.getWidth() / 2, rowY - c * 100);

            levelGroup.addActor(node);
            levelNodes.add(node);

            node.addClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Levels numbered above 1990 show a tooltip next to their row instead of
                    // starting.
                    if (levelNo > 1990) {
                        final TooltipDialog dialog = new TooltipDialog(TextResources.getInstance().getText("problem_game_level"), 0, 0);
                        dialog.open();
                        dialog.setPosition(160, rowY + 100);
                        dialog.scheduleHide();
                        levelGroup.addActor(dialog);
                    } else {
                        // Stage and level must be flushed before the screen change, because the
                        // mission screen's createLevel reads them back from Prefs.
                        Prefs.setCurrentStage(stageIndex);
                        Prefs.setCurrentLevel(stageIndex, levelNo);
                        Prefs.flush();
                        PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.ONE_MISSION);
                    }
                }
            }));
        }

        // Zero-based index of the node to highlight, with maxLevel capped at AudioConfig.levelCap;
        // maxLevel 12 with a cap of 10 gives 9.
        int curId = (maxLevel > AudioConfig.levelCap ? AudioConfig.levelCap : maxLevel) - 1;
        if (curId < levelNodes.size())
            levelNodes.get(curId).showItemBadge();

        // Covers every row plus the 100 base offset used in rowY, and the loop below stops tiling
        // at this height.
        levelGroup.setSize(scrW, dY * row + 100 + 43);

        String bgId = "1";
        float y = 0;
        // Alternates level_bg1 and level_bg2 starting with 1, and stops once y reaches
        // levelGroup.getHeight(). The do/while guarantees at least one tile. Only "2" tiles get the tree
        // and the water effect.
        do {
            {
                Actor bg = new SpriteImage(Assets.getTexture("backgrounds/level_bg" + bgId + ".jpg"));
                // Tiles are centred horizontally and scaled from the bottom by scrW / 640, so a
                // 640-wide image fills the screen width; y advances by the scaled height.
                bg.setPosition((scrW - bg.getWidth()) / 2, y);
                bg.setOrigin(Align.bottom);
                float scl = scrW / 640f;
                bg.setScale(scl);

                // Index 0 puts each new tile behind the level nodes; tiles don't overlap
                // vertically, so their order among themselves doesn't matter.
                levelGroup.addActorAt(0, bg);

                if (bgId.equals("2")) {
                    SpineActor spine = new SpineActor("level_tree", Assets.getSpineAtlas("spine/level_tree.atlas"), scl * 0.31f);
                    spine.setPosition(getWidth() - spine.getWidth() + 32 * scl, y + 585 * scl);
                    spine.setTimeScale(AudioConfig.animSpeed);
                    // addActorAfter keeps the tree just above its tile and still behind the nodes;
                    // the water then goes above the tree.
                    levelGroup.addActorAfter(bg, spine);

                    WaterEffect water = new WaterEffect(Assets.getEffects().createSprites("level_water"), 0.18f);
                    water.setPosition(156 * scl, y + 120 * scl);
                    water.setOrigin(water.getWidth() / 2, water.getHeight() / 2);
                    water.setScale(1.2f);
                    levelGroup.addActorAfter(spine, water);
                }

                y += scl * bg.getHeight();
            }

            if (bgId.equals("1"))
                bgId = "2";
            else
                bgId = "1";
        } while (y < levelGroup.getHeight());

        mapScroller = new ScrollPane(levelGroup);
        mapScroller.setSize(getWidth(), getHeight() - 0);
        uiGroup.addActor(mapScroller);

        // layout() must come first so that getMaxY() reflects levelGroup's size. For example, a
        // node at y 1940, a screen 1280 high and maxY 1500 give 1 - 1300 / 1500, about 0.13.
        // updateVisualScroll jumps to that position without animating.
        mapScroller.layout();
        // Scrolls so the highlighted node sits about half a screen height in, expressed as 1 minus
        // a fraction of getMaxY().
        mapScroller.setScrollPercentY(1 - (levelNodes.get(curId).getY() - getHeight() / 2) / mapScroller.getMaxY());
        mapScroller.updateVisualScroll();

        float barSacle = 1.3f;

        // The blurred strip behind the bar is untouchable, so taps on it pass through to the map.
        Actor barBg = new SpriteImage(Assets.getLevelAtlas().findRegion("bar_blur"), getWidth(), 157);
        barBg.setTouchable(Touchable.disabled);
        uiGroup.addActor(barBg);

        Actor levelBar = new DualImageButton(Assets.getLevelAtlas().findRegion("level_bar"));
        levelBar.setPosition((getWidth() - 640) / 2, 0);
        levelBar.setOrigin(Align.bottom);
        levelBar.setScale(1, barSacle);
        uiGroup.addActor(levelBar);

        final Group buttonGroup = new Group();
        buttonGroup.setPosition(0, 2);
        uiGroup.addActor(buttonGroup);

        float buttonW = 70, buttonH = 90;

        // Each bar button is a transparent 70x90 hit area, with its Spine icon inserted just
        // before it so the icon draws underneath.
        final ButtonActor cup = new ButtonActor(Assets.getLevelAtlas().findRegion("trans"), buttonW, buttonH);
        cup.setPosition(50, 7);
        cup.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlatformHub.getInstance().getPlatform().showLeaderboard();
            }
        }));
        buttonGroup.addActor(cup);

        final SpineActor cupIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "cup", true);
        cupIcon.setPosition(cup.getX(), cup.getY());
        buttonGroup.addActorBefore(cup, cupIcon);

        // The rate button appears only while the "dontshowagain" flag is false; it sits 88 units
        // right of the cup.
        if (!Prefs.getBoolean("dontshowagain")) {
            likeButton = new ButtonActor(Assets.getLevelAtlas().findRegion("trans"), 70, 90);
            likeButton.setPosition(cup.getX() + 88, 7);
            likeButton.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().rateApp();
                }
            }));
            buttonGroup.addActor(likeButton);

            final SpineActor likeIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "like", true);
            likeIcon.setPosition(likeButton.getX(), likeButton.getY());
            buttonGroup.addActorBefore(likeButton, likeIcon);
        }

        final ButtonActor more = new ButtonActor(Assets.getLevelAtlas().findRegion("trans"), buttonW, buttonH);
        more.setPosition(getWidth() - more.getWidth() - 50, 7);
        more.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlatformHub.getInstance().getPlatform().showMoreGames();
            }
        }));
        buttonGroup.addActor(more);

        final SpineActor moreIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "game", true);
        moreIcon.setPosition(more.getX(), more.getY());
        buttonGroup.addActorBefore(more, moreIcon);

        final ButtonActor settingBt = new ButtonActor(Assets.getLevelAtlas().findRegion("trans"), buttonW, buttonH);
        settingBt.setPosition(more.getX() - 88, 7);
        settingBt.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                final BaseDialog dialog = new SettingsDialog();
                // modeLabel exists only in the branch for ten or more reached levels, hence the
                // null check before refreshing.
                dialog.setOnClose(new Callbacks.Callback() {
                    @Override
                    public void call() {
                        if (modeLabel != null)
                            refreshModeLabels();
                    }
                });
                addActor(dialog);
            }
        }));
        buttonGroup.addActor(settingBt);

        final SpineActor settingIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "setting", true);
        settingIcon.setPosition(settingBt.getX(), settingBt.getY());
        buttonGroup.addActorBefore(more, settingIcon);

        coinBag = new CoinCounterTwo();
        coinBag.setPosition(getWidth() - coinBag.getWidth() - 5, getHeight() - 150 - coinBag.getHeight());
        buttonGroup.addActor(coinBag);

        // The test uses the stage from Prefs.getCurrentStage(), not stageIndex. At ten or more
        // reached levels the bar gets a mode toggle and a smaller video button under the coin
        // counter; otherwise it gets only a centred coin-reward button.
        if (Prefs.getReachedLevel(Prefs.getCurrentStage()) >= 10) {
            final ButtonActor normalBg = new ButtonActor(Assets.getButtonAtlas().findRegion("long_button_bg2"));
            normalBg.setPosition((getWidth() - normalBg.getWidth()) / 2, 1);
            buttonGroup.addActor(normalBg);

            modeLabel = new ScoreLabel("", "button");
            modeLabel.setWidth(normalBg.getWidth());
            modeLabel.setAlignment(Align.center);
            modeLabel.setPosition(0, 70);
            normalBg.addActor(modeLabel);

            modeSubLabel = new ScoreLabel("", "button");
            modeSubLabel.setWidth(normalBg.getWidth());
            modeSubLabel.setAlignment(Align.center);
            modeSubLabel.setPosition(0, 40);
            normalBg.addActor(modeSubLabel);

            refreshModeLabels();

            normalBg.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    final BaseDialog dialog = new ChallengeModeDialog();
                    dialog.setOnClose(new Callbacks.Callback() {
                        @Override
                        public void call() {
                            refreshModeLabels();
                        }
                    });
                    addActor(dialog);
                }
            }));

            final ButtonActor videoBt = new ButtonActor(Assets.getLevelAtlas().findRegion("video100_level"));
            // Aligns the button's right edge with the coin counter and tucks it 14 units up under
            // the counter's bottom.
            videoBt.setPosition(coinBag.getX() + (coinBag.getWidth() - videoBt.getWidth()), coinBag.getY() - videoBt.getHeight() + 14);
            videoBt.pulse();
            buttonGroup.addActor(videoBt);
            videoBt.setOrigin(Align.center);
            videoBt.setScale(0.8f);

            videoBt.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    // On a reward, 100 coins fly to the counter and the button is removed
                    // afterwards, so each build of the map grants this reward at most once;
                    // closing the video without a reward does nothing.
                    PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                        @Override
                        public void onRewarded() {
                            // The coins fly to the coin counter's position, read through
                            // coinBag.localToStageCoordinates.
                            Vector2 wp = coinBag.localToStageCoordinates(new Vector2(0, 0));
                            playCoinRain(wp.x, wp.y, 100, new Callbacks.Callback() {
                                @Override
                                public void call() {
                                    videoBt.remove();
                                }
                            });
                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                }
            }));

        } else {
            final ButtonActor videoBt = WidgetFactory.buildCoinRewardButton(100);

            videoBt.setPosition((getWidth() - videoBt.getWidth()) / 2, 1);
            buttonGroup.addActor(videoBt);

            videoBt.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                        @Override
                        public void onRewarded() {
                            Vector2 wp = coinBag.localToStageCoordinates(new Vector2(0, 0));
                            playCoinRain(wp.x, wp.y, 100, new Callbacks.Callback() {
                                @Override
                                public void call() {
                                    videoBt.remove();
                                }
                            });
                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                }
            }));
        }

        // Starts polling the collected-levels queue; the task reference is kept so onDispose can
        // cancel it.
        refreshCollectedLevels();

        if (firstOpen) {
            PlatformHub.getInstance().getPlatform().showInterstitial();
        }


        firstOpen = true;

        // The ghost starts the alternating flight loop; each flight schedules the next.
        scheduleGhost();

        // The background picker appears only from the fourth launch onwards, as counted in
        // "launch_count".
        if (Prefs.getInt("launch_count") >= 4) {
            Actor bgPicker = new BackgroundPicker();
            bgPicker.setPosition(getWidth() - bgPicker.getWidth() - 23, 110);
            uiGroup.addActor(bgPicker);
        }
    }

    ArrayList<LevelButton> levelNodes;
    private ScrollPane mapScroller;

    /**
     * Cancelling refreshTask stops polling, and the nulls make any run still pending skip its work
     * through the levelNodes and mapScroller checks.
     */
    @Override
    protected void onDispose() {
        if (levelNodes != null) {
            levelNodes.clear();
            levelNodes = null;
        }

        if (refreshTask != null)
            refreshTask.cancel();

        mapScroller = null;
    }

    private Timer.Task refreshTask;

    /**
     * Timer.schedule(task, 1, 1, 10) runs the task after one second and then once a second, at
     * most eleven times. Runs that find an empty queue do nothing, so levels collected after the
     * last run wait until the map is built again.
     */
    public void refreshCollectedLevels() {
        refreshTask = new Timer.Task() {
            @Override
            public void run() {
                try {
                    String collected = Prefs.getCollectedLevels();

                    if (!collected.equals("") && levelNodes != null) {
                        // The queue is cleared and flushed before parsing, so an entry is never
                        // applied twice.
                        Prefs.setCollectedLevels("");
                        Prefs.flush();

                        int lastLevel = 1;

                        // Empty items are skipped, so "3,,5" handles 3 and 5. A non-numeric item
                        // throws, and the catch below ends the run with the remaining items
                        // unapplied, because the queue was already cleared.
                        for (String s : collected.split(",")) {
                            if (!s.equals("")) {
                                int n = Integer.parseInt(s);
                                int idx = n-1;
                                if (idx < levelNodes.size()) {
                                    levelNodes.get(idx).unlockIfAvailable();
                                    // lastLevel becomes the last valid entry in the list, not the
                                    // largest.
                                    lastLevel=n;
                                }
                            }
                        }

                        if (mapScroller != null) {
                            // Caps lastLevel at the node count; with 5 nodes, "3,5,7" leaves
                            // lastLevel 5 (7 is out of range), giving curId 4.
                            int curId = (lastLevel > levelNodes.size() ? levelNodes.size() : lastLevel) - 1;
                            mapScroller.layout();
                            mapScroller.setScrollPercentY(1 - (levelNodes.get(curId).getY() - getHeight() / 2) / mapScroller.getMaxY());
                            mapScroller.updateVisualScroll();
                        }

                        // refreshTask.cancel() runs only after a non-empty queue was handled; onDispose
                        // also calls it.
                        refreshTask.cancel();
                    }
                } catch (Exception e) {
                }
            }
        };

        Timer.schedule(refreshTask, 1, 1, 10);
    }

    @Override
    public void onShow() {
        super.onShow();

        PlatformHub.getInstance().getPlatform().logScreen("Page_LevelStage", getClass().getSimpleName());
        PlatformHub.getInstance().getPlatform().setScreenName("Level");
        PlatformHub.getInstance().getPlatform().showBanner();

        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Menu, true);

        // The stage index is fixed at 3, and the "_Active1" flag key is built from it.
        stageIndex = 3;

        // Writes the active flag only when it is missing, so Prefs is flushed once per stage
        // rather than on every show.
        if (!Prefs.getBoolean(stageIndex + "_Active1", false)) {
            Prefs.putBoolean(stageIndex + "_Active1", true);
            Prefs.flush();
        }

        buildLevelMap();
    }

    @Override
    protected void onBack() {
        // Back always returns to the home screen.
        PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
    }
}
