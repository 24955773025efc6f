/*
 * Runs one match-three level: it builds the HUD (score bar with three stars, moves or time
 * counter, level number, target icons, booster bar and animated characters), creates a LevelEngine
 * and LevelRun, and hosts a GameBoard whose events arrive through the anonymous GameListener
 * registered in startLevel. Most collection handlers raise a counter on the current LevelConfig,
 * move the piece or a replacement sprite into effectLayer and call updateTarget, which flies it to
 * its HUD icon and lowers the label. The inherited state field gates play and dialogs: Wait means
 * live play, and other values mark the mission, pause, extra-move, buy, shop, win and game-over
 * screens. onShow must run before startLevel, because it creates content, the layers and the HUD
 * that startLevel and refreshHudState use. update counts the shown score toward the real one, runs
 * the timer, shows idle hints and flashes stars.
 */
package app.screen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import spine.SpineActor;

import app.dialog.BoosterDialog;
import app.dialog.ExtraMoveDialog;
import app.dialog.GameOverDlg;
import app.dialog.MissionDlg;
import app.dialog.PauseDlg;
import app.dialog.TooltipDialog;
import app.dialog.WinDialog;

import app.ui.ButtonActor;
import app.ui.CandleTorch;
import app.ui.ChestActor;
import app.ui.ClippedGroup;
import app.ui.CoinBooster;
import app.ui.GameBoard;
import app.ui.ImageActor;
import app.ui.LabelHolder;
import app.ui.MummyActor;
import app.ui.PercentBar;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import app.ui.TiledBackground;

import app.manager.FontManager;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;

import game.Callbacks;
import game.LevelEngine;
import game.LevelRun;
import game.LevelStage;
import data.Prefs;
import game.Targets;

import ui.widgets.Assets;
import ui.widgets.AudioConfig;
import ui.widgets.WidgetFactory;

import java.util.ArrayList;

public class PlayScreen extends BaseScreen {
    /**
     * Topmost layer, added last in onShow so it draws over content and effectLayer;
     * resetLevelState empties it for each new level.
     */
    Group topLayer;
    /**
     * Real score, raised by addTargetScore and by the skip bonus in playEnding; update moves
     * displayedScore toward it a little each frame.
     */
    protected int score;
    /**
     * Parent of the board, placed at (6, 123) inside content and sized in startLevel to the
     * visible cells; refreshHudState removes the old one before startLevel builds a new one.
     */
    private ClippedGroup boardClip;
    /**
     * Score actually shown in scoreLabel; it also drives the bar and the star thresholds in
     * update, so stars flash when the counted-up value passes them, not when score does.
     */
    protected int displayedScore;
    private BoosterDialog boosterDialog;
    /**
     * Star markers on the score bar; refreshHudState moves each to its threshold's share of the
     * bar and resets it to the inactive image.
     */
    protected SpriteImage star1;
    private ExtraMoveDialog extraMoveDialog;
    protected SpriteImage star2;
    /**
     * The state to restore when the buy dialog or the shop closes.
     */
    private BaseScreen.ScreenState previousState;
    protected SpriteImage star3;
    protected PercentBar scoreBar;
    protected ScoreLabel scoreLabel;
    /**
     * Rewarded-video booster button that showFreeBoosterButton offers when seven moves remain from
     * level 10 on; null whenever it is not shown.
     */
    ButtonActor freeBoosterButton;
    protected ScoreLabel levelLabel;
    /**
     * Video booster button built in startLevel from level 3 on, parked left of the content at x
     * -200; retryLevel slides it into view.
     */
    ButtonActor videoBoosterButton;
    protected ScoreLabel movesLabel;
    protected SpineActor movesSpine;
    /**
     * Bottom bar holding the four boosters and the pause button; its touchable flag is switched
     * off by useBlur and on again by clearBlur, setupBoosterButtons and refreshHudState.
     */
    protected Group boosterBar;
    /**
     * Tooltip shown when a booster is selected; null once it has slid away, which the dismiss and
     * timer callbacks both check.
     */
    private TooltipDialog boosterTooltip;
    /**
     * Blur overlay laid on the booster bar by useBlur or showBoosterHelp, and removed by
     * clearBlur, closeBoosterHelp or refreshHudState.
     */
    private ImageActor blurImage;
    private ButtonActor skipButton;
    /**
     * Bouncing arrow over the highlighted booster, shown by showBoosterHelp and removed by
     * closeBoosterHelp or refreshHudState.
     */
    private ImageActor helpArrow;
    protected CoinBooster thunderBooster;
    protected CoinBooster bombBooster;
    protected CoinBooster hammerBooster;
    protected CoinBooster colorBooster;
    /**
     * Booster the player has armed. getBoosterKind reports it to the board, consumeBooster spends
     * it, and tapping it a second time disarms it.
     */
    protected CoinBooster selectedBooster;
    /**
     * Booster granted for free on its unlock level by refreshBoosterCounts; showBoosterHelp points
     * the help arrow at it. Null on other levels.
     */
    protected CoinBooster highlightedBooster;
    private ButtonActor pauseButton;
    /**
     * Group in content that holds the target icons, plates and labels that buildTargets lays out;
     * refreshHudState empties it.
     */
    protected Group targetGroup;
    /**
     * Animated character beside the score box; combos, booster effects and the extra-move refusal
     * switch its animation, and flyBlockToTarget and showBoosterEffect start from a point offset
     * from it.
     */
    private SpineActor character;
    /**
     * Witch figure kept hidden left of the screen until showDarkWitch walks it in; it is drawn
     * behind the character.
     */
    SpineActor witch;
    /**
     * With targetCounts, targetIcons and targetLabels this forms four parallel lists: index i in
     * each describes the same target. addTarget appends to all four together and updateTarget
     * finds the index by name.
     */
    public ArrayList<String> targetNames;
    public ArrayList<Integer> targetCounts;
    protected ArrayList<Actor> targetIcons;
    protected ArrayList<ScoreLabel> targetLabels;
    /**
     * How many stars have flashed, from 0 to 3; update raises it by at most one per frame.
     */
    protected int starsShown;
    protected Group content;
    /**
     * True only when the level has a time limit above zero; then the moves label shows seconds
     * instead of moves.
     */
    protected boolean timed;
    /**
     * Real seconds left. shownTime follows it at a limited speed so the label counts smoothly, and
     * showTimeFloat adds bonus seconds to it.
     */
    protected double timeLeft;
    protected double startTime;
    protected double shownTime;
    /**
     * Moves left on a move-limited level; onMoveUsed lowers it, the extra-move dialog raises it,
     * and retryLevel and resumeAfterMoves set it again.
     */
    protected int movesLeft;
    protected int startMoves;
    protected int extraCount;
    /**
     * True only when moveLimit is above zero; onMoveUsed counts moves only then.
     */
    protected boolean moveLimited;
    protected LevelEngine level;
    /**
     * Running state of the level (configs, stages, board size) that the board and every handler
     * read; rebuilt in each startLevel.
     */
    protected LevelRun levelRun;
    PauseDlg pauseDialog;
    private MissionDlg missionDialog;
    private WinDialog winDialog;
    private GameOverDlg gameOverDialog;
    private boolean retried;
    /**
     * Screen-level group for flying pieces, popups and tooltips; moveToEffectLayer puts actors
     * here at their stage position, and resetLevelState empties it.
     */
    Group effectLayer;
    /**
     * Off until the first counted move on a timed level; time-up and the win and game-over dialogs
     * turn it off again.
     */
    protected boolean timerRunning = false;
    /**
     * Set when the goals of the last config are met; it stops idle hints from appearing for the
     * rest of the level.
     */
    private boolean targetsReached = false;
    protected GameBoard board = null;
    /**
     * Set by onBombLevel; the next advanceTurn then scrolls the board to the following stage
     * instead of playing the ending.
     */
    private boolean nextStagePending = false;
    /**
     * Lets advanceTurn hand the first call of a multi-stage level to the board's effects; cleared
     * again after each stage scroll.
     */
    private boolean stageChecked = false;
    private boolean rewardShown = false;
    /**
     * The five dots that showLoading creates and animateLoadingDots lights one after another.
     */
    private ArrayList<Actor> loadingDots = new ArrayList<>(5);
    /**
     * Index of the dot being flickered; it wraps to 0 after the last dot.
     */
    private int loadingDotIndex = 0;
    /**
     * True while the board shows a hint; hideHintTimer clears it and hides the hint.
     */
    private boolean hintShown = false;
    /**
     * Seconds of play since the last move; at 5 update asks the board for a hint.
     */
    private float idleTime;
    private final float targetIconSize;
    /**
     * Set through setTutorialStep: 0 in onEnter and 8 when the board reports onLowerBlocker.
     */
    int tutorialStep;

    /**
     * Only fixed values are set here; the HUD, layers and level objects come later from onShow and
     * startLevel.
     */
    public PlayScreen() {
        targetIconSize = 50.0F;
        tutorialStep = 0;
    }

    /**
     * Builds a tooltip group just off the right edge of the screen, 10 units above the top of the
     * board's parent, slides it left by the tooltip width in 0.3 s, holds it 2 s, slides it back
     * and removes it. onMovesChanged calls this when exactly five moves remain.
     */
    private void showFiveMovesAlert() {
        Group alert = new Group();
        alert.setPosition(getScreenWidth(), board.getParent().getY() + board.getParent().getHeight() + 10.0F);
        Actor tooltip = new ImageActor(Assets.getBoosterAtlas().findRegion("tooltip"));
        alert.addActor(tooltip);
        ScoreLabel text = new ScoreLabel(TextResources.getInstance().getText("5_move_remain"), "dialog_text");
        text.setSize(444.0F, 127.0F);
        // The text sits 108 units right of and 27 above the tooltip's corner, inside the bubble,
        // and is left-aligned in a 444 by 127 box.
        text.setPosition(tooltip.getX() + 108.0F, tooltip.getY() + 27.0F);
        text.setFontScale(TextResources.getInstance().getScale("5_move_remain"));
        text.setAlignment(Align.left);
        alert.addActor(text);
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.FiveMoveRemainAlert);
        addActor(alert);
        // slide in, wait, slide back out and remove
        alert.addAction(Actions.sequence(Actions.moveBy(-tooltip.getWidth(), 0.0F, 0.3F), Actions.delay(2.0F), Actions.moveBy(tooltip.getWidth(), 0.0F, 0.3F),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                alert.remove();
            }
        })));
    }

    /**
     * Switches state to AskExtraMove and opens the extra-move dialog with the open targets and the
     * config's extraMoveCost. Its callback has two exits: refusal leads to the game-over dialog
     * and a grant resumes the round.
     */
    private void showExtraMoveDialog() {
        state = BaseScreen.ScreenState.AskExtraMove;
        addActor(extraMoveDialog = new ExtraMoveDialog(levelRun.level, targetNames, targetCounts,
                levelRun.config.extraMoveCost, new Callbacks.ExtraMoveCallback() {
            @Override
            public void onDismissed() {
                PlayScreen.this.state = BaseScreen.ScreenState.Wait;
                PlayScreen.this.setupBoosterButtons();
                PlayScreen.this.character.setAnimation("buon");
                PlayScreen.this.character.setTimeScale(1.0F);
                // The delay runs on content, so a content.clearActions in resetLevelState or
                // refreshHudState before it fires cancels the game-over dialog.
                PlayScreen.this.content.addAction(Actions.sequence(Actions.delay(0.3F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        PlayScreen.this.showGameOverDialog();
                    }
                })));
                PlayScreen.this.extraMoveDialog = null;
            }

            @Override
            public void onMovesGranted(int moves, float x, float y) {
                PlayScreen.this.state = BaseScreen.ScreenState.Wait;
                PlayScreen.this.movesLeft += moves;
                PlayScreen.this.showPlusFiveMoves(x, y);
                PlayScreen.this.board.resetRound();
                PlayScreen.this.extraMoveDialog = null;
            }
        }));
    }

    /**
     * The stage position of source is read before anything is reparented, because after the move
     * its local coordinates would be read against effectLayer. With a replacement, the replacement
     * takes that position and is added while source stays where it was; otherwise source itself
     * moves. The stage position is used directly as a position in effectLayer, which onShow adds
     * with no offset.
     */
    private void moveToEffectLayer(Actor source, Actor replacement) {
        Vector2 stagePos = source.localToStageCoordinates(new Vector2(0.0F, 0.0F));
        if (replacement != null) {
            source = replacement;
        }
        source.setPosition(stagePos.x, stagePos.y);
        effectLayer.addActor(source);
    }

    /**
     * advanceTurn calls this when no stage scroll is pending. The whole sequence is scheduled on
     * content, so resetLevelState or refreshHudState clearing content's actions before the 0.5 s
     * delay ends cancels it.
     */
    private void playEnding() {
        content.addAction(Actions.sequence(Actions.delay(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                // A level with another config moves on to it and restarts the board. Otherwise
                // the win is saved and a bonus round using the remaining moves starts after 2
                // seconds, with a skip button.
                if (PlayScreen.this.level.hasNextConfig()) {
                    PlayScreen.this.level.nextConfig();
                    PlayScreen.this.levelRun.loadConfig();
                    PlayScreen.this.restartBoard();
                } else {
                    PlayScreen.this.saveWin();
                    PlayScreen.this.content.addAction(Actions.sequence(Actions.delay(2.0F), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            PlayScreen.this.board.startBonusRound(PlayScreen.this.movesLeft);
                        }
                    })));
                    // The skip button starts at the right screen edge level with the board clip
                    // and slides to the horizontal centre in 0.4 s.
                    PlayScreen.this.skipButton = WidgetFactory.buildSkipButton();
                    PlayScreen.this.skipButton.setPosition(PlayScreen.this.getScreenWidth(), PlayScreen.this.boardClip.getY());
                    PlayScreen.this.addActor(PlayScreen.this.skipButton);
                    PlayScreen.this.skipButton.onClick(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Sliding by half the screen width plus the button width from the
                            // centred spot leaves the button's left edge past the right edge of
                            // the screen. Example: screen 720, button 200: the left edge goes from
                            // 260 to 260 + 360 + 200 = 820.
                            PlayScreen.this.skipButton.addAction(Actions.moveBy(
                                    PlayScreen.this.getScreenWidth() / 2.0F + PlayScreen.this.skipButton.getWidth(), 0.0F, 0.3F));
                            // Skipping pays 800 per remaining move plus 400 per special piece on
                            // the board. Example: 4 moves and 3 specials add 3200 + 1200 = 4400,
                            // which update then counts up on the label.
                            PlayScreen.this.score += PlayScreen.this.movesLeft * 800
                                    + PlayScreen.this.board.countSpecials() * 400;
                            PlayScreen.this.board.finishLevel();
                        }
                    }));
                    PlayScreen.this.skipButton.addAction(Actions.moveTo(
                            (PlayScreen.this.getScreenWidth() - PlayScreen.this.skipButton.getWidth()) / 2.0F,
                            PlayScreen.this.boardClip.getY(), 0.4F));
                }
            }
        })));
    }

    /**
     * A null source does nothing at all, and onDone is not called in that case. Otherwise the
     * music is updated, the witch walks in from the left edge to a fifth of two and a half screen
     * widths (width / 2.5) over 1 s, and BlurOverlayRunnable receives source and onDone to
     * continue.
     */
    private void showDarkWitch(Actor source, Callbacks.Callback onDone) {
        if (source != null) {
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DarkWitchAppear);
            SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Play, false);
            LevelEngine.LevelConfig config = levelRun.config;
            // the witch adds one more ice target while some are still open
            if (config.iceTarget > 0 && config.iceCollected < config.iceTarget) {
                config.iceTarget++;
            }
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DarkWitchAppearVoiceAlert);
            witch.addAction(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The witch is reset to just off the left edge before each walk, so every
                    // appearance walks in from the same place.
                    PlayScreen.this.witch.setPosition(-PlayScreen.this.witch.getWidth(), PlayScreen.this.witch.getY());
                    PlayScreen.this.witch.setVisible(true);
                }
            }), Actions.moveTo(getScreenWidth() / 2.5F, witch.getY(), 1.0F),
                    Actions.run(new BlurOverlayRunnable(this, source, onDone))));
        }
    }

    /**
     * From level 10 on, this picks one of three booster kinds at random, builds a button above the
     * moves counter that fades in over 0.5 s, and then adds a pulse and a spinning glow unless the
     * config is finished. Below level 10 it removes any earlier button and clears the field.
     */
    private void showFreeBoosterButton() {
        int number = level.number;
        String icon = null;
        if (number >= 10) {
            // Kind 1 shows bomb, 2 collect_fruit and 3 thunder; the same kind number is passed to
            // ShowRewardAdRunnable.
            int kind = MathUtils.random(1, 3);
            if (kind != 1) {
                if (kind != 2) {
                    if (kind == 3) {
                        icon = "thunder";
                    }
                } else {
                    icon = "collect_fruit";
                }
            } else {
                icon = "bomb";
            }
            (freeBoosterButton = WidgetFactory.buildFreeBoosterVideo(icon)).setOrigin(Align.center);
            // The button sits 100 units above the moves animation; its parent is effectLayer, so
            // its position is read against that layer.
            freeBoosterButton.setPosition(movesSpine.getX(), movesSpine.getY() + 100.0F);
            freeBoosterButton.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            effectLayer.addActor(freeBoosterButton);
            freeBoosterButton.onClick(Actions.run(new ShowRewardAdRunnable(this, kind)));
            if (freeBoosterButton != null) {
                freeBoosterButton.addAction(Actions.sequence(Actions.alpha(1.0F, 0.5F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayScreen.this.freeBoosterButton != null && !PlayScreen.this.level.getConfig().finished) {
                            PlayScreen.this.freeBoosterButton.pulseWithOffset(0.05F, 0.01F);
                            SpriteImage glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
                            glow.setOrigin(Align.center);
                            glow.setTouchable(Touchable.disabled);
                            // The glow turns 10 degrees every 0.15 s, 72 times, which is 720
                            // degrees in 10.8 s, and then removes itself.
                            glow.addAction(Actions.sequence(Actions.repeat(72, Actions.rotateBy(10.0F, 0.15F)), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    glow.remove();
                                }
                            })));
                            glow.setPosition((PlayScreen.this.freeBoosterButton.getWidth() - glow.getWidth()) / 2.0F,
                                    (PlayScreen.this.freeBoosterButton.getHeight() - glow.getHeight()) / 2.0F);
                            glow.setScale(0.5F);
                            // Index 0 puts the glow behind the button's own children, so it shines
                            // from behind the icon.
                            PlayScreen.this.freeBoosterButton.addActorAt(0, glow);
                        }
                    }
                })));
            }
        } else {
            if (freeBoosterButton != null && freeBoosterButton.hasParent()) {
                freeBoosterButton.remove();
            }
            freeBoosterButton = null;
        }
    }

    /**
     * Music is updated and the platform status cleared on every win. Level number + 1 in the
     * current world is unlocked only when it is still locked, and then saved both to the platform
     * and to Prefs, so replaying an earlier level leaves progress as it was.
     */
    private void saveWin() {
        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Play, false);
        PlatformHub.getInstance().getPlatform().clearStatus();
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.WinMissions);
        int world = Prefs.getCurrentStage();
        if (!Prefs.isLevelUnlocked(world, level.number + 1)) {
            PlatformHub.getInstance().getPlatform()
                    .saveProgress(LevelEngine.LevelType.getWorldKey(level.type), level.number + 1);
            Prefs.setUnlockedLevel(world, level.number + 1);
            Prefs.flush();
        }
    }

    /**
     * Stores the new remaining count for the named target and shows it. With a null actor the
     * label changes at once and the icon bounces; otherwise the actor is animated toward the icon
     * and updateTargetCount changes the label when it arrives. Every handler that collects a piece
     * ends here.
     */
    private void updateTarget(Actor actor, String name, int remaining, boolean doubled) {
        // Once the goals are met the board is paused for the target update. A level with no
        // further config is flagged as targetsReached, and if no moves are left the pending end
        // of the round is cancelled.
        if (levelRun.goalsMet()) {
            board.pauseGame();
            if (!level.hasNextConfig()) {
                targetsReached = true;
                if (movesLeft == 0) {
                    board.cancelPendingEnd();
                }
            }
        }
        // An unknown name stops here, after the goal check above has already run.
        int index = targetNames.indexOf(name);
        if (index < 0) {
            return;
        }
        // targetCounts changes before any flight starts; the extra-move dialog receives this list,
        // so it sees the count even while the piece is still in the air.
        targetCounts.set(index, remaining);
        if (actor == null) {
            targetLabels.get(index).setText("" + remaining);
            // 50 is the icon size buildTargets lays out. The icon bounces to 1.3 times its resting
            // scale and settles back. Example: an icon height of 100 gives scale 0.5 and bounce 0.65.
            float scale = 50.0F / targetIcons.get(index).getHeight();
            Actor icon = targetIcons.get(index);
            float bounce = 1.3F * scale;
            icon.addAction(Actions.sequence(Actions.scaleTo(bounce, bounce, 0.2F, Interpolation.bounceIn), Actions.scaleTo(scale, scale)));
            return;
        }
        // Four names skip the bouncing flight: power, power2, bug and celltype_gold. For them a
        // glow is added and the piece is scaled toward the screen centre instead.
        if (!name.equals("power") && !name.equals("power2") && !name.equals("bug") && !name.equals("celltype_gold")) {
            WidgetFactory.flyToActorWithBounce(actor, targetIcons.get(index), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The label changes only when the flight ends; the gold locker and box targets
                    // also play their own voice at that moment.
                    PlayScreen.this.updateTargetCount(actor, index, remaining);
                    if ("big_locker_gold".equals(name)) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
                    } else if ("Box".equals(name)) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.DragonVoice);
                    }
                }
            }));
        } else {
            // Only Group actors can take the glow as a child. For most names the glow is centred
            // on a 70 by 70 cell, the cell size used across this file; gold cells and pharaohs use
            // the actor's own size.
            if (actor instanceof Group) {
                Group group = (Group) actor;
                Actor glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
                glow.setOrigin(Align.center);
                if (!name.equals("celltype_gold") && !name.equals("pharaoh")) {
                    glow.setPosition((70.0F - glow.getWidth()) / 2.0F, (70.0F - glow.getHeight()) / 2.0F);
                } else {
                    glow.setPosition((actor.getWidth() - glow.getWidth()) / 2.0F, (actor.getHeight() - glow.getHeight()) / 2.0F);
                }
                glow.setScale(0.6F);
                glow.addAction(Actions.forever(Actions.rotateBy(360.0F, 1.8F)));
                group.addActorAt(0, glow);
            }
            if (name.equals("bug")) {
                // Both branches pass the screen centre and the same pair of 140 values to
                // WidgetFactory; bug finishes with BoosterAnimRunnable, the others with
                // CollectRunnable, which also receives the target name.
                WidgetFactory.scaleTowardPoint(actor, getScreenWidth() / 2.0F, getScreenHeight() / 2.0F, 140.0F, 140.0F,
                        Actions.run(new BoosterAnimRunnable(this, index, actor, remaining)));
            } else {
                WidgetFactory.scaleTowardPointOffset(actor, getScreenWidth() / 2.0F, getScreenHeight() / 2.0F, 140.0F,
                        140.0F, Actions.run(new CollectRunnable(this, index, actor, remaining, name)));
            }
        }
    }

    /**
     * The star's position inside content is turned into stage coordinates, because the active copy
     * goes into effectLayer. The copy fades in over 0.2 s while it shrinks from 4 times to normal
     * size in 1 s and turns once in 0.7 s, ending over the inactive star; the inactive image
     * underneath is not changed here.
     */
    private void flashStar(Actor star) {
        Vector2 stagePos = content.localToStageCoordinates(new Vector2(star.getX(), star.getY()));
        Actor activeStar = new SpriteImage(Assets.getHudAtlas().findRegion("star_active"));
        activeStar.setPosition(stagePos.x, stagePos.y);
        effectLayer.addActor(activeStar);
        activeStar.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        activeStar.setOrigin(Align.center);
        activeStar.setScale(4.0F);
        activeStar.addAction(Actions.parallel(Actions.alpha(1.0F, 0.2F), Actions.scaleTo(1.0F, 1.0F, 1.0F), Actions.rotateBy(360.0F, 0.7F)));
    }

    /**
     * Appends to all four parallel lists in one step so that one index keeps meaning one target.
     * The 30-wide right-aligned label set here is later resized and centred by buildTargets.
     */
    private void addTarget(String name, int count) {
        targetNames.add(name);
        targetCounts.add(Integer.valueOf(count));
        targetIcons.add(MissionDlg.createMissionActor(name));
        ScoreLabel label = new ScoreLabel("" + count, "fntTarget");
        label.setOrigin(Align.bottomLeft);
        label.setWidth(30.0F);
        label.setAlignment(Align.right);
        targetLabels.add(label);
    }

    /**
     * Restarts the current board; used when the level moves on to its next config and when the
     * player retries.
     */
    private void restartBoard() {
        if (!retried) {
            board.restartLevel();
        } else {
            board.restartLevel();
        }
    }

    /**
     * The check mark starts hidden, transparent and 8 times too big, is made visible, then shrinks
     * to 0.6 with a bounce in 0.5 s while fading in over 0.3 s. At the end the completion sound
     * plays and the number label is hidden, so the mark takes the number's place.
     */
    private void animateCompletedTarget(Actor mark, Actor label) {
        mark.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.scaleTo(8.0F, 8.0F),
                Actions.parallel(Actions.scaleTo(0.6F, 0.6F, 0.5F, Interpolation.bounceOut), Actions.alpha(1.0F, 0.3F)), Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GotOneMission);
                label.setVisible(false);
            }
        })));
        mark.setVisible(true);
    }

    /**
     * Collects the targets of every config of the level, not only the current one, in a fixed
     * order: jewel types first, then each counter whose target is positive. It then lays out each
     * icon with a bottom plate, a number plate, its label and a top overlay inside targetGroup.
     */
    private void buildTargets() {
        targetIcons = new ArrayList<>();
        targetCounts = new ArrayList<>();
        targetNames = new ArrayList<>();
        targetLabels = new ArrayList<>();
        // i is shared by the layout loop below and starts at the first target.
        int i = 0;
        for (int c = 0; c < level.configs.size(); c++) {
            LevelEngine.LevelConfig config = level.configs.get(c);
            for (int j = 0; j < config.jewelTypes.size(); j++) {
                addTarget(config.jewelTypes.get(j).toString(), config.jewelTargets.get(j).intValue());
            }
            int blockers = config.blockerTarget;
            if (blockers > 0) {
                addTarget("blocker1", blockers);
            }
            int chains = config.chainTarget;
            if (chains > 0) {
                addTarget("chain1", chains);
            }
            int superChains = config.superChainTarget;
            if (superChains > 0) {
                addTarget("super_chain", superChains);
            }
            int ice = config.iceTarget;
            if (ice > 0) {
                addTarget("ice1", ice);
            }
            int cellTypes = config.cellTypeTarget;
            if (cellTypes > 0) {
                addTarget("cell_type1", cellTypes);
            }
            int powers = config.powerTarget;
            if (powers > 0) {
                addTarget("power", powers);
            }
            int powers2 = config.power2Target;
            if (powers2 > 0) {
                addTarget("power2", powers2);
            }
            int stretches = config.stretchTarget;
            if (stretches > 0) {
                addTarget("stretch", stretches);
            }
            int specials = config.blockerSpecialCount;
            if (specials > 0) {
                addTarget("blocker_special", specials);
            }
            int torches = config.torchTarget;
            if (torches > 0) {
                addTarget("Torch_on", torches);
            }
            int goldLockers = config.goldLockerTarget;
            if (goldLockers > 0) {
                addTarget("big_locker_gold", goldLockers);
            }
            int flipBlockers = config.flipBlockerTarget;
            if (flipBlockers > 0) {
                addTarget("blocker_flip_o", flipBlockers);
            }
            int boxes = config.boxTarget;
            if (boxes > 0) {
                addTarget("Box", boxes);
            }
            int goldCells = config.goldCellTarget;
            if (goldCells > 0) {
                addTarget("celltype_gold", goldCells);
            }
            int keys = config.keyTarget;
            if (keys > 0) {
                addTarget("blocker_key", keys);
            }
            int lions = config.lionTarget;
            if (lions > 0) {
                addTarget("lion0", lions);
            }
            int skeletons = config.skeletonTarget;
            if (skeletons > 0) {
                addTarget("skeleton_blood", skeletons);
            }
            int spiders = config.spiderTarget;
            if (spiders > 0) {
                addTarget("spider", spiders);
            }
            int coins = config.coinTarget;
            if (coins > 0) {
                addTarget("coin", coins);
            }
            int pyramids = config.pyramidTarget;
            if (pyramids > 0) {
                addTarget("big_pyramid", pyramids);
            }
            int colorLockers = config.colorLockerTarget;
            if (colorLockers > 0) {
                addTarget("color_locker", colorLockers);
            }
            int bugs = config.bugTarget;
            if (bugs > 0) {
                addTarget("bug", bugs);
            }
            int rocks = config.rockTarget;
            if (rocks > 0) {
                addTarget("rock", rocks);
            }
            int sLockers = config.sLockerTarget;
            if (sLockers > 0) {
                addTarget("sLocker", sLockers);
            }
            int bigSLockers = config.bigSLockerTarget;
            if (bigSLockers > 0) {
                addTarget("big_s_locker", bigSLockers);
            }
            int fish = config.fishTarget;
            if (fish > 0) {
                addTarget("fish", fish);
            }
        }
        float x = 0.0F;
        // The starting x depends on the count: 3 icons start at 43, 2 at 80, 1 at 120, and four or
        // more start at 0.
        if (targetIcons.size() == 3) {
            x = 43.0F;
        } else if (targetIcons.size() == 2) {
            x = 80.0F;
        } else if (targetIcons.size() == 1) {
            x = 120.0F;
        }
        for (; i < targetIcons.size(); i++) {
            // Each icon is scaled to 50 units tall. Example: an icon 100 high gets scale 0.5, one
            // 40 high gets 1.25.
            float scale = 50.0F / targetIcons.get(i).getHeight();
            targetIcons.get(i).setOrigin(Align.bottom);
            targetIcons.get(i).setScale(scale);
            // With the origin at the bottom centre, scaling keeps the icon centred on x + 25 and
            // standing at y 1, whatever its width.
            targetIcons.get(i).setPosition(25.0F + x - targetIcons.get(i).getWidth() / 2.0F, 1);
            // Example with scale 1 and an icon width of 50: next is x + 45, and x then moves on by
            // 45 + 0 + 52 = 97 per icon.
            float next = x + 90.0F * scale / 2.0F;
            targetGroup.addActor(targetIcons.get(i));
            TextureAtlas.AtlasRegion bottomRegion = Assets.getHudAtlas().findRegion("target_bottom");
            Actor bottom = new SpriteImage(bottomRegion);
            // The bottom plate is centred under the icon and 11 units below it.
            bottom.setPosition(targetIcons.get(i).getX() + (targetIcons.get(i).getWidth() - bottom.getWidth()) / 2.0F, targetIcons.get(i).getY() - 11.0F);
            // The target_bottom plate is inserted relative to the icon and then toBack() is called on
            // it. The number plate, label and target_top are added after it in that order.
            targetGroup.addActorBefore(targetIcons.get(i), bottom);
            bottom.toBack();
            TextureAtlas.AtlasRegion numberRegion = Assets.getHudAtlas().findRegion("target_number");
            Actor numberBg = new SpriteImage(numberRegion);
            // The number plate is centred under the bottom plate, another 11 units lower.
            numberBg.setPosition(bottom.getX() + (bottom.getWidth() - numberBg.getWidth()) / 2.0F, bottom.getY() - 11.0F);
            targetGroup.addActor(numberBg);
            // The label takes the plate's width and centred alignment, replacing the 30-wide
            // right-aligned layout from addTarget.
            targetLabels.get(i).setWidth(numberBg.getWidth());
            targetLabels.get(i).setAlignment(Align.center);
            targetLabels.get(i).setPosition(numberBg.getX(), numberBg.getY() + 4.0F);
            targetGroup.addActor(targetLabels.get(i));
            TextureAtlas.AtlasRegion topRegion = Assets.getHudAtlas().findRegion("target_top");
            Actor top = new SpriteImage(topRegion);
            // The top overlay shares the bottom plate's position and is added last, so it draws
            // over that target's icon and label.
            top.setPosition(bottom.getX(), bottom.getY());
            targetGroup.addActor(top);
            x = next + ((50.0F - targetIcons.get(i).getWidth() * scale) / 2.0F + 52.0F);
        }
    }

    /**
     * Sets, per level type, the limit of each booster and whether it is flagged as new through
     * setSelected. Story: limits hammer 6, thunder 8, bomb 14 and color 25, each flagged while the
     * level number is below its limit. Adventure: hammer, bomb and thunder limit 2 and flagged
     * below level 2, color limit 5 and flagged below level 5. Any other type: limits 0 and nothing
     * flagged. Only Story grants a free booster.
     */
    private void refreshBoosterCounts() {
        LevelEngine.LevelType type = level.type;
        int colorLevel = 5;
        int hammerLevel = 2;
        int thunderLevel = 0;
        int bombLevel;
        boolean hammerNew;
        boolean thunderNew;
        boolean bombNew;
        int colorNew;
        if (type == LevelEngine.LevelType.Story) {
            hammerLevel = 6;
            bombLevel = 14;
            int number = level.number;
            hammerNew = number < 6;
            thunderNew = number < 8;
            bombNew = number < 14;
            colorLevel = 25;
            thunderLevel = 8;
            colorNew = number < 25 ? 1 : 0;
        } else if (type == LevelEngine.LevelType.Adventure) {
            int number = level.number;
            if (number < 2) {
                hammerNew = true;
                bombNew = true;
                thunderNew = true;
            } else {
                hammerNew = false;
                bombNew = false;
                thunderNew = false;
            }
            if (number < 5) {
                thunderLevel = 1;
            }
            bombLevel = 2;
            // colorNew takes the temporary thunderLevel value, 1 below level 5 and 0 otherwise;
            // thunderLevel is then set to its real limit of 2.
            colorNew = thunderLevel;
            thunderLevel = 2;
        } else {
            colorLevel = 0;
            hammerLevel = 0;
            bombLevel = 0;
            colorNew = 0;
            hammerNew = false;
            thunderNew = false;
            bombNew = false;
        }
        highlightedBooster = null;
        // on the level that unlocks a booster, grant one and remember it for the hint arrow
        if (type == LevelEngine.LevelType.Story) {
            int number = level.number;
            // Only one booster is granted, checked in the order hammer, thunder, bomb, color.
            // Example: Story level 8 gives one thunder and highlights it; there thunder is not
            // flagged as new, since 8 is not below 8.
            if (number == hammerLevel) {
                hammerBooster.setCount(hammerBooster.getCount() + 1);
                highlightedBooster = hammerBooster;
            } else if (number == thunderLevel) {
                thunderBooster.setCount(thunderBooster.getCount() + 1);
                highlightedBooster = thunderBooster;
            } else if (number == bombLevel) {
                bombBooster.setCount(bombBooster.getCount() + 1);
                highlightedBooster = bombBooster;
            } else if (number == colorLevel) {
                colorBooster.setCount(colorBooster.getCount() + 1);
                highlightedBooster = colorBooster;
            }
        }
        hammerBooster.setSelected(hammerNew);
        hammerBooster.setLimit(hammerLevel);
        bombBooster.setSelected(bombNew);
        bombBooster.setLimit(bombLevel);
        thunderBooster.setSelected(thunderNew);
        thunderBooster.setLimit(thunderLevel);
        colorBooster.setSelected(colorNew != 0);
        colorBooster.setLimit(colorLevel);
    }

    /**
     * Flickers the current dot four times between alpha 0.3 and 1 (0.15 s each, 0.6 s in total),
     * waits 0.1 s, then moves on. A dot keeps alpha 1 after its flicker, so the dots light up one
     * by one until the wrap below hides them all again.
     */
    private void animateLoadingDots() {
        loadingDots.get(loadingDotIndex)
                .addAction(Actions.sequence(Actions.repeat(4, Actions.sequence(Actions.alpha(0.3F, 0.05F), Actions.alpha(1.0F, 0.1F))), Actions.delay(0.1F),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayScreen.this.loadingDotIndex++;
                // After the last dot the index wraps to 0 and every dot gets back the transparent colour
                // set in showLoading. The loop keeps rescheduling itself through these callbacks.
                if (PlayScreen.this.loadingDotIndex > PlayScreen.this.loadingDots.size() - 1) {
                    PlayScreen.this.loadingDotIndex = 0;
                    for (int i = 0; i < PlayScreen.this.loadingDots.size(); i++) {
                        PlayScreen.this.loadingDots.get(i).setColor(1.0F, 1.0F, 1.0F, 0.0F);
                    }
                }
                PlayScreen.this.animateLoadingDots();
            }
        })));
    }

    /**
     * A booster with count 0 opens the buy dialog for it and goes no further. Otherwise selection
     * toggles: the old selection is reset, tapping the selected booster again leaves none armed,
     * and tapping another arms it, pulses it and shows a help tooltip.
     */
    private void onBoosterClicked(CoinBooster booster) {
        int count = booster.getCount();
        String icon = null;
        if (count == 0) {
            // Keys Hammer, Boom, Thunder and Color are the same Prefs keys used by consumeBooster
            // and reloadBoosterCounts.
            String prefKey;
            if (booster == hammerBooster) {
                icon = "collect_fruit";
                prefKey = "Hammer";
            } else if (booster == bombBooster) {
                icon = "bomb";
                prefKey = "Boom";
            } else if (booster == thunderBooster) {
                icon = "thunder";
                prefKey = "Thunder";
            } else if (booster == colorBooster) {
                icon = "harvest";
                prefKey = "Color";
            } else {
                prefKey = null;
            }
            if (icon != null) {
                openBuyBooster(icon, prefKey, booster);
            }
            return;
        }
        if (selectedBooster != null) {
            selectedBooster.reset();
        }
        if (booster.equals(selectedBooster)) {
            selectedBooster = null;
        } else {
            selectedBooster = booster;
            booster.pulseImage();
            // A tooltip still on screen is removed first, so at most one exists at a time.
            if (boosterTooltip != null && boosterTooltip.hasParent()) {
                boosterTooltip.remove();
            }
            (boosterTooltip = new TooltipDialog(TextResources.getInstance().getText("click_booster_help"), 77.0F, 90.0F)).open();
            boosterTooltip.setDismissCallback(new Callbacks.Callback() {
                @Override
                public void call() {
                    // Both the dismiss callback and the 2-second timer can close the tooltip. The
                    // hasParent() check and nulling the field stop the second path from acting twice.
                    if (PlayScreen.this.boosterTooltip != null && PlayScreen.this.boosterTooltip.hasParent()) {
                        PlayScreen.this.boosterTooltip.clearActions();
                        PlayScreen.this.boosterTooltip.addAction(Actions.sequence(Actions.moveBy(-500.0F, 0.0F, 0.3F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                PlayScreen.this.boosterTooltip.remove();
                                PlayScreen.this.boosterTooltip = null;
                            }
                        })));
                    }
                }
            });
            boosterTooltip.addAction(Actions.sequence(Actions.delay(2.0F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (PlayScreen.this.boosterTooltip != null && PlayScreen.this.boosterTooltip.hasParent()) {
                        PlayScreen.this.boosterTooltip.clearActions();
                        PlayScreen.this.boosterTooltip.addAction(Actions.sequence(Actions.moveBy(-500.0F, 0.0F, 0.3F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                PlayScreen.this.boosterTooltip.remove();
                                PlayScreen.this.boosterTooltip = null;
                            }
                        })));
                    }
                }
            })));
            effectLayer.addActor(boosterTooltip);
        }
    }

    /**
     * Runs when a flying piece lands: the flying actor is removed, and the label drops only when
     * the new count is not above the one shown, so a late arrival carrying an older, higher count
     * cannot raise it. Example: the label shows 3, a piece with 2 lands, then one with 3 lands:
     * the label stays at 2.
     */
    final void updateTargetCount(Actor actor, int index, int remaining) {
        actor.remove();
        // parseInt expects the label to hold a plain whole number, which addTarget and this method
        // always write.
        if (index < targetLabels.size() && Integer.parseInt(targetLabels.get(index).getText().toString()) >= remaining) {
            targetLabels.get(index).setText("" + remaining);
            float scale = 50.0F / targetIcons.get(index).getHeight();
            Actor icon = targetIcons.get(index);
            float bounce = 1.3F * scale;
            icon.addAction(Actions.sequence(Actions.scaleTo(bounce, bounce, 0.2F, Interpolation.bounceIn), Actions.scaleTo(scale, scale)));
        }
        // A count of 0 adds a finish mark 6 units right of and 7 below the label, which
        // animateCompletedTarget then brings in over the number.
        if (remaining == 0) {
            Actor finish = new SpriteImage(Assets.getCommonAtlas().findRegion("finish"));
            finish.setPosition(targetLabels.get(index).getX() + 6.0F, targetLabels.get(index).getY() - 7.0F);
            finish.setVisible(false);
            targetGroup.addActor(finish);
            animateCompletedTarget(finish, targetLabels.get(index));
        }
    }

    /**
     * Builds a separate sprite for a collected piece so that it, not the board's actor, makes the
     * flight. The sprite depends on the name: mummy icon, key icon, coin from the UI atlas, lit
     * candle, scaled gold cell, or otherwise the cell atlas region of that name at the source's
     * size. highlighted adds a pulsing green point behind it.
     */
    private Actor createBlockSprite(Actor source, String name, boolean highlighted) {
        Group group = new Group();
        Actor sprite;
        if (name.equals("blocker_flip_o")) {
            sprite = MummyActor.createMummyIcon();
        } else if (name.equals("blocker_key")) {
            sprite = ChestActor.createKeyIcon();
        } else if (name.equals("coin")) {
            sprite = new SpriteImage(Assets.getUiAtlas().findRegion(name), source.getWidth(), source.getHeight());
        } else if (name.equals("Torch_on")) {
            sprite = new CandleTorch(true);
        } else if (name.equals("celltype_gold")) {
            TextureRegion region = Assets.getCellAtlas().findRegion(name);
            sprite = new SpriteImage(region);
            sprite.setOrigin(Align.bottomLeft);
            // The gold cell keeps its region size and is scaled to the source width. Example: a
            // source 70 wide and a region 140 wide give scale 0.5.
            sprite.setScale(source.getWidth() / region.getRegionWidth());
        } else {
            sprite = new SpriteImage(Assets.getCellAtlas().findRegion(name), source.getWidth(), source.getHeight());
        }
        if (highlighted) {
            Actor point = new SpriteImage(Assets.getEffectAtlas().findRegion("point"));
            point.setColor(0.0F, 1.0F, 0.0F, 1.0F);
            point.setPosition((sprite.getWidth() - point.getWidth()) / 2.0F, (sprite.getHeight() - point.getHeight()) / 2.0F);
            point.setScale(1.85F);
            point.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.75F, 1.75F, 0.15F), Actions.scaleTo(2.0F, 2.0F, 0.15F))));
            group.addActor(point);
        }
        group.addActor(sprite);
        // The group takes the sprite's size and a centred origin, so later scaling in flight
        // happens around its middle.
        group.setSize(sprite.getWidth(), sprite.getHeight());
        group.setOrigin(Align.center);
        return group;
    }

    /**
     * With no gold locker target the actor is removed and nothing counts. Otherwise the counter
     * rises, the board's own actor moves to effectLayer and flies to the icon. Example: target 4,
     * third locker: 4 - 3 = 1 left.
     */
    public void onBigLockerGold(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.goldLockerTarget == 0) {
            actor.remove();
            return;
        }
        config.goldLockerCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "big_locker_gold", config.goldLockerTarget - config.goldLockerCollected, false);
    }

    /**
     * Builds and starts a level: new LevelEngine and cleared state, fresh HUD, music, LevelRun,
     * targets, a new board in a new clip, listener, board position, mission dialog and video
     * button. onShow must have run first, since the content, layers and HUD it uses come from
     * there.
     */
    public void startLevel() {
        PlatformHub.getInstance().getPlatform().logEvent("level_process", "process", "Start");
        // createLevel, resetLevelState and refreshHudState run before levelRun and board are
        // rebuilt. refreshHudState removes the previous board and clip first.
        createLevel();
        resetLevelState();
        refreshHudState();
        // The music call gets its third flag true when the first config has any flip blocker,
        // skeleton, dark, spider or special blocker target; failing that, its fourth flag true
        // when any rock, pyramid, fish, torch, big s-locker or bug target is set; otherwise both
        // false.
        LevelEngine.LevelConfig first = level.getConfig();
        if (first.flipBlockerTarget <= 0 && first.skeletonTarget <= 0 && first.darkTarget <= 0
                && first.spiderTarget <= 0 && first.blockerSpecialCount <= 0) {
            if (level.getConfig().rockTarget <= 0 && level.getConfig().pyramidTarget <= 0 && level.getConfig().fishTarget <= 0
                    && level.getConfig().torchTarget <= 0 && level.getConfig().bigSLockerTarget <= 0
                    && level.getConfig().bugTarget <= 0) {
                SoundManager.getInstance().switchBackgroundMusic(SoundManager.SceneType.Play, true, false, false);
            } else {
                SoundManager.getInstance().switchBackgroundMusic(SoundManager.SceneType.Play, true, false, true);
            }
        } else {
            SoundManager.getInstance().switchBackgroundMusic(SoundManager.SceneType.Play, true, true, false);
        }
        (levelRun = new LevelRun()).init(level);
        buildTargets();
        boardClip = new ClippedGroup();
        // The clip is inserted just before star1 in content, so it draws over the backgrounds,
        // labels, characters and score bar, and under the stars, booster bar and targets.
        content.addActorBefore(star1, boardClip);
        board = new GameBoard(levelRun);
        boardClip.addActor(board);
        board.buildBoard();
        // Nearly every listener method forwards to the screen method of the same name;
        // getBoosterKind, flyBlockToTarget, addToEffects, playCharacterEffect and consumeBooster
        // carry their own logic.
        board.setBoardListener(new Callbacks.GameListener() {
            @Override
            public void onBigLockerGold(Actor actor) {
                PlayScreen.this.onBigLockerGold(actor);
            }

            @Override
            public void onTargetMatched(Actor actor, Targets.Target target, boolean doubled) {
                PlayScreen.this.onTargetMatched(actor, target, doubled);
            }

            @Override
            public void showGameOver() {
                PlayScreen.this.showGameOver();
            }

            @Override
            public void addTargetScore(float x, float y, int points) {
                PlayScreen.this.addTargetScore(x, y, points);
            }

            @Override
            public Targets.BoosterKind getBoosterKind() {
                // Maps the armed booster to the kind the board acts on: hammer to Hammer, thunder
                // to ThunderH, bomb to Boom, color to Special; nothing armed gives None.
                CoinBooster booster = PlayScreen.this.selectedBooster;
                if (booster == null) {
                    return Targets.BoosterKind.None;
                }
                if (booster == PlayScreen.this.hammerBooster) {
                    return Targets.BoosterKind.Hammer;
                }
                if (booster == PlayScreen.this.thunderBooster) {
                    return Targets.BoosterKind.ThunderH;
                }
                if (booster == PlayScreen.this.bombBooster) {
                    return Targets.BoosterKind.Boom;
                }
                if (booster == PlayScreen.this.colorBooster) {
                    return Targets.BoosterKind.Special;
                }
                return Targets.BoosterKind.None;
            }

            @Override
            public void onBlockerKey(Actor actor) {
                PlayScreen.this.onBlockerKey(actor);
            }

            @Override
            public void onCellTypeGold(Actor actor) {
                PlayScreen.this.onCellTypeGold(actor);
            }

            @Override
            public void onBlocker(Actor actor) {
                PlayScreen.this.onBlocker(actor);
            }

            @Override
            public void showDarkWitch(Actor actor, Callbacks.Callback onDone) {
                PlayScreen.this.showDarkWitch(actor, onDone);
            }

            @Override
            public void onColorLocker(Actor actor) {
                PlayScreen.this.onColorLocker(actor);
            }

            @Override
            public void onBombLevel() {
                PlayScreen.this.onBombLevel();
            }

            @Override
            public void onLionSpawn(Actor actor) {
                PlayScreen.this.onLionSpawn(actor);
            }

            @Override
            public void showTimeFloat(float x, float y, float seconds) {
                PlayScreen.this.showTimeFloat(x, y, seconds);
            }

            @Override
            public void onStretch() {
                PlayScreen.this.onStretch();
            }

            @Override
            public void onPower(Actor actor) {
                PlayScreen.this.onPower(actor);
            }

            @Override
            public void flyBlockToTarget(Actor actor, Callbacks.Callback onArrive) {
                // Pieces the board sends flying start at the character's position plus 20 across
                // and 136 up, at normal speed.
                PlayScreen.this.flyBlockToTarget(PlayScreen.this.character.getX() + 20.0F,
                        PlayScreen.this.character.getY() + 136.0F, actor, onArrive, false);
            }

            @Override
            public void onTargetsComplete() {
                PlayScreen.this.onTargetsComplete();
            }

            @Override
            public void onCellType(Actor actor) {
                PlayScreen.this.onCellType(actor);
            }

            @Override
            public void clearBlur() {
                PlayScreen.this.clearBlur();
            }

            @Override
            public void onTorch(Actor actor) {
                PlayScreen.this.onTorch(actor);
            }

            @Override
            public void addToEffects(Actor actor) {
                PlayScreen.this.effectLayer.addActor(actor);
            }

            @Override
            public void onMoveUsed(boolean counted) {
                PlayScreen.this.onMoveUsed(counted);
            }

            @Override
            public void onCombo(int count) {
                PlayScreen.this.onCombo(count);
            }

            @Override
            public void onMovesChanged() {
                PlayScreen.this.onMovesChanged();
            }

            @Override
            public void useBlur() {
                PlayScreen.this.useBlur();
            }

            @Override
            public void onPharaoh(Actor actor) {
                PlayScreen.this.onPharaoh(actor);
            }

            @Override
            public void spawnBlockerSpecial() {
                PlayScreen.this.spawnBlockerSpecial();
            }

            @Override
            public void onBox(Actor actor) {
                PlayScreen.this.onBox(actor);
            }

            @Override
            public void onSLocker(Actor actor) {
                PlayScreen.this.onSLocker(actor);
            }

            @Override
            public void onBug(Actor actor) {
                PlayScreen.this.onBug(actor);
            }

            @Override
            public void playCharacterEffect(int times, Callbacks.Callback onEach) {
                // The character plays "effect" at normal speed; onEach, if given, runs times times
                // 0.2 s apart, and then the character returns to "idle3" at the configured
                // animation speed.
                PlayScreen.this.character.setAnimation("effect");
                PlayScreen.this.character.setTimeScale(1.0F);
                PlayScreen.this.character.addAction(Actions.sequence(Actions.repeat(times, Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (onEach != null) {
                            onEach.call();
                        }
                    }
                }), Actions.delay(0.2F))), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        PlayScreen.this.character.setAnimation("idle3");
                        PlayScreen.this.character.setTimeScale(AudioConfig.animSpeed);
                    }
                })));
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.CharacterAutoMoveAppear);
            }

            @Override
            public void consumeBooster() {
                CoinBooster booster = PlayScreen.this.selectedBooster;
                String prefKey;
                if (booster == PlayScreen.this.hammerBooster) {
                    prefKey = "Hammer";
                } else if (booster == PlayScreen.this.thunderBooster) {
                    prefKey = "Thunder";
                } else if (booster == PlayScreen.this.bombBooster) {
                    prefKey = "Boom";
                } else if (booster == PlayScreen.this.colorBooster) {
                    prefKey = "Color";
                } else {
                    prefKey = null;
                }
                if (prefKey != null) {
                    // The stored count drops by one, but not below zero when the booster was the
                    // free one of its unlock level, and is saved. The UI count is then re-read
                    // from Prefs so both agree.
                    Prefs.putInt(prefKey, Math.max(0, Prefs.getInt(prefKey) - 1));
                    Prefs.flush();
                    PlayScreen.this.selectedBooster.reset();
                    PlayScreen.this.selectedBooster.setCount(Prefs.getInt(prefKey));
                    PlayScreen.this.selectedBooster = null;
                }
            }

            @Override
            public void advanceTurn() {
                PlayScreen.this.advanceTurn();
            }

            @Override
            public void onRock(Actor actor) {
                PlayScreen.this.onRock(actor);
            }

            @Override
            public void onFish(Actor actor) {
                PlayScreen.this.onFish(actor);
            }

            @Override
            public void onBigSLocker(Actor actor) {
                PlayScreen.this.onBigSLocker(actor);
            }

            @Override
            public void onPyramid(Actor actor) {
                PlayScreen.this.onPyramid(actor);
            }

            @Override
            public void onBlockerSpecial(Actor actor) {
                PlayScreen.this.onBlockerSpecial(actor);
            }

            @Override
            public void onSkeletonBlood(Actor actor) {
                PlayScreen.this.onSkeletonBlood(actor);
            }

            @Override
            public void onChain(Actor actor) {
                PlayScreen.this.onChain(actor);
            }

            @Override
            public void onLowerBlocker() {
                PlayScreen.this.onLowerBlocker();
            }

            @Override
            public void onCoin(Actor actor) {
                PlayScreen.this.onCoin(actor);
            }

            @Override
            public void onSpider(Actor actor) {
                PlayScreen.this.onSpider(actor);
            }

            @Override
            public void onIce(Actor actor) {
                PlayScreen.this.onIce(actor);
            }

            @Override
            public void onSuperChain(Actor actor) {
                PlayScreen.this.onSuperChain(actor);
            }

            @Override
            public void onPowerTwo(Actor actor) {
                PlayScreen.this.onPowerTwo(actor);
            }

            @Override
            public void onBlockerFlip(Actor actor) {
                PlayScreen.this.onBlockerFlip(actor);
            }
        });
        // Cells are 70 units. Example: viewSize 9 gives a clip 630 wide and 640 high, the extra 10
        // on the height.
        int size = levelRun.viewSize;
        float width = size * 70.0F + 0.0F;
        float height = size * 70.0F + 0.0F + 10.0F;
        float clipHeight = levelRun.rowCount > size ? height - 0.0F : height;
        float clipWidth = levelRun.columnCount > size ? width - 0.0F : width;
        boardClip.setPosition(6.0F, 123.0F);
        boardClip.setSize(clipWidth, clipHeight);
        // The last entry of stages gives the starting column and row, which are stored on levelRun
        // as startColumn and startRow.
        levelRun.stageIndex = levelRun.stages.size() - 1;
        LevelStage stage = levelRun.stages.get(levelRun.stageIndex);
        int column = stage.column;
        levelRun.startColumn = column;
        int row = levelRun.startRow = stage.row;
        // The board moves left by column times 70 and down by (rowCount - viewSize - row) times
        // 70, so that window of cells lines up with the clip. Example: column 2, rowCount 12,
        // viewSize 9, row 0 gives (-140, -210).
        float boardX = 0.0F - column * 70.0F;
        if (column != 0) {
            boardX -= 0.0F;
        }
        float boardY = 0.0F - (levelRun.rowCount - levelRun.viewSize - row) * 70.0F;
        int shiftX = levelRun.shiftX;
        // Half-cell offsets: each shiftX unit moves the board 35 right, each shiftY unit 35 down,
        // and any vertical shift or halfShift adds 6.5 up. Example: shiftY 1 gives -35 + 6.5 =
        // -28.5 on y.
        if (shiftX != 0 || levelRun.shiftY != 0 || levelRun.halfShift) {
            boardX += shiftX * 70.0F / 2.0F;
            int shiftY = levelRun.shiftY;
            boardY -= shiftY * 70.0F / 2.0F;
            if (shiftY != 0 || levelRun.halfShift) {
                boardY = (float) (boardY + 6.5);
            }
        }
        board.setPosition(boardX, boardY);
        // Levels with power targets get a group of fall arrows in effectLayer, placed at the
        // board's stage position because effectLayer is outside content.
        if (levelRun.level.getConfig().powerTarget > 0 || levelRun.level.getConfig().power2Target > 0) {
            Vector2 stagePos = content.localToStageCoordinates(new Vector2(boardClip.getX() + board.getX(), boardClip.getY() + board.getY()));
            Group arrows = new Group();
            arrows.setPosition(stagePos.x, stagePos.y);
            effectLayer.addActor(arrows);
            board.addFallArrows(arrows);
        }
        // The booster bar goes to the front of content, over the target group and the new board
        // clip.
        boosterBar.toFront();
        // showMissionDialog opens only in the Wait state, which resetLevelState has just set.
        showMissionDialog();
        int number = level.number;
        String icon = null;
        // From level 3 on, a video booster of random kind (1 bomb, 2 collect_fruit, 3 thunder) is
        // built; below that, any old button is removed and the field cleared.
        if (number >= 3) {
            int kind = MathUtils.random(1, 3);
            if (kind != 1) {
                if (kind != 2) {
                    if (kind == 3) {
                        icon = "thunder";
                    }
                } else {
                    icon = "collect_fruit";
                }
            } else {
                icon = "bomb";
            }
            (videoBoosterButton = WidgetFactory.buildVideoButton(icon)).setOrigin(Align.center);
            videoBoosterButton.setScale(0.85F);
            // At x -200 the button starts outside the content area; retryLevel slides it in.
            videoBoosterButton.setPosition(-200.0F, -9.0F);
            effectLayer.addActor(videoBoosterButton);
            videoBoosterButton.onClick(Actions.run(new RewardRemoveRunnable(this, kind)));
        } else {
            if (videoBoosterButton != null && videoBoosterButton.hasParent()) {
                videoBoosterButton.remove();
            }
            videoBoosterButton = null;
        }
    }

    /**
     * A zero pyramid target returns without removing the actor, unlike the handlers that call
     * remove first.
     */
    public void onPyramid(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.pyramidTarget == 0) {
            return;
        }
        config.pyramidCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "big_pyramid", config.pyramidTarget - config.pyramidCollected, false);
    }

    /**
     * Clears everything that belongs to one run before a new level: time and move limits, score,
     * stars, layers, pending content actions and the idle hint. It writes one_booster_free false
     * to Prefs and leaves state at Wait.
     */
    protected void resetLevelState() {
        timed = false;
        timerRunning = false;
        int timeLimit = level.timeLimit;
        double time = timeLimit;
        // All three time fields start at timeLimit; a limit of 0 leaves timed false and the timer
        // never runs.
        startTime = time;
        timeLeft = time;
        shownTime = time;
        if (timeLimit > 0) {
            timed = true;
        }
        level.movesUsed = 0;
        nextStagePending = false;
        stageChecked = false;
        rewardShown = false;
        moveLimited = false;
        // A moveLimit of 0 leaves moveLimited false, so onMoveUsed does not count moves on such a
        // level.
        int moves = level.moveLimit;
        startMoves = moves;
        movesLeft = moves;
        if (moves > 0) {
            moveLimited = true;
        }
        score = 0;
        displayedScore = 0;
        // Clearing effectLayer also drops any flying pieces, tooltips and booster buttons from the
        // last run.
        effectLayer.clear();
        topLayer.clear();
        content.clearActions();
        starsShown = 0;
        extraCount = 0;
        targetsReached = false;
        hideHintTimer();
        Prefs.putBoolean("one_booster_free", false);
        Prefs.flush();
        state = BaseScreen.ScreenState.Wait;
    }

    /**
     * With no big s-locker target the actor is removed. Otherwise the actor is wrapped in a new
     * group with a spinning glow behind it, the group takes the actor's stage position in
     * effectLayer, and the actor sits at the group's corner at 1.7 times size.
     */
    public void onBigSLocker(Actor actor) {
        if (levelRun.config.bigSLockerTarget == 0) {
            actor.remove();
            return;
        }
        levelRun.config.bigSLockerCollected++;
        Group group = new Group();
        group.setSize(actor.getWidth(), actor.getHeight());
        Actor glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
        glow.setOrigin(Align.center);
        glow.setPosition((actor.getWidth() - glow.getWidth()) / 2.0F, (actor.getHeight() - glow.getHeight()) / 2.0F);
        glow.setScale(0.45F);
        glow.addAction(Actions.forever(Actions.rotateBy(360.0F, 0.9F)));
        group.addActorAt(0, glow);
        group.setOrigin(Align.center);
        effectLayer.addActor(group);
        // The group is placed while the actor is still on the board; moving the actor into the
        // group first would lose the board position.
        moveToEffectLayer(actor, group);
        actor.setPosition(0.0F, 0.0F);
        group.addActor(actor);
        actor.setScale(1.7F);
        LevelEngine.LevelConfig config = levelRun.config;
        updateTarget(group, "big_s_locker", config.bigSLockerTarget - config.bigSLockerCollected, false);
    }

    /**
     * Detaches the previous skip button, pause dialog, board and clip, cancels pending content
     * actions, then refreshes the level number, stars, score bar, targets, counter and booster
     * counts for the level just created.
     */
    protected void refreshHudState() {
        if (skipButton != null && skipButton.hasParent()) {
            skipButton.remove();
        }
        if (this.pauseDialog != null && this.pauseDialog.hasParent()) {
            this.pauseDialog.remove();
        }
        if (this.board != null) {
            this.board.remove();
        }
        if (boardClip != null) {
            boardClip.remove();
        }
        content.clearActions();
        updateTimerLabel();
        levelLabel.setText(Integer.toString(level.number));
        // Level numbers of four or more characters use the smaller font scale 0.55 instead of 0.7.
        if (levelLabel.getText().length() >= 4) {
            levelLabel.setFontScale(0.55F);
        } else {
            levelLabel.setFontScale(0.7F);
        }
        if (blurImage != null) {
            blurImage.remove();
            blurImage = null;
        }
        // The last board may have ended blurred: the new level's bar takes taps from its start.
        boosterBar.setTouchable(Touchable.enabled);
        if (helpArrow != null) {
            helpArrow.remove();
            helpArrow = null;
        }
        star1.setDrawable(Assets.getHudAtlas().findRegion("star_inactive"));
        star2.setDrawable(Assets.getHudAtlas().findRegion("star_inactive"));
        star3.setDrawable(Assets.getHudAtlas().findRegion("star_inactive"));
        // The bar's full length stands for 110% of the three-star score, so the third star sits at
        // about 91%. Each star goes at its threshold's share of the width, minus 6. Example: star1
        // at 1000 and star3 at 5000 give a maximum of 5500, so star1 sits at 18% of the width.
        float maxScore = level.star3Score * 1.1F;
        star1.setX(scoreBar.getX() + scoreBar.getWidth() * level.star1Score / maxScore - 6.0F);
        star2.setX(scoreBar.getX() + scoreBar.getWidth() * level.star2Score / maxScore - 6.0F);
        star3.setX(scoreBar.getX() + scoreBar.getWidth() * level.star3Score / maxScore - 6.0F);
        scoreBar.resetPercent(0.0F);
        targetGroup.clear();
        // Levels without a time limit show movesLeft; timed ones show the whole seconds of
        // timeLeft, rounded down.
        if (level.timeLimit == 0) {
            movesLabel.setText("" + movesLeft);
        } else {
            movesLabel.setText("" + (int) Math.floor(timeLeft));
        }
        // Booster counts come from Prefs; the free booster for an unlock level is added after this
        // by refreshBoosterCounts.
        reloadBoosterCounts();
        // reloadBoosterCounts reloads every booster count from Prefs and refreshBoosterCounts
        // then adds the one free booster on its unlock level. Swapping the two calls would let the
        // reload overwrite that grant.
        refreshBoosterCounts();
    }

    /**
     * The replacement sprite flies to the icon while the board keeps its own actor; a zero target
     * leaves the actor as it is.
     */
    protected void onBlocker(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.blockerTarget == 0) {
            return;
        }
        config.blockerCollected++;
        Actor sprite = createBlockSprite(actor, "blocker1", false);
        moveToEffectLayer(actor, sprite);
        updateTarget(sprite, "blocker1", config.blockerTarget - config.blockerCollected, false);
    }

    protected void onBox(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.boxTarget == 0) {
            return;
        }
        config.boxCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "Box", config.boxTarget - config.boxCollected, false);
    }

    /**
     * Only while the config's booster help is pending: the whole bar is blurred, the highlighted
     * booster is brought in front of the blur, and an arrow 10 units above it bobs 7 units up and
     * down every 0.3 s. Unlike useBlur this leaves the bar tappable, so the highlighted booster
     * can be used.
     */
    public void showBoosterHelp() {
        if (levelRun.config.boosterHelpPending) {
            (blurImage = new ImageActor(Assets.getUiAtlas().findRegion("blur"))).setSize(boosterBar.getWidth(), boosterBar.getHeight());
            boosterBar.addActor(blurImage);
            if (highlightedBooster != null) {
                highlightedBooster.toFront();
                (helpArrow = new ImageActor(Assets.getCommonAtlas().findRegion("arrow_help"))).setPosition(
                        highlightedBooster.getX() + (highlightedBooster.getWidth() - helpArrow.getWidth()) / 2.0F,
                        highlightedBooster.getY() + highlightedBooster.getHeight() + 10.0F);
                boosterBar.addActor(helpArrow);
                helpArrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0F, 7.0F, 0.3F), Actions.moveBy(0.0F, -7.0F, 0.3F))));
            }
        }
    }

    public void onBug(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.bugTarget == 0) {
            actor.remove();
            return;
        }
        config.bugCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "bug", config.bugTarget - config.bugCollected, false);
    }

    /**
     * Remembers the current state, switches to BuyBooster and replaces any open buy dialog. On
     * close the booster's count is read back from Prefs under prefKey and the remembered state
     * returns; ShowAnimCallback receives the booster and key.
     */
    public void openBuyBooster(String icon, String prefKey, CoinBooster booster) {
        previousState = state;
        state = BaseScreen.ScreenState.BuyBooster;
        if (boosterDialog != null) {
            boosterDialog.remove();
            boosterDialog = null;
        }
        (boosterDialog = new BoosterDialog(icon, prefKey, new ShowAnimCallback(this, booster, prefKey)))
                .setOnClose(new Callbacks.Callback() {
            @Override
            public void call() {
                booster.setCount(Prefs.getInt(prefKey));
                PlayScreen.this.boosterDialog = null;
                PlayScreen.this.state = PlayScreen.this.previousState;
            }
        });
        addActor(boosterDialog);
    }

    /**
     * Uses a cell_type1 sprite for the flight; a zero target returns at once.
     */
    protected void onCellType(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.cellTypeTarget == 0) {
            return;
        }
        config.cellTypeCollected++;
        Actor sprite = createBlockSprite(actor, "cell_type1", false);
        moveToEffectLayer(actor, sprite);
        updateTarget(sprite, "cell_type1", config.cellTypeTarget - config.cellTypeCollected, false);
    }

    protected void onChain(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.chainTarget == 0) {
            return;
        }
        config.chainCollected++;
        Actor sprite = createBlockSprite(actor, "chain1", false);
        moveToEffectLayer(actor, sprite);
        updateTarget(sprite, "chain1", config.chainTarget - config.chainCollected, false);
    }

    /**
     * Stops the timer, switches to GameOver and opens the dialog; the close callback only clears
     * the field.
     */
    protected void showGameOverDialog() {
        state = BaseScreen.ScreenState.GameOver;
        timerRunning = false;
        (gameOverDialog = new GameOverDlg(this)).setOnClose(new Callbacks.Callback() {
            @Override
            public void call() {
                PlayScreen.this.gameOverDialog = null;
            }
        });
        addActor(gameOverDialog);
        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Play, false);
    }

    /**
     * The coin goes into the Prefs wallet before the target check, so every coin counts there,
     * even on levels without a coin target.
     */
    protected void onCoin(Actor actor) {
        Prefs.addCoins(1);
        Prefs.flush();
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.coinTarget == 0) {
            return;
        }
        config.coinCollected++;
        Actor sprite = createBlockSprite(actor, "coin", false);
        moveToEffectLayer(actor, sprite);
        updateTarget(sprite, "coin", config.coinTarget - config.coinCollected, false);
    }

    public void onColorLocker(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.colorLockerTarget == 0) {
            actor.remove();
            return;
        }
        config.colorLockerCollected++;
        Group group = new Group();
        group.setSize(actor.getWidth(), actor.getHeight());
        Actor glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
        glow.setOrigin(Align.center);
        glow.setPosition((actor.getWidth() - glow.getWidth()) / 2.0F, (actor.getHeight() - glow.getHeight()) / 2.0F);
        glow.setScale(0.45F);
        glow.addAction(Actions.forever(Actions.rotateBy(360.0F, 0.9F)));
        group.addActorAt(0, glow);
        group.setOrigin(Align.center);
        effectLayer.addActor(group);
        moveToEffectLayer(actor, group);
        actor.setPosition(0.0F, 0.0F);
        group.addActor(actor);
        actor.setScale(1.5F);
        updateTarget(group, "color_locker", config.colorLockerTarget - config.colorLockerCollected, false);
    }

    /**
     * Opens only from Wait, so a level already in another state gets no mission dialog. The close
     * callback leaves state at Mission and plays the entrance sound of skeleton or rock and fish
     * targets.
     */
    public void showMissionDialog() {
        if (state == BaseScreen.ScreenState.Wait) {
            state = BaseScreen.ScreenState.Mission;
            (missionDialog = new MissionDlg(this)).setOnClose(new Callbacks.Callback() {
                @Override
                public void call() {
                    PlayScreen.this.missionDialog = null;
                    if (PlayScreen.this.level.getConfig().skeletonTarget > 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.SkeletonAppear);
                    } else if (PlayScreen.this.level.getConfig().rockTarget > 0
                            || PlayScreen.this.level.getConfig().fishTarget > 0) {
                        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.BoatRockAppear);
                    }
                }
            });
            addActor(missionDialog);
        }
    }

    protected void onPower(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.powerTarget == 0) {
            actor.remove();
            return;
        }
        config.powerCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "power", config.powerTarget - config.powerCollected, false);
    }

    /**
     * Only from Wait, so back or menu presses while a dialog is up do nothing. The music is
     * updated, the pause dialog opens and state becomes Pause.
     */
    public void pauseGame() {
        if (state == BaseScreen.ScreenState.Wait) {
            SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Play, false);
            (pauseDialog = new PauseDlg(this)).setOnClose(new Callbacks.Callback() {
                @Override
                public void call() {
                    PlayScreen.this.pauseDialog = null;
                }
            });
            addActor(pauseDialog);
            state = BaseScreen.ScreenState.Pause;
        }
    }

    protected void onPowerTwo(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.power2Target == 0) {
            actor.remove();
            return;
        }
        config.power2Collected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "power2", config.power2Target - config.power2Collected, false);
    }

    /**
     * The WinDlg check stops a second win dialog from opening if this is reached twice.
     */
    protected void showWinDialog() {
        if (state == BaseScreen.ScreenState.WinDlg) {
            return;
        }
        state = BaseScreen.ScreenState.WinDlg;
        timerRunning = false;
        (winDialog = new WinDialog(this)).setOnClose(new Callbacks.Callback() {
            @Override
            public void call() {
                PlayScreen.this.winDialog = null;
            }
        });
        addActor(winDialog);
        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Play, false);
    }

    public void onFish(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.fishTarget == 0) {
            actor.remove();
            return;
        }
        config.fishCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "fish", config.fishTarget - config.fishCollected, false);
    }

    /**
     * Called by the board at the end of a turn. On a multi-stage level the first call only lets
     * the board trigger its effects; a pending stage scroll moves the board to the next stage; any
     * other call plays the ending.
     */
    protected void advanceTurn() {
        // first call on a multi-stage level lets the board react before moving on
        if (!stageChecked) {
            stageChecked = true;
            if (levelRun.stages.size() > 1) {
                board.triggerBoardEffects();
                return;
            }
        }
        if (nextStagePending) {
            // The stage index moves forward before the scroll, and the new stage's column and row
            // give the board position by the same formula startLevel uses.
            int index = ++levelRun.stageIndex;
            LevelStage stage = levelRun.stages.get(index);
            int column = stage.column;
            float x = 0.0F - column * 70.0F;
            int rows = levelRun.rowCount;
            int size = levelRun.viewSize;
            int row = stage.row;
            float y = 0.0F - (rows - size - row) * 70.0F;
            float targetX = column != 0 ? x - 0.0F : x;
            float targetY = row == 0 && rows > size ? y - 0.0F : y;
            // The board scrolls for 1.5 s; only then is the stage applied and the board reset, and
            // both flags are cleared so the next turn starts the same cycle.
            board.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, 1.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    LevelRun run = PlayScreen.this.levelRun;
                    run.startRow = run.stages.get(run.stageIndex).row;
                    run.startColumn = run.stages.get(run.stageIndex).column;
                    PlayScreen.this.levelRun.applyStage();
                    PlayScreen.this.board.resetBoardState();
                    PlayScreen.this.stageChecked = false;
                    PlayScreen.this.nextStagePending = false;
                }
            })));
            return;
        }
        playEnding();
    }

    public void onBlockerFlip(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.flipBlockerTarget == 0) {
            actor.remove();
            return;
        }
        config.flipBlockerCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "blocker_flip_o", config.flipBlockerTarget - config.flipBlockerCollected, false);
    }

    /**
     * The stretch target has no flying piece, so updateTarget gets a null actor and only changes
     * the label. Example: target 5, first stretch: collected becomes 1 and 4 is shown.
     */
    public void onStretch() {
        LevelEngine.LevelConfig config = levelRun.config;
        int target = config.stretchTarget;
        if (target == 0) {
            return;
        }
        updateTarget(null, "stretch", target - ++config.stretchCollected, false);
    }

    /**
     * Runs each frame once the screen is shown: counts the score label up, moves the bar, runs the
     * timer in Wait, shows a hint after 5 idle seconds and flashes stars as thresholds are passed.
     */
    @Override
    public void update(float delta) {
        super.update(delta);
        if (shown) {
            if (scoreLabel != null) {
                int shownScore = displayedScore;
                int target = score;
                // count the shown score up towards the real one
                if (shownScore < target) {
                    // The step is 5% of the gap but at least 5, and never passes score. Example:
                    // gap 1000 steps by 50; gap 60 steps by 5; gap 3 jumps straight to score.
                    int step = (int) ((target - shownScore) * 0.05);
                    if (step < 5) {
                        step = 5;
                    }
                    if (shownScore + step <= target) {
                        displayedScore = shownScore + step;
                    } else {
                        displayedScore = target;
                    }
                }
                scoreLabel.setText("" + displayedScore);
                // The bar's percentage uses the same 110% of the three-star score as the star
                // positions in refreshHudState.
                scoreBar.setPercent(displayedScore * 100.0F / (this.level.star3Score * 1.1F));
                // The timer runs only in Wait, so any dialog freezes the clock.
                if (timerRunning && timed && state == BaseScreen.ScreenState.Wait) {
                    double remaining = timeLeft - delta;
                    timeLeft = remaining;
                    if (remaining <= 0.0) {
                        timerRunning = false;
                        shownTime = 0.0;
                        onTimeUp();
                        // At zero the hint is dropped and the board ends the round once it is
                        // idle.
                        board.endRoundWhenIdle();
                    } else {
                        double current = shownTime;
                        int speed = AudioConfig.timerSpeed;
                        // shownTime moves toward timeLeft by at most timerSpeed times delta per
                        // frame and snaps to it once closer than that, so added seconds count up
                        // on the label. Example: speed 10 and a 0.016 s frame move it 0.16 s per
                        // frame.
                        if (speed * delta + current < remaining) {
                            shownTime = current + delta * speed;
                        } else if (current - speed * delta > remaining) {
                            shownTime = current - delta * speed;
                        } else {
                            shownTime = remaining;
                        }
                    }
                    updateTimerLabel();
                }
                // After 5 idle seconds of play the board shows a possible swap until the next move.
                if (state == BaseScreen.ScreenState.Wait && !targetsReached && !hintShown && (idleTime += delta) >= 5.0F) {
                    hintShown = board.showHint();
                }
                // Stars flash in order, one per frame at most, because of the returns: if the
                // score passes two thresholds at once, the second star flashes on the next frame.
                if (displayedScore >= level.star1Score) {
                    if (starsShown == 0) {
                        starsShown++;
                        flashStar(star1);
                        return;
                    }
                }
                if (displayedScore >= level.star2Score) {
                    if (starsShown == 1) {
                        starsShown++;
                        flashStar(star2);
                        return;
                    }
                }
                if (displayedScore >= level.star3Score) {
                    if (starsShown == 2) {
                        starsShown++;
                        flashStar(star3);
                    }
                }
            }
        }
    }

    public void onIce(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.iceTarget == 0) {
            return;
        }
        config.iceCollected++;
        Actor sprite = createBlockSprite(actor, "ice1", false);
        moveToEffectLayer(actor, sprite);
        updateTarget(sprite, "ice1", config.iceTarget - config.iceCollected, false);
    }

    public void onBlockerKey(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        // Keys count only while below the target, so with a zero target or a finished one the key
        // actor is neither moved nor removed.
        if (config.keyCollected < config.keyTarget) {
            config.keyCollected++;
            Actor sprite = createBlockSprite(actor, "blocker_key", false);
            moveToEffectLayer(actor, sprite);
            updateTarget(sprite, "blocker_key", config.keyTarget - config.keyCollected, false);
        }
    }

    public void onLionSpawn(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.lionTarget == 0) {
            return;
        }
        config.lionCollected++;
        Actor sprite = createBlockSprite(actor, "lion0", false);
        moveToEffectLayer(actor, sprite);
        updateTarget(sprite, "lion0", config.lionTarget - config.lionCollected, false);
    }

    /**
     * With booster help pending the help is shown instead. Otherwise the bar gets a blur 10 units
     * narrower and 8 taller, 6 units in from the left, and stops taking taps.
     */
    public void useBlur() {
        if (levelRun.config.boosterHelpPending) {
            showBoosterHelp();
        } else {
            (blurImage = new ImageActor(Assets.getUiAtlas().findRegion("blur"))).setSize(boosterBar.getWidth() - 10.0F, boosterBar.getHeight() + 8.0F);
            blurImage.setPosition(6.0F, 0.0F);
            boosterBar.addActor(blurImage);
            boosterBar.setTouchable(Touchable.disabled);
        }
    }

    public void onRock(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.rockTarget == 0) {
            actor.remove();
            return;
        }
        config.rockCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "rock", config.rockTarget - config.rockCollected, false);
    }

    /**
     * Ends the booster help if it is pending; otherwise makes the bar tappable again and removes
     * the blur.
     */
    public void clearBlur() {
        if (levelRun.config.boosterHelpPending) {
            closeBoosterHelp();
        } else {
            boosterBar.setTouchable(Touchable.enabled);
            if (blurImage != null) {
                blurImage.remove();
                blurImage = null;
            }
        }
    }

    /**
     * The actor is cast to Group, and the glow goes in behind its children, centred on a 70 by 70
     * cell at scale 0.55.
     */
    public void onSLocker(Actor actor) {
        if (levelRun.config.sLockerTarget == 0) {
            actor.remove();
            return;
        }
        levelRun.config.sLockerCollected++;
        moveToEffectLayer(actor, null);
        Actor glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
        glow.setOrigin(Align.center);
        glow.setPosition((70.0F - glow.getWidth()) / 2.0F, (70.0F - glow.getHeight()) / 2.0F);
        glow.setScale(0.55F);
        glow.addAction(Actions.forever(Actions.rotateBy(360.0F, 0.9F)));
        ((Group) actor).addActorAt(0, glow);
        LevelEngine.LevelConfig config = levelRun.config;
        updateTarget(actor, "sLocker", config.sLockerTarget - config.sLockerCollected, false);
    }

    public void onTorch(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.torchTarget == 0) {
            return;
        }
        config.torchCollected++;
        Actor sprite = createBlockSprite(actor, "Torch_on", false);
        moveToEffectLayer(actor, sprite);
        updateTarget(sprite, "Torch_on", config.torchTarget - config.torchCollected, false);
    }

    public void onSpider(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.spiderTarget == 0) {
            return;
        }
        config.spiderCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "spider", config.spiderTarget - config.spiderCollected, false);
    }

    public void onSuperChain(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        int target = config.superChainTarget;
        if (target == 0) {
            return;
        }
        updateTarget(null, "super_chain", target - ++config.superChainCollected, false);
    }

    /**
     * A jewel match counts only when the current config has jewel targets, the jewel is among them
     * and its count is below target. A doubled match adds 2, and the total is capped at the
     * target. Example: target 10, 9 collected, doubled: 11 is capped to 10 and 0 is shown. Matches
     * after that are ignored.
     */
    protected void onTargetMatched(Actor actor, Targets.Target target, boolean doubled) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (!config.hasJewelTargets) {
            return;
        }
        int index = config.jewelTypes.indexOf(target);
        if (index < 0) {
            return;
        }
        if (levelRun.config.jewelCollected.get(index).intValue() < levelRun.config.jewelTargets.get(index).intValue()) {
            if (doubled) {
                levelRun.config.jewelCollected.set(index, levelRun.config.jewelCollected.get(index).intValue() + 2);
            } else {
                levelRun.config.jewelCollected.set(index, levelRun.config.jewelCollected.get(index).intValue() + 1);
            }
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetJewelMission);
            if (levelRun.config.jewelCollected.get(index).intValue() >= levelRun.config.jewelTargets.get(index).intValue()) {
                levelRun.config.jewelCollected.set(index, levelRun.config.jewelTargets.get(index).intValue());
            }
            Actor sprite = createBlockSprite(actor, target.toString(), false);
            moveToEffectLayer(actor, sprite);
            // The jewel sprite flies at 1.2 times size.
            sprite.setScale(1.2F);
            updateTarget(sprite, target.toString(),
                    levelRun.config.jewelTargets.get(index).intValue() - levelRun.config.jewelCollected.get(index).intValue(),
                    doubled);
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    public void onMovesChanged() {
        // Only the exact value 5 shows the alert, so it appears once per pass through five moves
        // left.
        if (movesLeft == 5) {
            showFiveMovesAlert();
        }
    }

    /**
     * Returns to Wait, reloads booster counts from Prefs and updates the music.
     */
    public void resetTurn() {
        state = BaseScreen.ScreenState.Wait;
        reloadBoosterCounts();
        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Play, true);
    }

    /**
     * Here the configured count itself goes down, and the remaining number shown is that new
     * count; spawnBlockerSpecial raises it again.
     */
    public void onBlockerSpecial(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.blockerSpecialCount == 0) {
            return;
        }
        config.blockerSpecialCount--;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "blocker_special", levelRun.config.blockerSpecialCount, false);
    }

    /**
     * Handles the board's report of a move. On move-limited levels movesLeft drops on every call,
     * but movesUsed only rises and the round only ends at zero for counted moves. On timed levels
     * the first counted move starts the clock. At seven moves left the free booster button is
     * offered, and an uncounted move takes it away.
     */
    protected void onMoveUsed(boolean counted) {
        hideHintTimer();
        // The video button's pulse stops at the first move and its scale returns to the 0.85 it
        // was built with.
        if (videoBoosterButton != null) {
            videoBoosterButton.clearActions();
            videoBoosterButton.setScale(0.85F);
        }
        if (moveLimited) {
            int left = --movesLeft;
            if (counted) {
                level.movesUsed++;
                if (left == 0) {
                    board.endRoundWhenIdle();
                }
            }
        } else if (timed && !timerRunning && counted) {
            timerRunning = true;
            startTimer();
        }
        if (moveLimited) {
            movesLabel.setText("" + movesLeft);
            // The moves box bumps to 1.2 in 0.3 s and snaps back to 1.
            movesLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.3F), Actions.scaleTo(1.0F, 1.0F)));
        }
        if (moveLimited && counted && movesLeft == 7) {
            showFreeBoosterButton();
        }
        if (!counted) {
            if (freeBoosterButton != null && freeBoosterButton.hasParent()) {
                freeBoosterButton.remove();
                freeBoosterButton = null;
            }
        }
    }

    public void onSkeletonBlood(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.skeletonTarget == 0) {
            actor.remove();
            return;
        }
        config.skeletonCollected++;
        moveToEffectLayer(actor, null);
        updateTarget(actor, "skeleton_blood", config.skeletonTarget - config.skeletonCollected, false);
    }

    protected void onCellTypeGold(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.goldCellTarget == 0) {
            actor.remove();
            return;
        }
        config.goldCellCollected++;
        moveToEffectLayer(actor, null);
        actor.setOrigin(Align.center);
        updateTarget(actor, "celltype_gold", config.goldCellTarget - config.goldCellCollected, false);
    }

    protected void onPharaoh(Actor actor) {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.pharaohTarget == 0) {
            actor.remove();
            return;
        }
        config.pharaohCollected++;
        moveToEffectLayer(actor, null);
        actor.setOrigin(Align.center);
        updateTarget(actor, "pharaoh", config.pharaohTarget - config.pharaohCollected, false);
    }

    protected void onCombo(int count) {
        // Any count of 1 or more plays "idle2" at normal speed, then returns to "idle3" at the
        // configured animation speed.
        if (count >= 1) {
            character.setTimeScale(1.0F);
            character.playAnimation("idle2", new Callbacks.Callback() {
                @Override
                public void call() {
                    PlayScreen.this.character.setTimeScale(AudioConfig.animSpeed);
                    PlayScreen.this.character.setAnimation("idle3");
                }
            });
        }
    }

    /**
     * The first call pauses the board and flags the stage scroll; later calls are ignored until
     * advanceTurn finishes the scroll and clears the flag.
     */
    public void onBombLevel() {
        if (!nextStagePending) {
            board.pauseGame();
            nextStagePending = true;
        }
    }

    /**
     * Reached when the board reports the targets done or the round over.
     */
    protected void onTargetsComplete() {
        // Goals met on the last config get the win dialog after 0.3 seconds. Every other
        // case offers extra moves.
        if (levelRun.goalsMet() && !level.hasNextConfig()) {
            hideHintTimer();
            content.addAction(Actions.sequence(Actions.delay(0.3F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    PlayScreen.this.showWinDialog();
                }
            })));
        } else {
            showExtraMoveDialog();
        }
    }

    /**
     * Four booster buttons sit 90 units apart at x 210, 300, 390 and 480, y 12, in a 640 by 115
     * bar; each tap goes to onBoosterClicked with that button.
     */
    protected void createBoosters() {
        (boosterBar = new Group()).setSize(640.0F, 115.0F);
        boosterBar.setPosition(0.0F, 0.0F);
        (hammerBooster = new CoinBooster(Assets.getBoosterAtlas().findRegion("collect_fruit"))).setPosition(210.0F, 12.0F);
        hammerBooster.setIconName("collect_fruit");
        hammerBooster.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayScreen.this.onBoosterClicked(PlayScreen.this.hammerBooster);
            }
        }));
        boosterBar.addActor(hammerBooster);
        (bombBooster = new CoinBooster(Assets.getBoosterAtlas().findRegion("bomb"))).setPosition(300.0F, 12.0F);
        bombBooster.setIconName("bomb");
        bombBooster.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayScreen.this.onBoosterClicked(PlayScreen.this.bombBooster);
            }
        }));
        boosterBar.addActor(bombBooster);
        (thunderBooster = new CoinBooster(Assets.getBoosterAtlas().findRegion("thunder"))).setPosition(390.0F, 12.0F);
        thunderBooster.setIconName("thunder");
        thunderBooster.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayScreen.this.onBoosterClicked(PlayScreen.this.thunderBooster);
            }
        }));
        boosterBar.addActor(thunderBooster);
        (colorBooster = new CoinBooster(Assets.getBoosterAtlas().findRegion("harvest"))).setPosition(480.0F, 12.0F);
        colorBooster.setIconName("harvest");
        colorBooster.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayScreen.this.onBoosterClicked(PlayScreen.this.colorBooster);
            }
        }));
        boosterBar.addActor(colorBooster);
        content.addActor(boosterBar);
        pauseButton = new ButtonActor(Assets.getHudAtlas().findRegion("btn_pause"));
        // The pause button's right edge sits 16 units past the bar's right edge.
        pauseButton.setPosition(640.0F - pauseButton.getWidth() + 16.0F, boosterBar.getY() - 4.0F);
        boosterBar.addActor(pauseButton);
        pauseButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayScreen.this.pauseGame();
            }
        }));
    }

    public LevelEngine getLevel() {
        return level;
    }

    /**
     * Builds the HUD inside content in a fixed order that is also its drawing order.
     * createBoosters runs in the middle, so the booster bar draws over the earlier parts, and
     * targetGroup, added last, draws over it until startLevel brings the bar to the front.
     */
    protected void createHud() {
        Actor starBg = new ImageActor(Assets.getHudAtlas().findRegion("star_bg"));
        starBg.setPosition(-20.0F, 744.0F);
        content.addActor(starBg);
        Actor scoreBg = new SpriteImage(Assets.getHudAtlas().findRegion("score_bg"));
        scoreBg.setPosition(300.0F, 759.0F);
        content.addActor(scoreBg);
        (movesSpine = new SpineActor("vac_move", Assets.getSpineAtlas("spine/vac_move.atlas"), 0.318F))
                .setPosition(scoreBg.getX() + (scoreBg.getWidth() - movesSpine.getWidth()) / 2.0F, scoreBg.getY() + 14.0F);
        movesSpine.setTimeScale(AudioConfig.animSpeed);
        content.addActor(movesSpine);
        SpineActor smoke = new SpineActor("vac_smoke", Assets.getSpineAtlas("spine/vac_smoke.atlas"), 0.3F);
        smoke.setPosition(movesSpine.getX() + (movesSpine.getWidth() - smoke.getWidth()) / 2.0F + 20.0F, movesSpine.getY() + movesSpine.getHeight() - 17.0F);
        smoke.setTimeScale(0.6F);
        content.addActor(smoke);
        (movesLabel = new ScoreLabel("0", "play_move")).setWidth(80.0F);
        movesLabel.setFontScale(0.71F);
        movesLabel.setAlignment(Align.right);
        Container movesBox = new Container<>(movesLabel);
        movesBox.setSize(movesLabel.getWidth(), movesLabel.getHeight());
        movesBox.setPosition(movesSpine.getX() + 19.0F, movesSpine.getY() + 30.0F);
        movesBox.setTransform(true);
        movesBox.setOrigin(Align.center);
        content.addActor(movesBox);
        Prefs.loadPrefs();
        SpineActor levelBg = new SpineActor("level_bg", Assets.getSpineAtlas("spine/level_bg.atlas"), 0.27F);
        levelBg.setPosition(0.0F, 874.0F);
        levelBg.setTimeScale(AudioConfig.animSpeed);
        content.addActor(levelBg);
        ScoreLabel levelTitle = new ScoreLabel(TextResources.getInstance().getText("alert_level"), "fntTextLevel");
        levelTitle.setPosition(levelBg.getX() + 73.0F, levelBg.getY() + 39.0F);
        levelTitle.setWidth(80.0F);
        levelTitle.setAlignment(Align.center);
        levelTitle.setFontScale(TextResources.getInstance().getScale("text_level"));
        content.addActor(levelTitle);
        (levelLabel = new ScoreLabel("0", "fntNumberLevel")).setWidth(levelTitle.getWidth());
        levelLabel.setAlignment(Align.center);
        levelLabel.setPosition(levelTitle.getX(), levelBg.getY() + 3.0F);
        levelLabel.setFontScale(0.7F);
        content.addActor(levelLabel);
        ScoreLabel scoreTitle = new ScoreLabel(TextResources.getInstance().getText("score") + ":", "fntTextScore");
        scoreTitle.setFontScale(0.9F);
        Container scoreTitleBox = new Container<>(scoreTitle);
        scoreTitleBox.setSize(scoreTitle.getWidth(), scoreTitle.getHeight());
        scoreTitleBox.setPosition(scoreBg.getX() + 18.0F, scoreBg.getY() + 3.0F);
        scoreTitleBox.setTransform(true);
        scoreTitleBox.setOrigin(Align.center);
        content.addActor(scoreTitleBox);
        (scoreLabel = new ScoreLabel("0", "fntNumberScore")).setFontScale(0.95F);
        scoreLabel.setWidth(80.0F);
        scoreLabel.setAlignment(Align.left);
        Container scoreBox = new Container<>(scoreLabel);
        scoreBox.setSize(scoreLabel.getWidth(), scoreLabel.getHeight());
        // The score number starts 1 unit after the preferred width of the "Score:" title, so a
        // longer translated title pushes the number right.
        scoreBox.setPosition(scoreTitleBox.getX() + scoreTitle.getPrefWidth() + 1.0F, scoreTitleBox.getY() + 3.0F);
        scoreBox.setTransform(true);
        scoreBox.setOrigin(Align.center);
        content.addActor(scoreBox);
        (character = new SpineActor("char_play", Assets.getSpineAtlas("spine/char_play.atlas"), 0.3F, "idle3", true))
                .setPosition(scoreBg.getX() + scoreBg.getWidth(), scoreBg.getY());
        character.setTimeScale(AudioConfig.animSpeed);
        character.setTouchable(Touchable.enabled);
        content.addActor(character);
        character.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Voice_Female_Witch);
            }
        });
        // The witch waits hidden just left of the screen, 50 units above the score box, and is
        // inserted before the character so it draws behind it.
        witch = new SpineActor("witch", Assets.getSpineAtlas("spine/witch.atlas"), 0.23F, "1", true);
        witch.setPosition(-witch.getWidth(), scoreBg.getY() + 50.0F);
        witch.setTouchable(Touchable.disabled);
        content.addActorBefore(character, witch);
        witch.setVisible(false);
        (scoreBar = new PercentBar(new TextureRegion(Assets.getHudAtlas().findRegion("process_active")))).setPercent(0.0F);
        scoreBar.setPosition(starBg.getX() + 37.0F, starBg.getY() + 23.0F);
        content.addActor(scoreBar);
        (star1 = new SpriteImage(Assets.getHudAtlas().findRegion("star_inactive"))).setX(scoreBar.getX() + scoreBar.getWidth() / 3.0F);
        star1.setY(scoreBar.getY() - 10.0F);
        content.addActor(star1);
        (star2 = new SpriteImage(Assets.getHudAtlas().findRegion("star_inactive"))).setY(star1.getY());
        content.addActor(star2);
        (star3 = new SpriteImage(Assets.getHudAtlas().findRegion("star_inactive"))).setY(star1.getY());
        content.addActor(star3);
        createBoosters();
        pauseButton.toFront();
        (targetGroup = new Group()).setPosition(starBg.getX() + 18.0F, starBg.getY() + 66.0F);
        targetGroup.setSize(280.0F, 52.0F);
        content.addActor(targetGroup);
    }

    public int getScore() {
        return score;
    }

    /**
     * Only while help is pending: clears the flag, reloads counts from Prefs and removes the blur
     * and the arrow. The bar's touchable flag is not changed here.
     */
    public void closeBoosterHelp() {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.boosterHelpPending) {
            config.boosterHelpPending = false;
            reloadBoosterCounts();
            if (blurImage != null) {
                blurImage.remove();
                blurImage = null;
            }
            if (helpArrow != null) {
                helpArrow.remove();
                helpArrow = null;
            }
        }
    }

    /**
     * A zero count stays zero: new special blockers are counted only while some are still open.
     */
    public void spawnBlockerSpecial() {
        LevelEngine.LevelConfig config = levelRun.config;
        if (config.blockerSpecialCount == 0) {
            return;
        }
        config.blockerSpecialCount++;
        updateTarget(null, "blocker_special", config.blockerSpecialCount, false);
    }

    /**
     * Puts a full-screen blur over everything, grants one booster in Prefs, pops its icon to 1.5
     * times size in the centre, then moves it to that booster's button while it shrinks back. At
     * the end the overlay is removed and the counts reload.
     */
    public void showRandomBooster(int kind) {
        Group overlay = new Group();
        addActor(overlay);
        Actor blur = new SpriteImage(Assets.getUiAtlas().findRegion("blur"));
        blur.setSize(getScreenWidth(), getScreenHeight());
        overlay.addActor(blur);
        // Kind 0 lets MathUtils.random(1, 3) choose. 1 is bomb (Boom), 2 is hammer (Hammer) and 3 is
        // thunder (Thunder). Color is never given here.
        if (kind == 0) {
            kind = MathUtils.random(1, 3);
        }
        String prefKey = null;
        String icon;
        Actor booster;
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    icon = null;
                    booster = null;
                } else {
                    booster = thunderBooster;
                    icon = "thunder";
                    prefKey = "Thunder";
                }
            } else {
                booster = hammerBooster;
                icon = "collect_fruit";
                prefKey = "Hammer";
            }
        } else {
            booster = bombBooster;
            icon = "bomb";
            prefKey = "Boom";
        }
        // The grant is written and flushed before the animation starts; the button's number
        // changes only when reloadBoosterCounts runs at the end.
        Prefs.putInt(prefKey, Prefs.getInt(prefKey, 0) + 1);
        Prefs.flush();
        Actor boosterIcon = new SpriteImage(Assets.getUiAtlas().findRegion(icon));
        Group iconGroup = new Group();
        iconGroup.setSize(boosterIcon.getWidth(), boosterIcon.getHeight());
        iconGroup.setPosition((getScreenWidth() - boosterIcon.getWidth()) / 2.0F, (getScreenHeight() - boosterIcon.getHeight()) / 2.0F);
        iconGroup.setOrigin(Align.center);
        iconGroup.setScale(0.3F);
        overlay.addActor(iconGroup);
        iconGroup.addActor(boosterIcon);
        Actor glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
        glow.setOrigin(Align.center);
        glow.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(10.0F, 0.1F)));
        glow.setPosition((iconGroup.getWidth() - glow.getWidth()) / 2.0F, (iconGroup.getHeight() - glow.getHeight()) / 2.0F);
        iconGroup.addActorAt(0, glow);
        // The target is the button's stage position; the overlay is added to the screen with no
        // offset, so that position is used inside it directly.
        Vector2 target = booster.localToStageCoordinates(new Vector2(0.0F, 0.0F));
        iconGroup.addAction(Actions.sequence(Actions.scaleTo(1.5F, 1.5F, 0.3F), Actions.delay(0.5F),
                Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.5F), Actions.moveTo(target.x, target.y, 0.4F)), Actions.run(new Runnable() {
            @Override
            public void run() {
                overlay.remove();
                PlayScreen.this.reloadBoosterCounts();
            }
        })));
    }

    @Override
    public void disposeLoadingLayer() {
        super.disposeLoadingLayer();
        loadingDots.clear();
    }

    /**
     * Grants one booster like showRandomBooster, but without a blur: the character plays its
     * effect at 0.7 speed, and the icon appears at the same point near the character that
     * flyBlockToTarget starts from, then flies in effectLayer to the button.
     */
    public void showBoosterEffect(int kind) {
        character.setTimeScale(0.7F);
        character.playAnimation("effect", new Callbacks.Callback() {
            @Override
            public void call() {
                PlayScreen.this.character.setAnimation("idle3");
                PlayScreen.this.character.setTimeScale(AudioConfig.animSpeed);
            }
        });
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.CharacterAutoMoveAppear);
        if (kind == 0) {
            kind = MathUtils.random(1, 3);
        }
        String prefKey = null;
        String icon;
        Actor booster;
        if (kind != 1) {
            if (kind != 2) {
                if (kind != 3) {
                    icon = null;
                    booster = null;
                } else {
                    booster = thunderBooster;
                    icon = "thunder";
                    prefKey = "Thunder";
                }
            } else {
                booster = hammerBooster;
                icon = "collect_fruit";
                prefKey = "Hammer";
            }
        } else {
            booster = bombBooster;
            icon = "bomb";
            prefKey = "Boom";
        }
        Prefs.putInt(prefKey, Prefs.getInt(prefKey, 0) + 1);
        Prefs.flush();
        Actor boosterIcon = new SpriteImage(Assets.getUiAtlas().findRegion(icon));
        Group iconGroup = new Group();
        iconGroup.setSize(boosterIcon.getWidth(), boosterIcon.getHeight());
        iconGroup.setPosition(character.getX() + 20.0F - iconGroup.getWidth() / 2.0F, character.getY() + 136.0F - iconGroup.getHeight() / 2.0F);
        iconGroup.setOrigin(Align.center);
        iconGroup.setScale(0.7F);
        iconGroup.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        iconGroup.addActor(boosterIcon);
        Actor glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
        glow.setOrigin(Align.center);
        glow.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(10.0F, 0.1F)));
        glow.setPosition((iconGroup.getWidth() - glow.getWidth()) / 2.0F, (iconGroup.getHeight() - glow.getHeight()) / 2.0F);
        iconGroup.addActorAt(0, glow);
        effectLayer.addActor(iconGroup);
        Vector2 target = booster.localToStageCoordinates(new Vector2(0.0F, 0.0F));
        // The icon fades in over 0.25 s, then reaches normal size in about 0.27 s while moving for
        // 0.8 s; it then fades out in 0.2 s and is removed, and the counts reload as that fade
        // begins.
        iconGroup.addAction(Actions.sequence(Actions.alpha(1.0F, 0.25F),
                Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.26666668F), Actions.moveTo(target.x, target.y, 0.8F)),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                iconGroup.addAction(Actions.sequence(Actions.alpha(0.0F, 0.2F), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        iconGroup.remove();
                    }
                })));
                PlayScreen.this.reloadBoosterCounts();
            }
        })));
    }

    /**
     * Builds the screen layers in drawing order: a background scaled to cover the screen, the
     * animated play background, the 640-wide content column holding the HUD, then effectLayer and
     * topLayer.
     */
    @Override
    protected void onShow() {
        Actor background = new ImageActor(Assets.getBackground());
        float screenSide;
        float imageSide;
        // scale the background to cover the whole screen
        if (getScreenWidth() / background.getWidth() > getScreenHeight() / background.getHeight()) {
            screenSide = getScreenWidth();
            imageSide = background.getWidth();
        } else {
            screenSide = getScreenHeight();
            imageSide = background.getHeight();
        }
        float scale = screenSide / imageSide;
        background.setSize(background.getWidth() * scale, background.getHeight() * scale);
        background.setPosition(-(background.getWidth() - getScreenWidth()) / 2.0F, -(background.getHeight() - getScreenHeight()) / 2.0F);
        addActor(background);
        // The play background is scaled by screen width over 1996 and anchored to the top of the
        // screen.
        SpineActor playBg = new SpineActor("play_bg", Assets.getSpineAtlas("spine/play_bg.atlas"), getScreenWidth() / 1996.0F);
        playBg.setPosition(0.0F, getScreenHeight() - playBg.getHeight());
        playBg.setTimeScale(AudioConfig.animSpeed);
        playBg.setTouchable(Touchable.disabled);
        addActor(playBg);
        (content = new Group()).setSize(640.0F, getScreenHeight() - 100.0F);
        content.setPosition((getScreenWidth() - 640.0F) / 2.0F, 0.0F);
        addActor(content);
        createHud();
        addActor(effectLayer = new Group());
        addActor(topLayer = new Group());
    }

    /**
     * The floating text starts centred on (x, y), waits 0.3 s, then shrinks to 0.7 while moving
     * for 1 s to the moves label. Only on arrival is movesLeft written to the label and its box
     * bumped.
     */
    public void showPlusFiveMoves(float x, float y) {
        LabelHolder text = new LabelHolder("+5 Moves", FontManager.getInstance().getTextFont("dialog_text", "+5 Moves"));
        text.setPosition(x - text.getWidth() / 2.0F, y - text.getHeight() / 2.0F);
        text.setOrigin(Align.center);
        addActor(text);
        Vector2 target = movesLabel.localToStageCoordinates(new Vector2(movesLabel.getWidth() / 2.0F, 30.0F));
        text.addAction(Actions.sequence(Actions.delay(0.3F),
                Actions.parallel(Actions.scaleTo(0.7F, 0.7F, 1.0F), Actions.moveTo(target.x - text.getWidth() / 2.0F, target.y - text.getHeight() / 2.0F, 1.0F)),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                text.remove();
                PlayScreen.this.movesLabel.setText("" + PlayScreen.this.movesLeft);
                PlayScreen.this.movesLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.3F), Actions.scaleTo(1.0F, 1.0F)));
            }
        })));
    }

    @Override
    public void onExit() {
        releaseStage();
        SoundManager.getInstance().stopAll();
    }

    protected void onLowerBlocker() {
        setTutorialStep(8);
    }

    protected void addTargetScore(float x, float y, int points) {
        score += points;
    }

    protected void updateTimerLabel() {
        // Only timed levels write here; the label shows shownTime rounded up, so 4.2 s shows as 5.
        if (level.timeLimit > 0) {
            movesLabel.setText("" + MathUtils.ceil((float) shownTime));
        }
    }

    @Override
    public void onBackPressed() {
        pauseGame();
    }

    /**
     * Untimed levels get nothing. The text reads like "+5s" or "-3s", with (int) cutting off the
     * fraction, and the exact seconds are added to timeLeft only when the text reaches the
     * counter. Example: 2.9 shows "+2s" but adds 2.9.
     */
    protected void showTimeFloat(float x, float y, float seconds) {
        if (level.timeLimit == 0) {
            return;
        }
        String sign = seconds < 0.0F ? "" : "+";
        ScoreLabel text = new ScoreLabel(sign + (int) seconds + "s", "dialog_text");
        text.setFontScale(0.8F);
        text.setPosition(x, y);
        content.addActor(text);
        WidgetFactory.slideIn(text, movesLabel.getParent().getX(), movesLabel.getParent().getY() - 30.0F, Actions.run(new Runnable() {
            @Override
            public void run() {
                text.remove();
                PlayScreen.this.timeLeft += (double) seconds;
            }
        }));
    }

    /**
     * A dot flies from the start point to the centre of a 70 by 70 target cell. The flight takes
     * 0.15 s per 100 units of distance, at least 0.085 s, and half that when fast; the dot reaches
     * full size in the first quarter. On arrival onArrive runs while the dot bursts to 13 times
     * its size and fades.
     */
    protected void flyBlockToTarget(float startX, float startY, Actor target, Callbacks.Callback onArrive, boolean fast) {
        SpriteImage dot = new SpriteImage(Assets.getEffectAtlas().findRegion("point"));
        dot.setPosition(startX - dot.getWidth() / 2.0F, startY - dot.getHeight() / 2.0F);
        dot.setScale(0.3F);
        dot.setOrigin(Align.center);
        effectLayer.addActor(dot);
        Vector2 targetPos = target.localToStageCoordinates(new Vector2(0.0F, 0.0F));
        targetPos.x += (70.0F - dot.getWidth()) / 2.0F;
        // flight time grows with the distance to the target
        float duration = (float) Math.sqrt(((targetPos.y += (70.0F - dot.getHeight()) / 2.0F) - dot.getY()) * (targetPos.y - dot.getY())
                + (targetPos.x - dot.getX()) * (targetPos.x - dot.getX())) * 0.15F / 100.0F;
        if (duration < 0.085F) {
            duration = 0.085F;
        }
        if (fast) {
            duration /= 2.0F;
        }
        dot.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, duration / 4.0F), Actions.moveTo(targetPos.x, targetPos.y, duration)),
                Actions.run(new Runnable() {
            @Override
            public void run() {
                dot.addAction(Actions.sequence(Actions.parallel(Actions.scaleBy(12.0F, 12.0F, 0.4F), Actions.alpha(0.1F, 0.3F)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dot.remove();
                    }
                })));
                if (onArrive != null) {
                    onArrive.call();
                }
            }
        })));
    }

    @Override
    public void onMenuPressed() {
        pauseGame();
    }

    /**
     * Goes back to Wait, restores the full moveLimit and restarts the board; the video button
     * slides to 10 units left of content's left edge in 0.5 s and then pulses with a glow unless
     * the config is finished.
     */
    public void retryLevel() {
        state = BaseScreen.ScreenState.Wait;
        movesLeft = level.moveLimit;
        restartBoard();
        if (videoBoosterButton != null) {
            videoBoosterButton.addAction(Actions.sequence(Actions.moveTo(content.getX() - 10.0F, -9.0F, 0.5F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (PlayScreen.this.videoBoosterButton != null && !PlayScreen.this.level.getConfig().finished) {
                        PlayScreen.this.videoBoosterButton.pulseWithOffset(0.05F, 0.01F);
                        SpriteImage glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
                        glow.setOrigin(Align.center);
                        glow.setTouchable(Touchable.disabled);
                        // As with the free booster button, the glow turns 720 degrees over 10.8 s
                        // and removes itself.
                        glow.addAction(Actions.sequence(Actions.repeat(72, Actions.rotateBy(10.0F, 0.15F)), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                glow.remove();
                            }
                        })));
                        glow.setPosition((PlayScreen.this.videoBoosterButton.getWidth() - glow.getWidth()) / 2.0F,
                                (PlayScreen.this.videoBoosterButton.getHeight() - glow.getHeight()) / 2.0F);
                        glow.setScale(0.75F);
                        PlayScreen.this.videoBoosterButton.addActorAt(0, glow);
                    }
                }
            })));
        }
    }

    /**
     * The game-over dialog follows after 0.5 s; it is scheduled on content, so clearing content's
     * actions cancels it.
     */
    protected void showGameOver() {
        content.addAction(Actions.sequence(Actions.delay(0.5F), Actions.run(new Runnable() {
            @Override
            public void run() {
                PlayScreen.this.showGameOverDialog();
            }
        })));
    }

    /**
     * Adds a tiled background, centred as if 800 units wide, and five transparent dots 40 units
     * apart around the middle of the screen, then starts their flicker loop. Example: screen width
     * 720 puts the dots at x 265, 305, 345, 385 and 425.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        TextureRegion region = Assets.getBackground();
        Actor background = new TiledBackground(region, region.getRegionWidth(), getScreenHeight());
        background.setPosition(-(800.0F - getScreenWidth()) / 2.0F, 0.0F);
        loadingLayer.addActor(background);
        float y = getScreenHeight() / 2.0F;
        float x = (getScreenWidth() - 150.0F - 40.0F) / 2.0F;
        for (int i = 0; i <= 4; i++) {
            Actor dot = new Image(Assets.getCellAtlas().findRegion("Type1"));
            dot.setPosition(x, y - 50.0F);
            dot.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            dot.setOrigin(Align.center);
            dot.setScale(0.45F);
            loadingLayer.addActor(dot);
            x += 40.0F;
            loadingDots.add(dot);
        }
        animateLoadingDots();
    }

    /**
     * Resets to Wait, reloads counts and sets the tutorial step to 0. The first time the player
     * owns any booster, HelpBooster is set true in Prefs, so this branch runs only once.
     */
    public void onEnter() {
        resetTurn();
        reloadBoosterCounts();
        setTutorialStep(0);
        if (!Prefs.getBoolean("HelpBooster") && (hammerBooster.getCount() > 0 || bombBooster.getCount() > 0
                || thunderBooster.getCount() > 0 || colorBooster.getCount() > 0)) {
            Prefs.putBoolean("HelpBooster", true);
            Prefs.flush();
            ArrayList list = new ArrayList<>();
            if (hammerBooster.getCount() > 0) {
                list.add(hammerBooster);
            }
            if (bombBooster.getCount() > 0) {
                list.add(bombBooster);
            }
            if (thunderBooster.getCount() > 0) {
                list.add(thunderBooster);
            }
            if (colorBooster.getCount() > 0) {
                list.add(colorBooster);
            }
            new ArrayList<>().add(TextResources.getInstance().getText("booster_help"));
        }
    }

    /**
     * The UI counts come from the Prefs keys Hammer, Boom, Thunder and Color, each 0 when missing;
     * this overwrites any count set only on the buttons, such as the free booster from
     * refreshBoosterCounts.
     */
    public void reloadBoosterCounts() {
        int hammers = Prefs.getInt("Hammer", 0);
        hammerBooster.setCount(hammers);
        int bombs = Prefs.getInt("Boom", 0);
        bombBooster.setCount(bombs);
        int thunders = Prefs.getInt("Thunder", 0);
        thunderBooster.setCount(thunders);
        int colors = Prefs.getInt("Color", 0);
        colorBooster.setCount(colors);
    }

    private void setTutorialStep(int step) {
        tutorialStep = step;
    }

    /**
     * The bar shows the stored counts with no booster selected and takes taps again.
     */
    protected void setupBoosterButtons() {
        if (selectedBooster != null) {
            selectedBooster.reset();
            selectedBooster = null;
        }
        reloadBoosterCounts();
        boosterBar.setTouchable(Touchable.enabled);
    }

    /**
     * A move hides the hint and starts the idle count again; update shows the next hint.
     */
    protected void hideHintTimer() {
        idleTime = 0.0F;
        if (hintShown) {
            hintShown = false;
            board.hideHint();
        }
    }

    /**
     * Loads the current level; OneMissionStage loads the one chosen on the map.
     */
    protected void createLevel() {
        level = new LevelEngine();
        level.setup(AudioConfig.currentLevel, Prefs.getCurrentStage());
    }

    protected void onTimeUp() {
        // Time-up only drops the hint here; update ends the round after calling it.
        hideHintTimer();
    }

    protected void startTimer() {
        // The shown time starts equal to the real time, so the label does not count toward it when
        // the clock starts.
        shownTime = timeLeft;
        updateTimerLabel();
    }

    /**
     * Play starts once the mission dialog is gone. Moves it granted (MissionDlg raises moveLimit)
     * count from here.
     */
    public void resumeAfterMoves() {
        movesLeft = level.moveLimit - level.movesUsed;
        state = BaseScreen.ScreenState.Wait;
    }

    /**
     * The shop is open over the level; resumeLevel returns to the state before it.
     */
    public void pauseLevel() {
        previousState = state;
        state = BaseScreen.ScreenState.Shop;
    }

    /**
     * Returns to the state remembered by pauseLevel and rereads booster counts, which the shop may
     * have changed in Prefs.
     */
    public void resumeLevel() {
        state = previousState;
        reloadBoosterCounts();
    }
}
