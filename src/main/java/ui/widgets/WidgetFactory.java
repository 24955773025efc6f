package ui.widgets;

import a3.TextCodec;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import app.ui.ButtonActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;

import audio.TextResources;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Static factory for common widgets and actor animations.
 */
public class WidgetFactory {

    /**
     * Creates a skip button.
     */
    public static ButtonActor buildSkipButton() {
        ButtonActor button = new ButtonActor(Assets.commonAtlas().findRegion("btnbuy2"));
        button.setOrigin(Align.center);
        ScoreLabel label = new ScoreLabel(TextResources.getInstance().getText("skip"), "button");
        // A 5-unit inset on each side: x starts at 5 and the width is reduced by 10.
        label.setPosition(5.0f, 25.0f);
        label.setWidth(button.getWidth() - 10.0f);
        label.setAlignment(Align.center);
        button.addActor(label);
        return button;
    }

    /**
     * Creates a button with a background image and a centered label.
     */
    public static ButtonActor buildLabeledButton(TextureRegion background, String text) {
        ButtonActor button = new ButtonActor(background);
        button.setOrigin(Align.center);
        ScoreLabel label = new ScoreLabel(text, "button");
        label.setWidth(button.getWidth());
        label.setPosition(0.0f, 85.0f);
        label.setAlignment(Align.center);
        button.addActor(label);
        return button;
    }

    /**
     * Builds a green button with a centered icon.
     */
    public static ButtonActor buildGreenIconButton(TextureRegion icon) {
        return buildCenteredIcon(Assets.mainAtlas().findRegion("green_button_bg"), icon);
    }

    /**
     * Builds a button with an icon centered on its background.
     */
    public static ButtonActor buildCenteredIcon(TextureRegion background, TextureRegion icon) {
        ButtonActor button = new ButtonActor(background);
        Actor image = new SpriteImage(icon);
        // The icon is centered in the button. A 100x60 button with a 40x40 icon places it at (30,
        // 10).
        image.setPosition((button.getWidth() - image.getWidth()) / 2.0f, (button.getHeight() - image.getHeight()) / 2.0f);
        button.addActor(image);
        return button;
    }

    /**
     * Builds a square button with a label in the "button" style.
     */
    public static ButtonActor buildSquareButton(String text) {
        return buildSquareTextButton(text, "button");
    }

    public static ButtonActor buildSquareTextButton(String text, String labelStyle) {
        ButtonActor button = new ButtonActor(Assets.mainAtlas().findRegion("square_button_bg"));
        ScoreLabel label = new ScoreLabel(text, labelStyle);
        // The font scale is set before the text width is read for centering.
        label.setFontScale(TextResources.getInstance().getScale("wood_button"));
        // The label is centered horizontally on its text width. Its y is fixed at 30.
        label.setPosition((button.getWidth() - label.getPrefWidth()) / 2.0f, 30.0f);
        button.addActor(label);
        return button;
    }

    /**
     * Decrypts a value via TextCodec. Returns null on failure.
     */
    public static String tryDecrypt(String encoded) {
        // Any exception from the codec becomes null, so callers must treat null as "could not
        // decrypt".
        try { return TextCodec.decrypt(encoded); }
        catch (Exception e) { return null; }
    }

    /**
     * Decodes a value via TextCodec. Returns null on failure.
     */
    public static String tryDecode(String encoded) {
        try { return TextCodec.decode(encoded); }
        catch (Exception e) { return null; }
    }

    /**
     * Animate a label sliding up with fade-in, then fade-out and remove.
     */
    public static void animateLabelSlideIn(final ScoreLabel label, float duration, float dy) {
        // The label starts transparent. The fade-in always takes 0.15 s, even when duration is
        // shorter, so the whole run lasts max(0.15, duration) + 0.15 s. After that the label is
        // removed from its parent.
        label.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        label.addAction(Actions.sequence(
            Actions.parallel(
                Actions.alpha(1.0f, 0.15f),
                Actions.moveBy(0.0f, dy, duration)
            ),
            Actions.alpha(0.0f, 0.15f),
            Actions.run(new Runnable() { @Override public void run() { label.remove(); } })
        ));
    }

    /**
     * Reads a UTF-8 text asset. When XML assets are disabled, the .asq version
     * is read instead and decrypted.
     */
    public static String readTextAsset(String path) {
        if (!AudioConfig.useXml) {
            // String.replace swaps every ".xml" in the path, including any in directory names. A
            // path without ".xml" is used unchanged.
            String asqPath = path.replace(".xml", ".asq");
            // A read failure here is thrown to the caller. Only a decryption failure turns into a
            // null return.
            String encrypted = Gdx.files.internal(asqPath).readString("UTF-8");
            return tryDecrypt(encrypted);
        }
        return Gdx.files.internal(path).readString("UTF-8");
    }

    /**
     * Read a UTF-8 text file directly (no encryption).
     */
    public static String readUtf8Text(String path) {
        return Gdx.files.internal(path).readString("UTF-8");
    }

    /**
     * Pulse animation: fade out then in, repeating forever.
     */
    public static void pulseAlpha(Actor target, float duration) {
        // One cycle lasts 2 * duration + 0.04 s. The forever action only stops when it is removed
        // from the actor.
        target.addAction(Actions.forever(
                Actions.sequence(
                        Actions.alpha(0.3f, duration),
                        Actions.delay(0.02f),
                        Actions.alpha(1.0f, duration),
                        Actions.delay(0.02f)
                )
        ));
    }

    /**
     * Fades the actor in while moving it to (targetX, targetY + height) and scaling it up,
     * then fades it out and runs onComplete.
     */
    public static void slideIn(Actor actor, float targetX, float targetY, Action onComplete) {
        // The 0.1 s fade-in runs alongside the 1 s move. The fade-out and onComplete only start
        // after the move ends.
        actor.setColor(1, 1, 1, 0);
        actor.addAction(Actions.parallel(
                Actions.alpha(1.0f, 0.1f),
                Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(targetX, targetY + actor.getHeight(), 1.0f),
                                Actions.scaleBy(0.5f, 0.5f)
                        ),
                        Actions.alpha(0.0f, 0.1f),
                        onComplete
                )
        ));
    }

    /**
     * Fades in while moving up by 50 with easing, then fades out and fires the callback.
     */
    public static void bounceIn(Actor actor, Action onComplete) {
        actor.setColor(1, 1, 1, 0f);
        // The fade-in overlaps the first 0.1 s of the 0.9 s eased rise. onComplete fires after
        // roughly 1.0 s.
        actor.addAction(Actions.parallel(
            Actions.alpha(1, 0.1f),
            Actions.sequence(
                Actions.moveBy(0, 50, 0.9f, Interpolation.pow2Out),
                Actions.alpha(0f, 0.1f),
                onComplete
            )
        ));
    }

    /**
     * Scale + translate toward a target point with computed distance-based duration.
     */
    public static void scaleTowardPoint(Actor actor, float targetX, float targetY,
                                         float newWidth, float newHeight, Action onComplete) {
        float centerX = actor.getX() + actor.getWidth() / 2.0f;
        float centerY = actor.getY() + actor.getHeight() / 2.0f;
        float dy = targetY - centerY;
        // Duration is 0.3 s per 100 units of distance between the actor's center and the target.
        // For example, a 500-unit trip takes 1.5 s. The floor of 0.085 s applies to any trip
        // shorter than about 28.3 units, so a zero-length move still animates.
        float distanceDur = (float) Math.sqrt((targetX - centerX) * (targetX - centerX) + dy * dy) * 0.3f / 100.0f;
        if (distanceDur < 0.085f) distanceDur = 0.085f;
        // targetX/targetY is where the actor's center ends up, so half the size is subtracted to
        // get its corner.
        float x = targetX - actor.getWidth() / 2.0f;
        float y = targetY - actor.getHeight() / 2.0f;
        // The scale is uniform and comes from the width ratio alone. Shrinking a 60-wide actor to
        // 30 gives 0.5 on both axes.
        float s = newWidth / actor.getWidth();
        actor.addAction(Actions.sequence(
            Actions.parallel(Actions.scaleTo(s, s, distanceDur), Actions.moveTo(x, y, distanceDur)),
            onComplete
        ));
    }

    /**
     * Fly an actor toward another actor's center, scaling it to the target's scaled width,
     * with a distance-based duration.
     */
    public static void flyToActor(Actor source, Actor target, Action onComplete) {
        // The target center is converted to stage coordinates, but moveTo works in the source's
        // parent coordinates. The source's parent therefore has to line up with the stage for the
        // actor to land on the target.
        Vector2 targetPos = target.localToStageCoordinates(new Vector2(target.getWidth() / 2.0f, target.getHeight() / 2.0f));
        float centerX = source.getX() + source.getWidth() / 2.0f;
        float centerY = source.getY() + source.getHeight() / 2.0f;
        float dy = targetPos.y - centerY;
        float distanceDur = (float) Math.sqrt((targetPos.x - centerX) * (targetPos.x - centerX) + dy * dy) * 0.3f / 100.0f;
        if (distanceDur < 0.085f) distanceDur = 0.085f;
        float x = targetPos.x - source.getWidth() / 2.0f;
        float y = targetPos.y - source.getHeight() / 2.0f;
        // The end scale matches the target's on-screen width. A 50-wide target at scale 2 is 100
        // wide, so a 200-wide source ends at scale 0.5.
        float s = (target.getScaleX() * target.getWidth()) / source.getWidth();
        source.addAction(Actions.sequence(
            Actions.parallel(
                Actions.scaleTo(s, s, distanceDur),
                Actions.moveTo(x, y, distanceDur)
            ),
            onComplete
        ));
    }

    /**
     * Like scaleTowardPoint, but the move is done with Actions.moveTo.
     */
    public static void scaleTowardPointOffset(Actor actor, float targetX, float targetY,
                                               float newWidth, float newHeight, Action onComplete) {
        float centerX = actor.getX() + actor.getWidth() / 2.0f;
        float centerY = actor.getY() + actor.getHeight() / 2.0f;
        float dy = targetY - centerY;
        float distanceDur = (float) Math.sqrt((targetX - centerX) * (targetX - centerX) + dy * dy) * 0.3f / 100.0f;
        if (distanceDur < 0.085f) distanceDur = 0.085f;
        float x = targetX - actor.getWidth() / 2.0f;
        float y = targetY - actor.getHeight() / 2.0f;
        float s = newWidth / actor.getWidth();
        actor.addAction(Actions.sequence(
            Actions.parallel(Actions.scaleTo(s, s, distanceDur), Actions.moveTo(x, y)),
            onComplete
        ));
    }

    /**
     * Fly an actor toward a target position with a bounce-scale spike then return.
     */
    public static void flyToActorWithBounce(Actor source, Actor target, Action onComplete) {
        Vector2 targetPos = target.localToStageCoordinates(
            new Vector2(target.getWidth() / 2.0f, target.getHeight() / 2.0f));
        float centerX = source.getX() + source.getWidth() / 2.0f;
        float centerY = source.getY() + source.getHeight() / 2.0f;
        float dy = targetPos.y - centerY;
        float distanceDur = (float) Math.sqrt(
                (targetPos.x - centerX) * (targetPos.x - centerX) + dy * dy) * 0.3f / 100.0f;
        if (distanceDur < 0.085f) distanceDur = 0.085f;
        float x = targetPos.x - source.getWidth() / 2.0f;
        float y = targetPos.y - source.getHeight() / 2.0f;
        // The same width-matching scale as flyToActor, reached after a quick 0.1 s swell to 1.2.
        float s = (target.getScaleX() * target.getWidth()) / source.getWidth();
        source.addAction(Actions.sequence(
            Actions.parallel(
                Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.1f),
                    Actions.scaleTo(s, s, distanceDur - 0.1f)
                ),
                Actions.moveTo(x, y)
            ),
            onComplete
        ));
    }

    /**
     * Repeatedly grows the actor by scaleVal and shrinks it back.
     */
    public static void growAndShrink(Actor actor, float scaleVal) {
        // One cycle lasts 2.45 s, and the loop never ends on its own.
        actor.addAction(Actions.forever(
            Actions.sequence(
                Actions.scaleBy(scaleVal, scaleVal, 1.2f, Interpolation.smooth),
                Actions.delay(0.05f),
                Actions.scaleBy(-scaleVal, -scaleVal, 1.2f, Interpolation.smooth)
            )
        ));
    }

    /**
     * Fade-in: set alpha 0, then fade to 1 over 0.4s.
     */
    public static void fadeIn(Actor actor, Action onComplete) {
        // Alpha is zeroed before the actor becomes visible, so no frame is drawn at full opacity.
        // The instant alpha(0) inside the sequence repeats this once the action starts.
        actor.setColor(1, 1, 1, 0f);
        actor.setVisible(true);
        actor.addAction(Actions.sequence(
            Actions.alpha(0f),
            Actions.alpha(1f, 0.4f),
            onComplete
        ));
    }

    /**
     * Fades the actor out over 0.3s, then fires onComplete.
     */
    public static void fadeOutThen(Actor actor, Action onComplete) {
        actor.addAction(Actions.sequence(
            Actions.alpha(0f, 0.3f),
            onComplete
        ));
    }

    /**
     * Slide-in from left: start off-screen (x = -getParent().getWidth()), then slide to center.
     */
    public static void slideInFromLeft(Actor actor, Action onComplete) {
        // With no parent, an 800-unit width is assumed. The actor starts one full width to the
        // left of the parent.
        float screenWidth = (actor.getParent() != null) ? actor.getParent().getWidth() : 800.0f;
        actor.setPosition(-screenWidth, actor.getY());
        actor.setVisible(true);
        // This centers a 640-unit span in the parent, whatever the actor's own width. An 800-wide
        // parent gives x = 80.
        float targetX = (screenWidth - 640.0f) / 2.0f;
        actor.addAction(Actions.sequence(
            Actions.moveTo(targetX, actor.getY(), 0.4f),
            onComplete
        ));
    }

    /**
     * Slide-in from bottom: save y, position at (x, 1344), fade in at alpha=0, then slide up to saved y.
     */
    public static void slideInFromBottom(Actor actor, Action onComplete) {
        // The original y must be read before setPosition moves the actor. Otherwise the slide
        // would target 1344 and never come back into place.
        float saveY = actor.getY();
        actor.setPosition(actor.getX(), 1344.0f);
        actor.setVisible(true);
        actor.addAction(Actions.sequence(
            Actions.alpha(0f),
            Actions.parallel(
                Actions.alpha(1, 0.1f),
                Actions.moveTo(actor.getX(), saveY, 0.4f, Interpolation.swingOut)
            ),
            onComplete
        ));
    }

    /**
     * Slide-out to top: fade out (alpha 0, 0.4s) + move to y=-1344, then fire onComplete.
     */
    public static void slideOutToTop(Actor actor, Action onComplete) {
        // The fade and the move both run 0.4 s in parallel. onComplete runs after both finish.
        actor.addAction(Actions.sequence(
            Actions.parallel(
                Actions.alpha(0f, 0.4f),
                Actions.moveTo(actor.getX(), -1344.0f, 0.4f)
            ),
            onComplete
        ));
    }

    /**
     * Slide-out to right: translate x by +800 over 0.3s, then fire onComplete.
     */
    public static void slideOutToRight(Actor actor, Action onComplete) {
        // The move is relative: the actor shifts 800 units right of wherever it currently is.
        actor.addAction(Actions.sequence(
            Actions.moveBy(800.0f, 0, 0.3f),
            onComplete
        ));
    }

    /**
     * Compute distance between two points scaled by AudioConfig.scale.
     */
    public static float scaledDistance(float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        // For example, points (0,0) and (3,4) give 5 * AudioConfig.scale.
        return (float) Math.sqrt(dx * dx + dy * dy) * AudioConfig.scale;
    }

    /**
     * Returns true if the asset at the given path exists.
     */
    public static boolean assetExists(String path) {
        return Gdx.files.internal(path).exists();
    }

    /**
     * Returns true if the asset exists, checking the .asq encrypted version
     * (converted from the .xml extension) when useXml=false.
     */
    public static boolean assetExistsAsq(String path) {
        // Without XML assets, only the .asq file is checked, so an existing .xml file alone
        // reports false.
        String filePath = AudioConfig.useXml ? path : path.replace(".xml", ".asq");
        return Gdx.files.internal(filePath).exists();
    }

    /**
     * Build a buy button with a coin icon and a coin count text.
     */
    public static ButtonActor buildCoinCountButton(int coins) {
        ButtonActor button = new ButtonActor(Assets.mainAtlas().findRegion("btnbuy"));
        button.setOrigin(Align.center);
        Actor coinIcon = new SpriteImage(Assets.mainAtlas().findRegion("coin_deco"));
        coinIcon.setPosition(15.0f, 18.0f);
        coinIcon.setOrigin(Align.left);
        coinIcon.setScale(0.85f);
        button.addActor(coinIcon);
        Actor coinLabel = new ScoreLabel(String.valueOf(coins), "button");
        // The count text starts 3 units right of the coin icon.
        coinLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 3.0f, 28.0f);
        button.addActor(coinLabel);
        return button;
    }

    /**
     * Build a video-reward button with a reward count of one.
     */
    public static ButtonActor buildVideoButton(String rewardIconPathId) {
        return buildVideoRewardButton(rewardIconPathId, 1);
    }

    /**
     * Build a video-reward button: btnbuy background, video icon, xN label, reward icon.
     */
    public static ButtonActor buildVideoRewardButton(String rewardIconPathId, int rewardCount) {
        ButtonActor button = new ButtonActor(Assets.mainAtlas().findRegion("btnbuy"));
        button.setOrigin(Align.center);
        Actor videoIcon = new SpriteImage(Assets.mainAtlas().findRegion("video_icon"));
        videoIcon.setPosition(23.0f, (button.getHeight() - videoIcon.getHeight()) / 2.0f);
        button.addActor(videoIcon);
        ScoreLabel countLabel = new ScoreLabel("x" + rewardCount, "button");
        // The count text sits 5 units right of the video icon, on the same baseline y.
        countLabel.setPosition(videoIcon.getX() + videoIcon.getWidth() + 5.0f, videoIcon.getY());
        button.addActor(countLabel);
        Actor rewardIcon = new SpriteImage(Assets.mainAtlas().findRegion(rewardIconPathId));
        rewardIcon.setPosition(105.0f, videoIcon.getY());
        rewardIcon.setOrigin(Align.bottomLeft);
        button.addActor(rewardIcon);
        return button;
    }

    /**
     * Build a free booster video button with the reward icon centered on its background plate.
     */
    public static ButtonActor buildFreeBoosterVideo(String rewardIconPathId) {
        ButtonActor button = new ButtonActor(Assets.boosterAtlas().findRegion("free_booster_video"));
        button.setOrigin(Align.center);
        Actor plate = new SpriteImage(Assets.boosterAtlas().findRegion("free_booster_bg"));
        plate.setPosition(75.0f, 0.0f);
        button.addActor(plate);
        Actor rewardIcon = new SpriteImage(Assets.mainAtlas().findRegion(rewardIconPathId));
        // The reward icon is centered on the plate, not the button. This includes the plate's
        // 75-unit x offset.
        rewardIcon.setPosition(
                plate.getX() + (plate.getWidth() - rewardIcon.getWidth()) / 2.0f,
                plate.getY() + (plate.getHeight() - rewardIcon.getHeight()) / 2.0f);
        rewardIcon.setOrigin(Align.center);
        rewardIcon.setScale(0.65f);
        button.addActor(rewardIcon);
        return button;
    }

    /**
     * Build a coin-reward button: long_button background, video icon, xN label, coin icon.
     */
    public static ButtonActor buildCoinRewardButton(int coinAmount) {
        ButtonActor button = new ButtonActor(Assets.commonAtlas().findRegion("long_button_bg"));
        button.setOrigin(Align.center);
        Actor videoIcon = new SpriteImage(Assets.commonAtlas().findRegion("video_icon"));
        videoIcon.setPosition(23.0f, (button.getHeight() - videoIcon.getHeight()) / 2.0f);
        button.addActor(videoIcon);
        ScoreLabel countLabel = new ScoreLabel("x" + coinAmount, "button");
        countLabel.setPosition(videoIcon.getX() + videoIcon.getWidth() + 5.0f, videoIcon.getY());
        button.addActor(countLabel);
        Actor coinIcon = new SpriteImage(Assets.commonAtlas().findRegion("coin"), 37.0f, 35.0f);
        // The coin's position depends on the count label's width, so the label has to exist before
        // the coin is placed. It sits 8 units right of the label.
        coinIcon.setPosition(countLabel.getX() + countLabel.getWidth() + 8.0f, videoIcon.getY());
        button.addActor(coinIcon);
        return button;
    }

    /**
     * Build a FREE button: green bg, video icon, "free" text.
     */
    public static ButtonActor buildFreeButton() {
        return buildFreeLabelButton(TextResources.getInstance().getText("free"));
    }

    /**
     * Build a free-reward button: green bg, video icon, custom label text.
     */
    public static ButtonActor buildFreeLabelButton(String text) {
        ButtonActor button = new ButtonActor(Assets.mainAtlas().findRegion("green_button_bg"));
        button.setOrigin(Align.center);
        Actor videoIcon = new SpriteImage(Assets.mainAtlas().findRegion("video_icon"));
        videoIcon.setPosition(22.0f, (button.getHeight() - videoIcon.getHeight()) / 2.0f);
        videoIcon.setOrigin(Align.left);
        videoIcon.setScale(0.85f);
        button.addActor(videoIcon);
        float labelX = videoIcon.getX() + videoIcon.getWidth();
        ScoreLabel label = new ScoreLabel(text, "button");
        label.setPosition(labelX, videoIcon.getY());
        // The label spans from the icon's right edge to 26 units short of the button's right edge,
        // and its text is centered within that span.
        label.setWidth(button.getWidth() - labelX - 26.0f);
        label.setAlignment(Align.center);
        label.setFontScale(TextResources.getInstance().getScale("free_button"));
        button.addActor(label);
        return button;
    }

    /**
     * Build an action that repeats a fade pulse together with a wobble rotation.
     * Each cycle: rotate left 20deg, right 40deg, back 20deg.
     */
    public static RepeatAction buildRepeatingBounce(float cycleDuration, int repeatCount) {
        // cycleDuration is the length of one cycle, and both branches fill it exactly. The alpha steps
        // take half each, the rotations a quarter, a half and a quarter. With 0.8 that is 0.2 s,
        // 0.4 s and 0.2 s, and the three rotations net to zero degrees. Total run time is
        // repeatCount times cycleDuration.
        return Actions.repeat(repeatCount,
                Actions.parallel(
                        Actions.sequence(
                                Actions.alpha(0.6f, cycleDuration / 2.0f),
                                Actions.alpha(1.0f, cycleDuration / 2.0f)
                        ),
                        Actions.sequence(
                                Actions.rotateBy(-20.0f, cycleDuration / 4.0f, Interpolation.pow2Out),
                                Actions.rotateBy(40.0f, cycleDuration / 2.0f, Interpolation.pow2Out),
                                Actions.rotateBy(-20.0f, cycleDuration / 4.0f, Interpolation.pow2Out)
                        )
                )
        );
    }

    /**
     * Build a long button with an icon and a label, centered together as a group.
     */
    public static ButtonActor buildLongLabeledButton(TextureRegion icon, String text, float fontScale) {
        ButtonActor button = new ButtonActor(Assets.mainAtlas().findRegion("long_button_bg"));
        Group content = new Group();
        Actor iconActor = new SpriteImage(icon);
        iconActor.setPosition(0, (button.getHeight() - iconActor.getHeight()) / 2.0f);
        content.addActor(iconActor);
        ScoreLabel label = new ScoreLabel(text, "button");
        // The label sits 8 units right of the icon. The group width below adds up icon width, the
        // gap and text width, which lets the pair be centered as one block.
        label.setPosition(iconActor.getWidth() + 8, 33.0f);
        label.setFontScale(fontScale);
        content.addActor(label);
        content.setSize(label.getX() + label.getPrefWidth(), button.getHeight());
        // The group fills the button's height and is centered only horizontally.
        content.setPosition((button.getWidth() - content.getWidth()) / 2.0f, 0);
        button.addActor(content);
        return button;
    }
}
