/*
 * Runs a lucky-wheel reward screen. buildScreen lays out the wheel, buttons and coin counter from
 * the stage size and wires one spin action to both the spin and centre buttons. The first spin is
 * free and later spins cost 70 coins. spinWheel draws a weighted result, sets rewardType and
 * rewardAmount, and rotates the wheel; when the rotation ends, showReward credits the prize to
 * Prefs and floats it upward. After the first result a rewarded video is offered that credits the
 * same prize again.
 */
package app.ui;

import app.dialog.TooltipDialog;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.cyrira.witchforest.WitchForestGame;
import game.Callbacks;
import data.Prefs;
import java.util.ArrayList;
import spine.SpineActor;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class LuckyWheelScreen extends Group {
    /**
     * Set by spinWheel: a segment name such as "Hammer", or "Coin" for the numeric segments;
     * showReward and offerVideoReward branch on it.
     */
    String rewardType;
    int rewardAmount;
    ButtonActor centerButton, spinButton, videoButton, playButton;
    float wheelY = 0f;
    /**
     * videoWatched becomes true as soon as the video button is clicked, while videoOffered becomes
     * false only once the reward callback fires; either one blocks offerVideoReward.
     */
    private boolean videoWatched = false;
    private boolean videoOffered = true;
    Image arrow;
    Image wheel;
    ButtonActor hand;
    TextureAtlas atlas;

    /**
     * Shows the play button and adds a video button whose icon matches the current prize, so it
     * must run after spinWheel has set rewardType. Unmatched types, including "Coin", fall through
     * to the coin icon.
     */
    private void offerVideoReward() {
        if (!videoOffered || videoWatched) return;
        playButton.setVisible(true);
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
        videoButton = WidgetFactory.buildVideoRewardButton(iconName, 2);
        videoButton.setPosition(10, spinButton.getY() - 38);
        videoButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Set before the ad is shown, so later spin results skip offerVideoReward even if
                // the ad is closed without a reward.
                videoWatched = true;
                PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "spin");
                PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                    @Override
                    public void onRewarded() {
                        // Clears the offer, drops the button and calls showReward again, which
                        // adds the same rewardType and rewardAmount to Prefs a second time. The
                        // screen then changes to HOME after 2 seconds.
                        videoOffered = false;
                        videoButton.remove();
                        LuckyWheelScreen.this.showReward();
                        LuckyWheelScreen.this.addAction(Actions.sequence(Actions.delay(2), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
                            }
                        })));
                    }

                    @Override
                    public void onClosed() {
                    }
                });
            }
        }));
        addActor(videoButton);
    }

    ButtonActor rewardNextIcon, nextButton;
    TooltipDialog tooltip;
    CoinCounterOne coinCounter;

    /**
     * Credits the current prize and shows it as a floating "+amount" and icon group. Only one
     * group exists at a time, because a previous one still animating is removed first. Example:
     * rewardType "Coin" with rewardAmount 30 adds 30 to the "Coin" pref, flushes, refreshes the
     * counter from Prefs.getCoins() and shows "+30" with the coin icon.
     */
    private void showReward() {
        if (rewardGroup != null) {
            rewardGroup.remove();
            rewardGroup = null;
        }
        rewardGroup = new Group();
        addActor(rewardGroup);
        ScoreLabel rewardLabel = new ScoreLabel("+" + this.rewardAmount, "dialog_text");
        rewardLabel.setAlignment(Align.left);
        rewardGroup.addActor(rewardLabel);
        // The reward is stored under prefsKey, not under rewardType. ThunderH is saved as
        // "Thunder", and every other non-item result is saved as "Coin".
        String prefsKey = "Boom";
        String iconId = "bomb";
        if (rewardType.equals("Boom")) {
            iconId = "bomb";
            prefsKey = "Boom";
        } else if (rewardType.equals("ThunderV")) {
            iconId = "thunderv";
            prefsKey = "ThunderV";
        } else if (rewardType.equals("ThunderH")) {
            iconId = "thunder";
            prefsKey = "Thunder";
        } else if (rewardType.equals("Color")) {
            iconId = "harvest";
            prefsKey = "Color";
        } else if (rewardType.equals("Hammer")) {
            iconId = "collect_fruit";
            prefsKey = "Hammer";
        } else {
            iconId = "coin";
            prefsKey = "Coin";
        }
        // Adds to the stored total rather than overwriting it, with a flush straight after.
        Prefs.putInt(prefsKey, Prefs.getInt(prefsKey) + this.rewardAmount);
        Prefs.flush();
        coinCounter.setCount(Prefs.getCoins());
        SpriteImage rewardIcon = new SpriteImage(Assets.mainAtlas().findRegion(iconId));
        rewardIcon.setOrigin(rewardIcon.getWidth() / 2, rewardIcon.getHeight() / 2);
        rewardIcon.setX(rewardLabel.getX() + rewardLabel.getPrefWidth() + 9);
        if (iconId.equals("coin")) {
            rewardIcon.setY(2);
        } else {
            rewardIcon.setY(5);
        }
        rewardGroup.addActor(rewardIcon);
        rewardGroup.setOrigin(Align.center);
        rewardGroup.setSize(rewardIcon.getX() + rewardIcon.getWidth(), rewardIcon.getY() + rewardIcon.getHeight());
        rewardGroup.setPosition(centerButton.getX() + (centerButton.getWidth() - rewardGroup.getWidth()) / 2, spinButton.getY() + spinButton.getHeight() + 10);
        rewardGroup.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        // Starts transparent and fades in over 0.2 s. It then rises 250 while stretching to 1.6 x
        // 1.3 over 0.9 s, and finally removes itself and clears the field.
        rewardGroup.addAction(Actions.sequence(Actions.alpha(1.0f, 0.2f), Actions.parallel(Actions.moveBy(0, 250, 0.9f), Actions.scaleTo(1.6f, 1.3f, 0.9f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                rewardGroup.remove();
                rewardGroup = null;
            }
        })));
    }

    Group rewardGroup;

    /**
     * Builds the single RunnableAction shared by the spin and centre buttons, so both trigger the
     * same charge-and-spin sequence.
     */
    private RunnableAction createSpinAction(final boolean enabled) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                if (tooltip != null) {
                    tooltip.remove();
                    tooltip = null;
                }
                spinButton.setVisible(false);
                // freeSpin starts true, so the first spin costs nothing. Later spins need at least
                // 70 coins, or the action returns before any spin starts; for example, 150 coins
                // leave 80 after one paid spin.
                if (!freeSpin) {
                    if (Prefs.getCoins() < 70) {
                        if (tooltip != null) {
                            tooltip.remove();
                            tooltip = null;
                        }
                        return;
                    }
                    Prefs.addCoins(-70);
                    Prefs.flush();
                    ScoreLabel coinsSpent = new ScoreLabel("-7 " + TextResources.getInstance().getText("coins"), "dialog_text");
                    coinsSpent.setTextScale(0.8f);
                    coinsSpent.setPosition(spinButton.getX() + 15, spinButton.getY());
                    WidgetFactory.animateLabelSlideIn(coinsSpent, 0.7f, 100);
                    addActor(coinsSpent);
                    coinCounter.setCount(Prefs.getCoins());
                }
                hand.setVisible(false);
                // Both spin triggers are disabled before spinning so that a second tap cannot
                // start another rotation while this one runs.
                centerButton.setTouchable(Touchable.disabled);
                spinButton.setTouchable(Touchable.disabled);
                wheel.setRotation(0);
                spinWheel();
                if (glow != null) {
                    glow.setVisible(false);
                }
                if (freeSpin) {
                    spinButton.setVisible(false);
                }
                freeSpin = false;
            }
        });
    }

    /**
     * Picks the result first and then animates the wheel to it, so rewardType and rewardAmount are
     * already set when the rotation starts.
     */
    private void spinWheel() {
        wheel.setRotation(0);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DailyReward);
        String[] segments = {"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom"};
        // Draw pool of 13 entries. "20" and "30" appear three times each, "Hammer" twice and every
        // other segment once, so "30" comes up with chance 3/13 and "Boom" with 1/13.
        String[] weightedSegments = {"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom", "20", "30", "Hammer", "20", "30"};
        // Draw a weighted outcome, then map it to its segment on the wheel.
        int index = MathUtils.random(0, weightedSegments.length - 1);
        String picked = weightedSegments[index];
        // The pool index is replaced by the matching slot in segments; each name appears only once
        // there, so the mapping is unique.
        for (int j = 0; j < segments.length; j++) {
            if (segments[j].equals(picked)) {
                index = j;
                break;
            }
        }
        // Adds 4 to 8 full turns, plus a jitter of 5 to 40 degrees inside the 45-degree slot, so
        // the stop stays at least 5 degrees from either slot edge.
        int turns = MathUtils.random(4, 8);
        float jitter = MathUtils.random(5.0f, (360.0f / segments.length) - 5.0f);
        // Example: "Hammer" is slot 3, with a base of 135; with 5 turns and a jitter of 20 the
        // wheel rotates by -1800 - 155 = -1955 degrees.
        float baseAngle = index * (360.0f / segments.length);
        float turnDegrees = 360 * turns;
        rewardType = segments[index];
        rewardAmount = 1;
        if (rewardType.equals("10") || rewardType.equals("20") || rewardType.equals("30") || rewardType.equals("40")) {
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";
        }
        // Rotation was reset to 0, so the rotateBy total is the absolute end angle. circleOut
        // slows the wheel to a stop over 3 s, and a 0.5 s pause comes before the reward.
        wheel.addAction(Actions.sequence(Actions.rotateBy((-turnDegrees) - (baseAngle + jitter), 3.0f, Interpolation.circleOut), Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                // Only the first finished spin adds the next button, removes the spin button and
                // offers the video reward, unless the video was already clicked. showReward runs
                // on every finish.
                if (rewardNextIcon == null) {
                    rewardNextIcon = WidgetFactory.buildGreenIconButton(Assets.mainAtlas().findRegion("icon_next"));
                    rewardNextIcon.setPosition(getStage().getWidth() - rewardNextIcon.getWidth() - 10, spinButton.getY() - 42);
                    addActor(rewardNextIcon);
                    rewardNextIcon.onClick(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            remove();
                            PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
                        }
                    }));
                    spinButton.remove();
                    if (!videoWatched) {
                        offerVideoReward();
                    }
                }
                showReward();
            }
        })));
    }

    @Override
    public boolean remove() {
        // Each file loaded for this screen is passed to unload only when isLoaded reports it, before
        // the base remove runs.
        if (((WitchForestGame) Gdx.app.getApplicationListener()).getAssets().isLoaded("lucky.pak")) {
            ((WitchForestGame) Gdx.app.getApplicationListener()).getAssets().unload("lucky.pak");
        }
        if (((WitchForestGame) Gdx.app.getApplicationListener()).getAssets().isLoaded("backgrounds/lucky_bg.jpg")) {
            ((WitchForestGame) Gdx.app.getApplicationListener()).getAssets().unload("backgrounds/lucky_bg.jpg");
        }
        if (((WitchForestGame) Gdx.app.getApplicationListener()).getAssets().isLoaded(AudioConfig.atlasDir + "daily.atlas")) {
            ((WitchForestGame) Gdx.app.getApplicationListener()).getAssets().unload(AudioConfig.atlasDir + "daily.atlas");
        }
        return super.remove();
    }

    boolean freeSpin = true;
    boolean spinEnabled = true;
    SpriteImage glow;

    /**
     * Must run after this group is on a stage, because every position comes from getStage()
     * dimensions; the files loaded here are the ones remove later unloads.
     */
    public void buildScreen() {
        atlas = Assets.loadAtlas("lucky.pak");
        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Menu, true);
        float scale;
        // Cover scaling against a 640 x 1075 design size: the larger ratio wins, so the background
        // fills both axes. Example: a 720 x 1280 stage gives 1.125 and about 1.19, so scale is
        // about 1.19.
        if (getStage().getWidth() / 640.0f > getStage().getHeight() / 1075.0f) {
            scale = getStage().getWidth() / 640.0f;
        } else {
            scale = getStage().getHeight() / 1075.0f;
        }
        Actor bg = new SpriteImage(Assets.loadRegion("backgrounds/lucky_bg.jpg"));
        bg.setOrigin(Align.bottom);
        bg.setScale(scale);
        bg.setPosition(-(bg.getWidth() - getStage().getWidth()) / 2, 0);
        addActor(bg);
        float dailyY = 380 * scale;
        SpineActor dailySpine = new SpineActor("daily", Assets.loadAtlas("spine/daily.atlas"), 0.27f * scale);
        dailySpine.setPosition((getStage().getWidth() / 2) - (dailySpine.getWidth() / 2) + 0.0f, dailyY - (dailySpine.getHeight() / 2));
        dailySpine.setTouchable(Touchable.disabled);
        addActor(dailySpine);
        float circleY = 390 * scale;
        DualImageButton wheelCircle = new DualImageButton(atlas.findRegion("on_circle"));
        wheelCircle.setPosition((getStage().getWidth() - wheelCircle.getWidth()) / 2, circleY);
        wheelCircle.setOrigin(wheelCircle.getWidth() / 2, wheelCircle.getHeight() / 2);
        addActor(wheelCircle);
        wheel = new Image(atlas.findRegion("bonus"));
        // Centred inside the ring and raised 32; the centred origin lets spinWheel rotate it in
        // place.
        wheel.setPosition(wheelCircle.getX() + (wheelCircle.getWidth() - wheel.getWidth()) / 2, wheelCircle.getY() + (wheelCircle.getHeight() - wheel.getHeight()) / 2 + 32);
        wheel.setOrigin(wheel.getWidth() / 2, wheel.getHeight() / 2);
        addActor(wheel);
        centerButton = new ButtonActor(atlas.findRegion("center_circle"));
        centerButton.setPosition(wheel.getX() + (wheel.getWidth() - centerButton.getWidth()) / 2, wheel.getY() + (wheel.getHeight() - centerButton.getHeight()) / 2);
        addActor(centerButton);
        spinButton = new ButtonActor(Assets.mainAtlas().findRegion("btnbuy"));
        spinButton.addLabel(TextResources.getInstance().getText("btn_spin"), "button", 9, 0);
        // Sits 250 below the wheel's bottom edge; the reward group, video button, play button and
        // next icon are all placed relative to this button.
        spinButton.setPosition(wheel.getX() + (wheel.getWidth() - spinButton.getWidth()) / 2, wheel.getY() - spinButton.getHeight() - 250);
        addActor(spinButton);
        hand = new ButtonActor(atlas.findRegion("hand"));
        hand.setPosition(spinButton.getX() + (spinButton.getWidth() / 2) - 5, spinButton.getY() + (spinButton.getHeight() / 2) - hand.getHeight() - 10);
        hand.setTouchable(Touchable.disabled);
        addActor(hand);
        hand.pulse();
        arrow = new Image(atlas.findRegion("arrow"));
        arrow.setPosition((getStage().getWidth() - arrow.getWidth()) / 2, wheelCircle.getY() + wheelCircle.getHeight() - arrow.getHeight() + 33);
        addActor(arrow);
        RunnableAction spinInvoke = createSpinAction(false);
        wheelY = wheelCircle.getY();
        spinButton.onClick(spinInvoke);
        centerButton.onClick(spinInvoke);
        coinCounter = new CoinCounterOne();
        coinCounter.setPosition(5, getStage().getHeight() - 150 - coinCounter.getHeight());
        addActor(coinCounter);
        nextButton = WidgetFactory.buildGreenIconButton(Assets.mainAtlas().findRegion("icon_next"));
        nextButton.setPosition(getStage().getWidth() - nextButton.getWidth() - 5, getStage().getHeight() - nextButton.getHeight() - 5);
        addActor(nextButton);
        nextButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
            }
        }));
        // Stays hidden until offerVideoReward shows it.
        playButton = WidgetFactory.buildLabeledButton(atlas.findRegion("btn_play"), TextResources.getInstance().getText("play"));
        playButton.setPosition((getStage().getWidth() - playButton.getWidth()) / 2, spinButton.getY() - 70);
        addActor(playButton);
        playButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.HOME);
            }
        }));
        playButton.setVisible(false);
        ArrayList<SoundManager.SoundEffect> effs = new ArrayList<>();
        effs.add(SoundManager.SoundEffect.DailyReward);
        SoundManager.getInstance().loadEffects(effs);
    }
}
