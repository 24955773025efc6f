package app.screen;

import a3.s0_2;

import anim.SpineActor;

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
import game.Prefs;

import java.util.ArrayList;

import r2.f_2;
import r2.g_2;
import r2.m_2;

import ui.widgets.Assets;
import ui.widgets.AudioConfig;
import ui.widgets.WidgetFactory;

import w2.b_2;
import w2.e_2;
import w2.i_2;

import x2.a_2;

import y2.k_2;

/**
 * Level-select screen for the stage fixed in onShow. It lays out the level nodes over tiled
 * backgrounds, adds toolbar buttons, and runs a bird/ghost fly-by that keeps going by itself.
 */
public class LevelStage extends BaseScreen {

    /**
     * Static, so the value survives across LevelStage instances. Every map build after the first
     * in the process shows an interstitial.
     */
    private static boolean firstOpen = false;
    private int stageIndex;
    SpineActor birdSpine, ghostSpine;

    /**
     * The bird actor is created once and reused. Each run repositions it, and its completion step
     * starts either another bird or a ghost run, so only one flyer is active at a time.
     */
    private void scheduleBird() {
        if (birdSpine == null) {
            birdSpine = new SpineActor("level_bird", Assets.getSpineAtlas("spine/level_bird.atlas"), 0.22f);
            birdSpine.t0(i_2.disabled);
            birdSpine.v0(false);
            addActor(birdSpine);
        }

        // Starts 20 units past the left edge of the actor's own I() extent, so it enters from off
        // screen.
        birdSpine.m0(-birdSpine.I() - 20, g_2.n(150, 800));
        birdSpine.v0(true);
        birdSpine.j(a_2.E(a_2.e(g_2.n(6, 12)),
                a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.LevelBirdFlying);
                    }
                }),
                a_2.h(getWidth() + birdSpine.I() + 20, g_2.n(-150, 150), 2.3f),
                a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        // Hide before choosing the next flyer, because the next run may reuse this
                        // same actor.
                        birdSpine.v0(false);
                        if (g_2.p())
                            scheduleBird();
                        else
                            scheduleGhost();
                    }
                })
        ));
    }

    /**
     * Mirror of scheduleBird with the ghost asset and a longer 4.3 move. Its completion step also
     * picks between bird and ghost, so the loop alternates indefinitely.
     */
    private void scheduleGhost() {
        if (ghostSpine == null) {
            ghostSpine = new SpineActor("level_ghost", Assets.getSpineAtlas("spine/level_ghost.atlas"), 0.3f);
            ghostSpine.v0(false);
            ghostSpine.t0(i_2.disabled);
            addActor(ghostSpine);
        }

        ghostSpine.m0(-ghostSpine.I() - 20, g_2.n(150, 800));
        ghostSpine.v0(true);
        ghostSpine.j(a_2.E(a_2.e(g_2.n(6, 12)),
                a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.LevelGhostFlying);
                    }
                }),
                a_2.h(getWidth() + ghostSpine.I() + 20, 0, 4.3f),
                a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        ghostSpine.v0(false);
                        if (g_2.p())
                            scheduleBird();
                        else
                            scheduleGhost();
                    }
                })
        ));
    }

    /**
     * Flies ten coins from around the screen centre to (xDes, yDes) over a blurred backdrop.
     * coinNum is awarded once, not once per coin.
     */
    private void playCoinRain(float xDes, float yDes, final int coinNum, final Callbacks.Callback callback) {
        final e_2 coinRainGroup = new e_2();
        addActor(coinRainGroup);
        final b_2 blurBg = new SpriteImage(Assets.getCommonAtlas().l("blur"));
        blurBg.r0(getWidth(), getHeight());
        coinRainGroup.F0(blurBg);

        float xScr = getWidth() / 2;
        float yScr = getHeight() / 2;

        // Ten coins per rain; this count is independent of coinNum.
        for (int i = 0; i < 10; i++) {
            final SpriteImage coin = new SpriteImage(Assets.getCommonAtlas().l("coin"));
            coin.k0(1);
            coin.p0(0.1f);
            // The offset is g_2.n(-3, 3) steps of 50 from the centre; for example, 2 gives +100.
            float stx = xScr + g_2.n(-3, 3) * 50;
            float sty = yScr + g_2.n(-3, 3) * 50;
            coin.m0(stx, sty);
            coinRainGroup.F0(coin);

            final e_2 parent = coinRainGroup;
            coin.j(a_2.E(
                    a_2.z(1.2f, 1.2f, 0.5f, f_2.Q),
                    a_2.e(0.5f),
                    a_2.k(xDes, yDes, 0.4f),
                    a_2.u(new Runnable() {
                        @Override
                        public void run() {
                            coin.a0();
                            SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                            // The award, save, counter refresh and callback all sit inside this
                            // branch. The group itself is removed here, taking blurBg with it.
                            if (parent.S0().b == 1) {
                                parent.a0();
                                Prefs.addCoins(coinNum);
                                Prefs.save();
                                coinBag.setCoins(Prefs.getCoins());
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
     * Splits the localized mode name on spaces: the first word goes in modeLabel, the second in
     * modeSubLabel, and any further words are dropped.
     */
    private void refreshModeLabels() {
        String text = Prefs.isNormalMode() ? TextResources.getInstance().getString("normal_mode") : TextResources.getInstance().getString("challenge_mode");
        String[] texts = text.split(" ");
        // String.split always returns at least one element, so this branch always runs. An empty
        // string yields one empty word.
        if (texts.length >= 1) {
            modeLabel.P0(texts[0]);

            if (texts.length > 1)
                modeSubLabel.P0(texts[1]);
            else
                modeSubLabel.P0("");
        }
    }

    private CoinCounterTwo coinBag;
    private ButtonActor likeButton;

    /**
     * Builds the whole screen. It reads stageIndex, so onShow must set it first.
     */
    private void buildLevelMap() {
        e_2 uiGroup = new e_2();
        uiGroup.m0(0, 0);
        addActor(uiGroup);

        float scrW = getWidth();
        float scrH = getWidth();

        final e_2 levelGroup = new e_2();

        // Centres a 640-wide layout. With scrW = 640: offsetX = 100 and dX = 440, so the columns
        // sit at x = 100 and x = 540.
        float offsetX = (scrW - 640) / 2 + 100;
        float dY = 230;
        float dX = scrW - offsetX * 2;

        int levelNum = Prefs.getLevelCount(stageIndex);
        int col = 2;
        // Two columns. Rows = ceil(levelNum / 2) + 2 spare rows; for example, 7 levels gives 4 + 2
        // = 6.
        int row = levelNum / col + (levelNum % col != 0 ? 1 : 0) + 2;

        boolean reachMax = Prefs.isAllUnlocked() || Prefs.getReachedLevel(stageIndex) >= Prefs.getLevelCount(stageIndex);

        // When every level is reached and levelNum is even, one more row is added; for example, 6
        // levels goes from 5 rows to 6.
        if (reachMax && (levelNum - 1) % 2 == 1)
            ++row;

        levelNodes = new ArrayList<LevelButton>(levelNum);
        int maxLevel = 1;

        for (int i = 1; i <= levelNum; i++) {
            int idx = i - 1;
            int c = idx % col;

            boolean reached = Prefs.isLevelReached(stageIndex, i);
            int star = Prefs.getStars(stageIndex, i);

            // Level 1 is always playable. maxLevel ends as the highest reached level, since i only
            // grows.
            if (i <= 1) reached = true;
            if (reached) {
                maxLevel = i;
            }

            final int levelNo = i;

            // Level 1 gets the largest rowY and later pairs step down by dY. With row = 5: level 1
            // → 4*230+100 = 1020.
            final float rowY = (row - 1 - idx / col) * dY + 100;
            final LevelButton node = new LevelButton(i, star, reached);
            // The second column is shifted 100 below the first, giving a zig-zag path.
            node.m0(c * dX + offsetX - node.I() / 2, rowY - c * 100);

            levelGroup.F0(node);
            levelNodes.add(node);

            node.setOnSelect(a_2.u(new Runnable() {
                @Override
                public void run() {
                    // Levels above 1990 only show a tooltip near the node and never start play.
                    if (levelNo > 1990) {
                        final TooltipDialog dialog = new TooltipDialog(TextResources.getInstance().getString("problem_game_level"), 0, 0);
                        dialog.open();
                        dialog.m0(160, rowY + 100);
                        dialog.startAutoHide();
                        levelGroup.F0(dialog);
                    } else {
                        // OneMissionStage reads back this stage and level from Prefs, so both are
                        // saved before the screen change.
                        Prefs.setCurrentStage(stageIndex);
                        Prefs.setCurrentLevel(stageIndex, levelNo);
                        Prefs.save();
                        PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.ONE_MISSION);
                    }
                }
            }));
        }

        // The highlighted node is capped at AudioConfig.levelCap. It is skipped if the capped
        // index is beyond the node list.
        int curId = (maxLevel > AudioConfig.levelCap ? AudioConfig.levelCap : maxLevel) - 1;
        if (curId < levelNodes.size())
            levelNodes.get(curId).highlight();

        // Map height is row * 230 plus 143 of margin. The background loop below tiles up to this
        // value.
        levelGroup.r0(scrW, dY * row + 100 + 43);

        String bgId = "1";
        float y = 0;
        // Alternates level_bg1 and level_bg2 starting with 1, and stops once y reaches
        // levelGroup.x(). The do/while guarantees at least one tile. Only "2" tiles get the tree
        // and the water effect.
        do {
            {
                b_2 bg = new SpriteImage(Assets.getTexture("backgrounds/level_bg" + bgId + ".jpg"));
                bg.m0((scrW - bg.I()) / 2, y);
                bg.k0(4);
                // Backgrounds are authored for a 640-wide screen and scaled to the actual width.
                float scl = scrW / 640f;
                bg.p0(scl);

                levelGroup.H0(0, bg);

                if (bgId.equals("2")) {
                    SpineActor spine = new SpineActor("level_tree", Assets.getSpineAtlas("spine/level_tree.atlas"), scl * 0.31f);
                    spine.m0(getWidth() - spine.I() + 32 * scl, y + 585 * scl);
                    spine.setAnimationSpeed(AudioConfig.animationSpeed);
                    levelGroup.G0(bg, spine);

                    WaterEffect water = new WaterEffect(Assets.getEffects().k("level_water"), 0.18f);
                    water.m0(156 * scl, y + 120 * scl);
                    water.j0(water.I() / 2, water.x() / 2);
                    water.p0(1.2f);
                    levelGroup.G0(spine, water);
                }

                y += scl * bg.x();
            }

            if (bgId.equals("1"))
                bgId = "2";
            else
                bgId = "1";
        } while (y < levelGroup.x());

        mapScroller = new k_2(levelGroup);
        mapScroller.r0(getWidth(), getHeight() - 0);
        uiGroup.F0(mapScroller);

        mapScroller.e1();
        // Scrolls so the highlighted node sits about half a screen height in, expressed as 1 minus
        // a fraction of n1().
        mapScroller.y1(1 - (levelNodes.get(curId).L() - getHeight() / 2) / mapScroller.n1());
        mapScroller.D1();

        float barSacle = 1.3f;

        b_2 barBg = new SpriteImage(Assets.getLevelAtlas().l("bar_blur"), getWidth(), 157);
        barBg.t0(i_2.disabled);
        uiGroup.F0(barBg);

        b_2 levelBar = new DualImageButton(Assets.getLevelAtlas().l("level_bar"));
        levelBar.m0((getWidth() - 640) / 2, 0);
        levelBar.k0(4);
        levelBar.q0(1, barSacle);
        uiGroup.F0(levelBar);

        final e_2 buttonGroup = new e_2();
        buttonGroup.m0(0, 2);
        uiGroup.F0(buttonGroup);

        float buttonW = 70, buttonH = 90;

        final ButtonActor cup = new ButtonActor(Assets.getLevelAtlas().l("trans"), buttonW, buttonH);
        cup.m0(50, 7);
        cup.setClickAction(a_2.u(new Runnable() {
            @Override
            public void run() {
                PlatformHub.getInstance().getPlatform().showLeaderboard();
            }
        }));
        buttonGroup.F0(cup);

        final SpineActor cupIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "cup", true);
        cupIcon.m0(cup.J(), cup.L());
        buttonGroup.I0(cup, cupIcon);

        // The rate button appears only while the "dontshowagain" flag is unset.
        if (!Prefs.getFlag("dontshowagain")) {
            likeButton = new ButtonActor(Assets.getLevelAtlas().l("trans"), 70, 90);
            likeButton.m0(cup.J() + 88, 7);
            likeButton.setClickAction(a_2.u(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().rateApp();
                }
            }));
            buttonGroup.F0(likeButton);

            final SpineActor likeIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "like", true);
            likeIcon.m0(likeButton.J(), likeButton.L());
            buttonGroup.I0(likeButton, likeIcon);
        }

        final ButtonActor more = new ButtonActor(Assets.getLevelAtlas().l("trans"), buttonW, buttonH);
        more.m0(getWidth() - more.I() - 50, 7);
        more.setClickAction(a_2.u(new Runnable() {
            @Override
            public void run() {
                PlatformHub.getInstance().getPlatform().showMoreGames();
            }
        }));
        buttonGroup.F0(more);

        final SpineActor moreIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "game", true);
        moreIcon.m0(more.J(), more.L());
        buttonGroup.I0(more, moreIcon);

        final ButtonActor settingBt = new ButtonActor(Assets.getLevelAtlas().l("trans"), buttonW, buttonH);
        settingBt.m0(more.J() - 88, 7);
        settingBt.setClickAction(a_2.u(new Runnable() {
            @Override
            public void run() {
                final BaseDialog dialog = new SettingsDialog();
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
        buttonGroup.F0(settingBt);

        final SpineActor settingIcon = new SpineActor("level_button", Assets.getSpineAtlas("spine/level_button.atlas"), 0.26f, "setting", true);
        settingIcon.m0(settingBt.J(), settingBt.L());
        buttonGroup.I0(more, settingIcon);

        coinBag = new CoinCounterTwo();
        coinBag.m0(getWidth() - coinBag.I() - 5, getHeight() - 150 - coinBag.x());
        buttonGroup.F0(coinBag);

        // This gate checks the reached level of Prefs.getCurrentStage(). At 10 or more, the mode
        // button is added and the video button moves next to the coin counter; otherwise a centred
        // video button takes its place.
        if (Prefs.getReachedLevel(Prefs.getCurrentStage()) >= 10) {
            final ButtonActor normalBg = new ButtonActor(Assets.getButtonAtlas().l("long_button_bg2"));
            normalBg.m0((getWidth() - normalBg.I()) / 2, 1);
            buttonGroup.F0(normalBg);

            modeLabel = new ScoreLabel("", "button");
            modeLabel.w0(normalBg.I());
            modeLabel.K0(1);
            modeLabel.m0(0, 70);
            normalBg.F0(modeLabel);

            modeSubLabel = new ScoreLabel("", "button");
            modeSubLabel.w0(normalBg.I());
            modeSubLabel.K0(1);
            modeSubLabel.m0(0, 40);
            normalBg.F0(modeSubLabel);

            refreshModeLabels();

            normalBg.setClickAction(a_2.u(new Runnable() {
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

            final ButtonActor videoBt = new ButtonActor(Assets.getLevelAtlas().l("video100_level"));
            videoBt.m0(coinBag.J() + (coinBag.I() - videoBt.I()), coinBag.L() - videoBt.x() + 14);
            videoBt.startAnimation();
            buttonGroup.F0(videoBt);
            videoBt.k0(1);
            videoBt.p0(0.8f);

            videoBt.setClickAction(a_2.u(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                        @Override
                        public void onReward() {
                            // The coins fly to the coin counter's position, read through
                            // coinBag.V.
                            m_2 wp = coinBag.V(new m_2(0, 0));
                            playCoinRain(wp.a, wp.b, 100, new Callbacks.Callback() {
                                @Override
                                public void call() {
                                    // The button is removed only after the coin rain finishes, so
                                    // the reward can be claimed once per map build. A cancelled
                                    // video changes nothing.
                                    videoBt.a0();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }));

        } else {
            final ButtonActor videoBt = WidgetFactory.createVideoButton(100);

            videoBt.m0((getWidth() - videoBt.I()) / 2, 1);
            buttonGroup.F0(videoBt);

            videoBt.setClickAction(a_2.u(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "level_screen_50_coin");
                    PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                        @Override
                        public void onReward() {
                            m_2 wp = coinBag.V(new m_2(0, 0));
                            playCoinRain(wp.a, wp.b, 100, new Callbacks.Callback() {
                                @Override
                                public void call() {
                                    videoBt.a0();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }));
        }

        refreshCollectedLevels();

        if (firstOpen) {
            PlatformHub.getInstance().getPlatform().showInterstitial();
        }


        // Set after the check, so the very first build skips the interstitial.
        firstOpen = true;

        scheduleGhost();

        // The background picker is offered only from the fourth launch on.
        if (Prefs.getInt("launch_count") >= 4) {
            b_2 bgPicker = new BackgroundPicker();
            bgPicker.m0(getWidth() - bgPicker.I() - 23, 110);
            uiGroup.F0(bgPicker);
        }
    }

    ArrayList<LevelButton> levelNodes;
    private k_2 mapScroller;

    /**
     * Nulling levelNodes and mapScroller makes a pending refresh task skip its work instead of
     * touching a disposed map.
     */
    @Override
    protected void onDispose() {
        if (levelNodes != null) {
            levelNodes.clear();
            levelNodes = null;
        }

        if (refreshTask != null)
            refreshTask.a();

        mapScroller = null;
    }

    private s0_2.a_2 refreshTask;

    /**
     * Applies level numbers queued in Prefs as a comma list, marks those nodes collected, and
     * scrolls to the last one.
     */
    public void refreshCollectedLevels() {
        refreshTask = new s0_2.a_2() {
            @Override
            public void run() {
                try {
                    String collected = Prefs.getCollectedLevels();

                    if (!collected.equals("") && levelNodes != null) {
                        // The queue is cleared and saved before it is applied, so each entry is
                        // handled at most once, even if processing later throws.
                        Prefs.setCollectedLevels("");
                        Prefs.save();

                        int maxLevel = 1;

                        // Empty pieces and numbers beyond the node count are ignored. A
                        // non-numeric entry throws and ends the run silently.
                        for (String s : collected.split(",")) {
                            if (!s.equals("")) {
                                int n = Integer.parseInt(s);
                                int idx = n-1;
                                if (idx < levelNodes.size()) {
                                    levelNodes.get(idx).markCollected();
                                    // maxLevel becomes the last valid entry in the list, not the
                                    // largest.
                                    maxLevel=n;
                                }
                            }
                        }

                        if (mapScroller != null) {
                            // Capped to the node count; with no valid entry it stays 1, which
                            // gives index 0.
                            int curId = (maxLevel > levelNodes.size() ? levelNodes.size() : maxLevel) - 1;
                            mapScroller.e1();
                            mapScroller.y1(1 - (levelNodes.get(curId).L() - getHeight() / 2) / mapScroller.n1());
                            mapScroller.D1();
                        }

                        // refreshTask.a() runs only after a non-empty queue was handled; onDispose
                        // also calls it.
                        refreshTask.a();
                    }
                } catch (Exception e) {
                }
            }
        };

        s0_2.d(refreshTask, 1, 1, 10);
    }

    @Override
    public void onShow() {
        super.onShow();

        PlatformHub.getInstance().getPlatform().logScreenView("Page_LevelStage", getClass().getSimpleName());
        PlatformHub.getInstance().getPlatform().setCurrentScreen("Level");
        PlatformHub.getInstance().getPlatform().showBanner();

        SoundManager.getInstance().playMusic(SoundManager.SceneType.Menu, true);

        // The stage is fixed at 3 here, before buildLevelMap reads it.
        stageIndex = 3;

        // The "<stage>_Active1" flag is written and saved only the first time.
        if (!Prefs.getBoolean(stageIndex + "_Active1", false)) {
            Prefs.putBoolean(stageIndex + "_Active1", true);
            Prefs.save();
        }

        buildLevelMap();
    }

    @Override
    protected void onBack() {
        PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
    }
}
