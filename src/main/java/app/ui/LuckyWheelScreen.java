package app.ui;

import app.dialog.TooltipDialog;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import com.cyrira.witchforest.WitchForestGame;
import game.Callbacks;
import game.Prefs;
import java.util.ArrayList;
import spine.SpineActor;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class LuckyWheelScreen extends w2.e_2 {
    String rewardType;
    int rewardAmount;
    ButtonActor centerButton, spinButton, rewardSprite, playButton;
    float wheelY = 0f;
    private boolean videoWatched = false;
    private boolean videoOffered = true;
    y2.e_2 arrow;
    y2.e_2 wheel;
    ButtonActor hand;
    d2.n_2 atlas;

    /**
     * This offer is shown at most once. It is skipped after the reward was granted (videoOffered
     * false) or once the button was tapped (videoWatched true). ThunderH uses the "thunder" icon.
     */
    private void offerVideoReward() {
        if (!videoOffered || videoWatched) return;
        playButton.v0(true);
        String iconName;
        if (rewardType.equals("Boom")) {
            iconName = "bomb";
        } else if (rewardType.equals("ThunderV")) {
            iconName = "thunderv";
        } else if (rewardType.equals("ThunderH")) {
            iconName = "thunder";
        } else if (rewardType.equals("Hammer")) {
            iconName = "collect_fruit";
        } else if (rewardType.equals("Color")) {
            iconName = "harvest";
        } else {
            iconName = "coin";
        }
        rewardSprite = WidgetFactory.buildVideoRewardButton(iconName, 2);
        rewardSprite.m0(10, spinButton.L() - 38);
        rewardSprite.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                // This is set on tap, before the ad reports any result, so a dismissed ad still
                // counts as watched for the guard above.
                videoWatched = true;
                PlatformHub.get().ads().trackEvent("my_ads", "video_reward", "spin");
                PlatformHub.get().ads().showRewardedAd(new Callbacks.AdCallback() {
                    @Override
                    public void onRewarded() {
                        videoOffered = false;
                        rewardSprite.a0();
                        // showReward credits rewardAmount again, which doubles the prize already
                        // given by the spin. The screen then returns home after a 2-second delay.
                        LuckyWheelScreen.this.showReward();
                        LuckyWheelScreen.this.j(x2.a_2.C(x2.a_2.e(2), x2.a_2.u(new Runnable() {
                            @Override
                            public void run() {
                                PlatformHub.get().openScreen(PlatformHub.TrackingEvent.HOME);
                            }
                        })));
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
            }
        }));
        F0(rewardSprite);
    }

    ButtonActor rewardNextIcon, nextButton;
    TooltipDialog pendingEffect;
    CoinCounterOne coinCounter;

    /**
     * Any reward popup still on screen is removed first, so only one group is alive at a time.
     */
    private void showReward() {
        if (rewardGroup != null) {
            rewardGroup.a0();
            rewardGroup = null;
        }
        rewardGroup = new w2.e_2();
        F0(rewardGroup);
        ScoreLabel rewardLabel = new ScoreLabel("+" + this.rewardAmount, "dialog_text");
        rewardLabel.K0(8);
        rewardGroup.F0(rewardLabel);
        // The reward is stored under effectKey, not under rewardType. ThunderH is saved as
        // "Thunder", and every other non-item result is saved as "Coin".
        String effectKey = "Boom";
        String iconId = "bomb";
        if (rewardType.equals("Boom")) {
            iconId = "bomb";
            effectKey = "Boom";
        } else if (rewardType.equals("ThunderV")) {
            iconId = "thunderv";
            effectKey = "ThunderV";
        } else if (rewardType.equals("ThunderH")) {
            iconId = "thunder";
            effectKey = "Thunder";
        } else if (rewardType.equals("Color")) {
            iconId = "harvest";
            effectKey = "Color";
        } else if (rewardType.equals("Hammer")) {
            iconId = "collect_fruit";
            effectKey = "Hammer";
        } else {
            iconId = "coin";
            effectKey = "Coin";
        }
        // The reward is written and saved immediately, so it survives even if the screen closes
        // during the animation.
        Prefs.putInt(effectKey, Prefs.getInt(effectKey) + this.rewardAmount);
        Prefs.save();
        coinCounter.setCount(Prefs.getCoins());
        SpriteImage rewardIcon = new SpriteImage(Assets.mainAtlas().l(iconId));
        rewardIcon.j0(rewardIcon.I() / 2, rewardIcon.x() / 2);
        rewardIcon.x0(rewardLabel.J() + rewardLabel.d() + 9);
        if (iconId.equals("coin")) {
            rewardIcon.y0(2);
        } else {
            rewardIcon.y0(5);
        }
        rewardGroup.F0(rewardIcon);
        rewardGroup.k0(1);
        rewardGroup.r0(rewardIcon.J() + rewardIcon.I(), rewardIcon.L() + rewardIcon.x());
        rewardGroup.m0((centerButton.J() + (centerButton.I() / 2) - rewardGroup.I()) / 2, spinButton.L() + spinButton.x() + 10);
        rewardGroup.g0(1.0f, 1.0f, 1.0f, 0.0f);
        // The group fades in, then rises 250 while scaling. At the end it removes itself and
        // clears the field so the next showReward does not remove it twice.
        rewardGroup.j(x2.a_2.D(x2.a_2.c(1.0f, 0.2f), x2.a_2.n(x2.a_2.h(0, 250, 0.9f), x2.a_2.y(1.6f, 1.3f, 0.9f)), x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                rewardGroup.a0();
                rewardGroup = null;
            }
        })));
    }

    w2.e_2 rewardGroup;

    /**
     * This action starts a spin. The first spin is free. Later spins need at least 70 coins, and
     * with fewer the action returns without spinning.
     */
    private x2.l_2 createSpinEndAction(final boolean enabled) {
        return x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                if (pendingEffect != null) {
                    pendingEffect.a0();
                    pendingEffect = null;
                }
                spinButton.v0(false);
                if (!freeSpin) {
                    if (Prefs.getCoins() < 70) {
                        if (pendingEffect != null) {
                            pendingEffect.a0();
                            pendingEffect = null;
                        }
                        return;
                    }
                    Prefs.addCoins(-70);
                    Prefs.save();
                    ScoreLabel coinsSpent = new ScoreLabel("-7 " + TextResources.get().text("coins"), "dialog_text");
                    coinsSpent.U0(0.8f);
                    coinsSpent.m0(spinButton.J() + 15, spinButton.L());
                    WidgetFactory.animateLabelSlideIn(coinsSpent, 0.7f, 100);
                    F0(coinsSpent);
                    coinCounter.setCount(Prefs.getCoins());
                }
                // Both wheel buttons are disabled so that a second tap cannot start a new spin
                // while the wheel is turning.
                hand.v0(false);
                centerButton.t0(w2.i_2.disabled);
                spinButton.t0(w2.i_2.disabled);
                wheel.o0(0);
                spinWheel();
                if (glow != null) {
                    glow.v0(false);
                }
                if (freeSpin) {
                    spinButton.v0(false);
                }
                // The free spin is used up after the first pass, whether or not it was charged.
                freeSpin = false;
            }
        });
    }

    private void spinWheel() {
        wheel.o0(0);
        SoundManager.get().getEffect(SoundManager.SoundEffect.DailyReward);
        // The segments are listed in wheel order, each covering 360 / 8 = 45 degrees.
        String[] segments = {"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom"};
        // This table sets the odds. Of its 13 entries, "20" and "30" appear three times each,
        // "Hammer" twice, and the rest once.
        String[] randomNumArray = {"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom", "20", "30", "Hammer", "20", "30"};
        // Draw a weighted outcome, then map it to its segment on the wheel.
        int index = r2.g_2.n(0, randomNumArray.length - 1);
        String picked = randomNumArray[index];
        // The drawn label is mapped back to its first index on the wheel.
        for (int j = 0; j < segments.length; j++) {
            if (segments[j].equals(picked)) {
                index = j;
                break;
            }
        }
        int turns = r2.g_2.n(4, 8);
        // The jitter stays 5 degrees away from both segment edges, so the pointer never stops on a
        // border.
        float jitter = r2.g_2.l(5.0f, (360.0f / segments.length) - 5.0f);
        float baseAngle = index * (360.0f / segments.length);
        // Worked example: index 2 ("40"), 5 turns and 20 jitter give a rotation of -(1800 + 90 +
        // 20) = -1910 degrees.
        float length = 360 * turns;
        rewardType = segments[index];
        // Item segments award 1 item. Numeric segments become coins worth their face value.
        rewardAmount = 1;
        if (rewardType.equals("10") || rewardType.equals("20") || rewardType.equals("30") || rewardType.equals("40")) {
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";
        }
        wheel.j(x2.a_2.D(x2.a_2.r((-length) - (baseAngle + jitter), 3.0f, r2.f_2.I), x2.a_2.e(0.5f), x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                SoundManager.get().getEffect(SoundManager.SoundEffect.GetCoin);
                // The next button, the spin-button removal and the video offer are set up only
                // after the first spin ends. Later spins only call showReward.
                if (rewardNextIcon == null) {
                    rewardNextIcon = WidgetFactory.buildGreenIconButton(Assets.mainAtlas().l("icon_next"));
                    rewardNextIcon.m0(F().h0() - rewardNextIcon.I() - 10, spinButton.L() - 42);
                    F0(rewardNextIcon);
                    rewardNextIcon.onClick(x2.a_2.u(new Runnable() {
                        @Override
                        public void run() {
                            a0();
                            PlatformHub.get().openScreen(PlatformHub.TrackingEvent.HOME);
                        }
                    }));
                    spinButton.a0();
                    if (!videoWatched) {
                        offerVideoReward();
                    }
                }
                showReward();
            }
        })));
    }

    @Override
    public boolean a0() {
        // Each file loaded for this screen is passed to e0 only when W reports it, before the base
        // a0 runs.
        if (((WitchForestGame) u1.i_2.a.n()).getFiles().W("lucky.pak")) {
            ((WitchForestGame) u1.i_2.a.n()).getFiles().e0("lucky.pak");
        }
        if (((WitchForestGame) u1.i_2.a.n()).getFiles().W("backgrounds/lucky_bg.jpg")) {
            ((WitchForestGame) u1.i_2.a.n()).getFiles().e0("backgrounds/lucky_bg.jpg");
        }
        if (((WitchForestGame) u1.i_2.a.n()).getFiles().W(AudioConfig.ATLAS_DIR + "daily.atlas")) {
            ((WitchForestGame) u1.i_2.a.n()).getFiles().e0(AudioConfig.ATLAS_DIR + "daily.atlas");
        }
        return super.a0();
    }

    boolean freeSpin = true;
    boolean spinEnabled = true;
    SpriteImage glow;

    public void buildScreen() {
        atlas = Assets.loadAtlas("lucky.pak");
        SoundManager.get().updateBackgroundMusic(SoundManager.SceneType.Menu, true);
        float scale;
        // The larger of the two ratios against a 640 x 1075 layout is used, so the background
        // covers both axes. For example, 720 x 1280 gives 1.125 and 1.19, and 1.19 is used.
        if (F().h0() / 640.0f > F().e0() / 1075.0f) {
            scale = F().h0() / 640.0f;
        } else {
            scale = F().e0() / 1075.0f;
        }
        w2.b_2 bg = new SpriteImage(Assets.loadRegion("backgrounds/lucky_bg.jpg"));
        bg.k0(4);
        bg.p0(scale);
        // The scaled background is centred horizontally, and any overflow is split evenly on both
        // sides.
        bg.m0(-(bg.I() - F().h0()) / 2, 0);
        F0(bg);
        float sdelta = 380 * scale;
        SpineActor dailySpine = new SpineActor("daily", Assets.loadAtlas("spine/daily.atlas"), 0.27f * scale);
        dailySpine.m0((F().h0() / 2) - (dailySpine.I() / 2) + 0.0f, sdelta - (dailySpine.x() / 2));
        dailySpine.t0(w2.i_2.disabled);
        F0(dailySpine);
        float sbonusBg = 390 * scale;
        DualImageButton bbonusBg = new DualImageButton(atlas.l("on_circle"));
        bbonusBg.m0((F().h0() - bbonusBg.I()) / 2, sbonusBg);
        bbonusBg.j0(bbonusBg.I() / 2, bbonusBg.x() / 2);
        F0(bbonusBg);
        bbonusBg.L();
        bbonusBg.x();
        wheel = new y2.e_2(atlas.l("bonus"));
        // The wheel is centred on the circle and raised 32 above its middle.
        wheel.m0(bbonusBg.J() + (bbonusBg.I() - wheel.I()) / 2, bbonusBg.L() + (bbonusBg.x() - wheel.x()) / 2 + 32);
        wheel.j0(wheel.I() / 2, wheel.x() / 2);
        F0(wheel);
        centerButton = new ButtonActor(atlas.l("center_circle"));
        centerButton.m0(wheel.J() + (wheel.I() - centerButton.I()) / 2, wheel.L() + (wheel.x() - centerButton.x()) / 2);
        F0(centerButton);
        spinButton = new ButtonActor(Assets.mainAtlas().l("btnbuy"));
        spinButton.addLabel(TextResources.get().text("btn_spin"), "button", 9, 0);
        spinButton.m0(wheel.J() + (wheel.I() - spinButton.I()) / 2, wheel.L() - spinButton.x() - 250);
        F0(spinButton);
        hand = new ButtonActor(atlas.l("hand"));
        hand.m0(spinButton.J() + (spinButton.I() / 2) - 5, spinButton.L() + (spinButton.x() / 2) - hand.x() - 10);
        hand.t0(w2.i_2.disabled);
        F0(hand);
        hand.pulse();
        arrow = new y2.e_2(atlas.l("arrow"));
        arrow.m0((F().h0() - arrow.I()) / 2, bbonusBg.L() + bbonusBg.x() - arrow.x() + 33);
        F0(arrow);
        // The spin button and the wheel centre share one action, so either of them starts the same
        // spin.
        x2.l_2 spinInvoke = createSpinEndAction(false);
        wheelY = bbonusBg.L();
        spinButton.onClick(spinInvoke);
        centerButton.onClick(spinInvoke);
        coinCounter = new CoinCounterOne();
        coinCounter.m0(5, x() - 150 - coinCounter.x());
        F0(coinCounter);
        nextButton = WidgetFactory.buildGreenIconButton(Assets.mainAtlas().l("icon_next"));
        nextButton.m0(F().h0() - nextButton.I() - 5, F().e0() - nextButton.x() - 5);
        F0(nextButton);
        nextButton.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                a0();
                PlatformHub.get().openScreen(PlatformHub.TrackingEvent.HOME);
            }
        }));
        playButton = WidgetFactory.buildLabeledButton(atlas.l("btn_play"), TextResources.get().text("play"));
        playButton.m0((F().h0() - playButton.I()) / 2, spinButton.L() - 70);
        F0(playButton);
        playButton.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                a0();
                PlatformHub.get().openScreen(PlatformHub.TrackingEvent.HOME);
            }
        }));
        // The play button stays hidden until offerVideoReward reveals it.
        playButton.v0(false);
        // DailyReward is loaded ahead of time because spinWheel plays it as soon as a spin begins.
        ArrayList<SoundManager.SoundEffect> effs = new ArrayList<>();
        effs.add(SoundManager.SoundEffect.DailyReward);
        SoundManager.get().loadEffects(effs);
    }
}
