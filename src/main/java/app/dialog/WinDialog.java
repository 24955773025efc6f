/*
 * Shows the level-won dialog and applies the win's rewards and progress. buildContent runs first:
 * it reads the score, works out stars, best score and pending coins, saves progress, reports
 * results to the platform and builds the panel, buttons and grey stars. onShow slides the content
 * in and then calls afterShow, which starts the score count-up, the fireworks, the chest and the
 * free-coin video check. act then counts the shown score up, and when it reaches the final score
 * it spawns the active stars, which pay coins through spawnCoinBurst. The home, replay and next
 * buttons go through runThen, which pays any coins still owed before the dialog closes.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.CoinCounterOne;
import app.ui.DualImageButton;
import app.ui.EffectActor;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import app.screen.PlayScreen;
import audio.PlatformHub;
import audio.PlatformHub.TrackingEvent;
import audio.SoundManager;
import audio.SoundManager.SoundEffect;
import audio.TextResources;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.Callbacks.AdCallback;
import game.Callbacks.Callback;
import game.LevelEngine;
import data.Prefs;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class WinDialog extends BaseDialog {
	/**
	 * Tilt in degrees for the two side stars, positive on the left and negative on the right, so
	 * each active star lines up over its grey star.
	 */
	private static final float STAR_ANGLE = 14f;

	private ScoreLabel scoreText;
	private CoinCounterOne coinTarget;

	private PlayScreen parentScreen;
	private int levelMode;
	private LevelEngine levelInfo;
	/**
	 * Null until afterShow sets IncreasePoint. act counts only in that state and switches to
	 * Active once, so the stars and follow-up effects are spawned a single time.
	 */
	private State pointState;
	private int earnedPoints;
	/**
	 * Value currently shown by scoreText. It starts at 0 and act moves it toward earnedPoints.
	 */
	private int displayedPoints;
	private DualImageButton panel;
	private ButtonActor chest;
	private int starCount;
	/**
	 * Best score read before this win updates it, so the comparisons in act and the best label
	 * show the previous best.
	 */
	private int bestScore;
	private boolean newHighScore = false;
	private int coinCount;
	/**
	 * Coins owed for stars two and three. spawnCoinBurst lowers it by 10 per burst and runThen
	 * pays the rest. Both check for a value above zero, so the same coins are not paid twice.
	 */
	private int pendingCoins;
	/**
	 * Becomes null once the video button has slid out and been removed. Both reward paths check
	 * for null first, so a second reward does not try to remove it again.
	 */
	private FreeCoinsDialog videoButton;
	/**
	 * Set when the rewarded-coins dialog is offered. The rate prompt in act is then skipped unless
	 * it is forced.
	 */
	private boolean videoOffered = false;

	/**
	 * Stores the screen that supplies the level, score and screen size, which buildContent,
	 * rewardCoins and act read.
	 */
	public WinDialog(PlayScreen parent) {
		super();
		SoundManager.getInstance().getEffect(SoundEffect.WinDialog);
		PlatformHub.getInstance().getPlatform().logEvent("level_process", "process", "Win");
		this.parentScreen = parent;
	}

	/**
	 * One coin fades in at the star, flies to the counter in 0.5 s, fades out and then pays 10.
	 * With three stars, pendingCoins starts at 20 and the bursts for stars two and three take it
	 * to 10 and then 0.
	 */
	private void spawnCoinBurst(final float x, final float y) {
		final ImageActor coin = new ImageActor(Assets.getMainAtlas().findRegion("coin"));
		coin.setPosition(x, y);
		coin.setColor(1f, 1f, 1f, 0);
		content.addActor(coin);
		SoundManager.getInstance().getEffect(SoundEffect.GetCoin);
		coin.addAction(Actions.sequence(Actions.alpha(1f, .1f),
				Actions.moveTo(coinTarget.getX() + 5, coinTarget.getY() + 5, .5f),
				Actions.alpha(0f, .1f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						// Pays only while coins are still owed. runThen zeroes pendingCoins, so a
						// burst that finishes after the dialog hides does not pay those coins a
						// second time.
						if (pendingCoins > 0) {
							Prefs.addCoins(10);
							Prefs.flush();
							pendingCoins -= 10;
						}
						coin.remove();
						// Refreshed even when nothing was paid, so the counter also shows coins
						// already paid by runThen.
						coinTarget.setCount(Prefs.getCoins());
					}
				})));
	}

	/**
	 * Covers the screen with a blur and pops ten coins near its center. Each coin bounces in,
	 * waits 0.5 s and flies to (x, y). The full value is paid once, by the last coin.
	 */
	private void rewardCoins(float x, float y, final int value) {
		final Group burst = new Group();
		addActor(burst);
		SpriteImage bg = new SpriteImage(Assets.getMainAtlas().findRegion("blur"));
		bg.setSize(parentScreen.getWidth(), parentScreen.getHeight());

		burst.addActor(bg);
		float centerX = parentScreen.getWidth() / 2f;
		float centerY = parentScreen.getHeight() / 2f;
		for (int i = 0; i < 10; i++) {
			final SpriteImage coin = new SpriteImage(Assets.getMainAtlas().findRegion("coin"));
			coin.setOrigin(Align.center);
			coin.setScale(.1f);
			// random(-3, 3) returns whole numbers, so each coin lands on a 50-pixel grid from -150
			// to 150 around the center.
			coin.setPosition(MathUtils.random(-3, 3) * 50 + centerX, MathUtils.random(-3, 3) * 50 + centerY);
			burst.addActor(coin);

			coin.addAction(Actions.sequence(
					Actions.scaleTo(1.2f, 1.2f, .5f, Interpolation.bounceIn),
					Actions.delay(.5f),
					Actions.moveTo(x, y, 0.4f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							coin.remove();
							SoundManager.getInstance().getEffect(SoundEffect.GetCoin);
							// the last coin removes the whole burst and pays out
							if (burst.getChildren().size == 1) {
								burst.remove();
								Prefs.addCoins(value);
								Prefs.flush();
								coinTarget.setCount(Prefs.getCoins());
							}
						}
					})));
		}
	}

	/**
	 * Starts transparent at scale 12. After the delay it fades in while bouncing down to the
	 * target scale, then adds a particle effect and a sound. Only stars with a delay above zero
	 * pay coins. The first star uses delay 0, which matches pendingCoins starting at (starCount -
	 * 1) * 10.
	 */
	private void spawnActiveStar(final float x, final float y, final float delay, final float angle, final float scale) {
		final SpriteImage star = new SpriteImage(Assets.getUiAtlas().findRegion("win_star_active"));
		star.setTouchable(Touchable.disabled);
		star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);
		star.rotateBy(angle);
		star.setPosition(x, y);
		star.setColor(1f, 1f, 1f, 0);
		star.setScale(12, 12);
		content.addActor(star);
		star.addAction(Actions.sequence(Actions.delay(delay),
				Actions.parallel(Actions.alpha(1f, .2f),
						Actions.scaleTo(scale, scale, .4f, Interpolation.bounceOut)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						EffectActor effect = new EffectActor("effects/staractive_win.xml", Assets.getStarEffectAtlas());
						effect.setPosition(x + star.getWidth() / 2, y + star.getHeight() / 2);
						// Inserting before the star draws the particles behind it.
						content.addActorBefore(star, effect);
						effect.restart();
						SoundManager.getInstance().getEffect(SoundEffect.Select);
						if (delay > 0f) {
							coinCount++;
							spawnCoinBurst(x + 20, y + 20);
						}
					}
				})));
	}

	/**
	 * Grey placeholder that marks an unearned star slot. Unlike spawnActiveStar, the parameter
	 * order here is angle then delay.
	 */
	private void spawnInactiveStar(float x, float y, float angle, float delay, float scale) {
		Actor star = new SpriteImage(Assets.getUiAtlas().findRegion("win_star_inactive"));
		star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);
		star.rotateBy(angle);
		star.setPosition(x, y);
		star.setColor(1f, 1f, 1f, 0);
		star.setScale(scale);
		content.addActor(star);
		star.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.alpha(1f, .2f)));
	}

	/**
	 * Captions are right-aligned in 130-pixel boxes, with the numbers 8 pixels to their right and
	 * 5 pixels higher. The score row sits at y + 95 and the best row at y + 40. scoreText starts
	 * at "0" and act updates it.
	 */
	private void showScoreLabels(float y) {
		ScoreLabel txScore = new ScoreLabel(TextResources.getInstance().getText("win_score") + ":", "fntwintext");
		txScore.setFontScale(TextResources.getInstance().getScale("win_text"));
		txScore.setPosition(panel.getX() + 280, 95 + y);
		txScore.setWidth(130);
		txScore.setAlignment(Align.right);
		content.addActor(txScore);

		scoreText = new ScoreLabel("0", "fntwinnumber");
		scoreText.setPosition(txScore.getX() + txScore.getWidth() + 8, txScore.getY() + 5);
		content.addActor(scoreText);

		ScoreLabel txBest = new ScoreLabel(TextResources.getInstance().getText("best") + ":", "fntwintext");
		txBest.setPosition(txScore.getX(), y + 40);
		txBest.setFontScale(TextResources.getInstance().getScale("win_text"));
		txBest.setAlignment(Align.right);
		txBest.setWidth(130);
		content.addActor(txBest);

		// Shows bestScore as read before this win, so a new record appears only in the counting
		// score.
		ScoreLabel txHighScore = new ScoreLabel(bestScore + "", "fntwinnumber");
		txHighScore.setPosition(scoreText.getX(), txBest.getY() + 5);
		content.addActor(txHighScore);
	}

	private void showRateDialog() {
		BaseDialog dlg = new RateDialog();
		dlg.setOnClose(new Callback() {
			@Override
			public void call() {
				// Reloads the balance after the rate dialog closes, since coins may have changed
				// while it was open.
				coinCount = Prefs.getCoins();
			}
		});
		addActor(dlg);
	}

	@Override
	protected void afterShow() {
		// Starts the score count-up that act() drives on each frame.
		pointState = State.IncreasePoint;
		EffectActor fireworkEffect = new EffectActor("effects/win2.xml", Assets.getWinEffectAtlas());
		fireworkEffect.setPosition(0, 0);
		addActor(fireworkEffect);
		fireworkEffect.restart();
		SoundManager.getInstance().getEffect(SoundEffect.Firework);
		// The chest stays disabled in buildContent and is enabled here, so it cannot be tapped
		// until the dialog has finished sliding in.
		chest.setTouchable(Touchable.enabled);
		chest.onClick(Actions.run(new Runnable() {
			@Override
			public void run() {
				PlatformHub.getInstance().getPlatform().showRewardedChest(new Callback() {
					@Override
					public void call() {
						SoundManager.getInstance().getEffect(SoundEffect.GetCoin);
						Vector2 vec = new Vector2(0, 0);
						// Converts the counter's local origin to stage coordinates, which
						// rewardCoins uses as the target for the flying coins.
						vec = coinTarget.localToStageCoordinates(vec);
						rewardCoins(vec.x, vec.y, 50);
						PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "win_chest_50");
					}
				});
				// Disabled as soon as it is tapped, whether or not the chest callback ever runs,
				// so each dialog can request the chest reward only once.
				chest.setTouchable(Touchable.disabled);
			}
		}));

		// The counter goes up on every call, including each onShow replay. The callback
		// uses the value from before the increment. The free-coins dialog is offered only after 15
		// counted wins and at least 3 launches. The counter is reset when the dialog is offered or
		// when the button video pays out.
		final int watchCount = Prefs.getInt("countWatchVideoFor100Coins", 0);
		Prefs.putInt("countWatchVideoFor100Coins", watchCount + 1);
		Prefs.flush();

		PlatformHub.getInstance().getPlatform().checkVideoAvailable(new Callback() {
			@Override
			public void call() {
				// For example, if the stored value is 15, 16 is saved and this check sees 15, so
				// it passes once the launch count is 3 or more. A stored value of 14 is rejected.
				if (watchCount < 15 || Prefs.getInt("launch_count") < 3) {
					return;
				}

				videoOffered = true;
				Prefs.putInt("countWatchVideoFor100Coins", 0);
				Prefs.flush();

				// The dialog's accept action plays a rewarded video that pays the same 100 coins
				// as the in-panel video button.
				final RewardedCoinsDialog videoDlg = new RewardedCoinsDialog(new Callback() {
					@Override
					public void call() {
						PlatformHub.getInstance().getPlatform().showRewardedVideo(new AdCallback() {
							@Override
							public void onRewarded() {
								SoundManager.getInstance().getEffect(SoundEffect.GetCoin);
								Vector2 vec = new Vector2(0, 0);
								vec = coinTarget.localToStageCoordinates(vec);
								rewardCoins(vec.x, vec.y, 100);
								if (videoButton != null) {
									WidgetFactory.slideOutToRight(videoButton, Actions.run(new Runnable() {

										@Override
										public void run() {
											videoButton.remove();
											videoButton = null;
										}
									}));
								}
							}

							@Override
							public void onClosed() {
							}
						});
					}
				});
				addActor(videoDlg);
			}
		});
	}

	@Override
	protected void onShow() {
		// afterShow runs only after the slide-in finishes, so the count-up and chest start with
		// the content fully visible.
		WidgetFactory.slideInFromBottom(content, Actions.run(new Runnable() {
			@Override
			public void run() {
				afterShow();
			}
		}));
	}

	@Override
	protected void runThen(RunnableAction callback) {
		// Remaining coins are added after the parent has scheduled the callback. For example,
		// leaving after one burst of a three-star win adds the remaining 10.
		super.runThen(callback);
		if (pendingCoins > 0) {
			Prefs.addCoins(pendingCoins);
			Prefs.flush();
			pendingCoins = 0;
		}
	}

	@Override
	protected void buildContent() {
		super.buildContent();
		PlatformHub.getInstance().getPlatform().logScreen("WinDlg");
		// content starts hidden. onShow slides it in and then starts the effects.
		content.setVisible(false);

		// Must run before anything else here, because the best-score, star and progress logic all
		// read levelInfo and levelMode.
		levelInfo = parentScreen.getLevel();
		levelMode = LevelEngine.LevelType.toId(levelInfo.type);
		coinCount = Prefs.getCoins();

		panel = new DualImageButton(Assets.getUiAtlas().findRegion("dialog_pause_bg"));
		// The panel is centered horizontally in a 640-wide layout and starts 60 pixels below the
		// bottom edge.
		panel.setPosition((640 - panel.getWidth()) / 2, -60);
		content.addActor(panel);

		ImageActor decoration = new ImageActor(Assets.getUiAtlas().findRegion("dialog_title_deco2"));
		decoration.setPosition((640 - decoration.getWidth()) / 2, panel.getY() + panel.getHeight() - 128);
		content.addActor(decoration);

		SpineActor character = new SpineActor("char_win", Assets.getSpineAtlas("spine/char_win.atlas"), 0.33f);
		character.setPosition(panel.getX() + 80, panel.getY() + panel.getHeight() - 170);
		content.addActorBefore(panel, character);

		ScoreLabel title = new ScoreLabel(TextResources.getInstance().getText("dlg_title_win"), "fntTitle");
		title.setWidth(300);
		title.setFontScale(TextResources.getInstance().getScale("pause_title"));
		title.setPosition((640 - title.getWidth()) / 2, decoration.getY() - 60);
		title.setAlignment(Align.center);
		content.addActor(title);

		float starOffsetY = panel.getY() + 160;
		DualImageButton chestBg = new DualImageButton(Assets.getUiAtlas().findRegion("win_blur_bg"));
		chestBg.setPosition(panel.getX() + (panel.getWidth() - chestBg.getWidth()) / 2, starOffsetY + 290);
		content.addActor(chestBg);

		chest = new ButtonActor(Assets.getUiAtlas().findRegion("chest"));
		chest.setPosition(chestBg.getX(), chestBg.getY() + 5);
		chest.setTouchable(Touchable.disabled);
		content.addActor(chest);

		videoButton = new FreeCoinsDialog();
		// The video button sits 190 pixels below the chest background, in the same column.
		videoButton.setPosition(chestBg.getX(), chestBg.getY() - 190);
		content.addActor(videoButton);
		videoButton.setClaimListener(new Callback() {
			@Override
			public void call() {
				PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "win_dlg_100_coin");
				PlatformHub.getInstance().getPlatform().showRewardedVideo(new AdCallback() {
					@Override
					public void onRewarded() {
						// Resets the win counter, so the automatic free-coins offer in afterShow
						// restarts its count of 15 wins.
						Prefs.putInt("countWatchVideoFor100Coins", 0);
						SoundManager.getInstance().getEffect(SoundEffect.GetCoin);
						Vector2 vec = new Vector2(0, 0);
						vec = coinTarget.localToStageCoordinates(vec);
						rewardCoins(vec.x, vec.y, 100);
						if (videoButton != null) {
							WidgetFactory.slideOutToRight(videoButton, Actions.run(new Runnable() {

								@Override
								public void run() {
									videoButton.remove();
									videoButton = null;
								}
							}));
						}
					}

					@Override
					public void onClosed() {
					}
				});
			}
		});

		bestScore = 0;
		// get current score
		earnedPoints = parentScreen.getScore();
		// Some modes keep one best score for the whole mode, and others keep one per level. The
		// same test chooses where to read and where to write.
		if (!Prefs.isLevelScoreMode(levelMode)) {
			bestScore = Prefs.getModeBestScore(levelMode);
		} else {
			bestScore = Prefs.getLevelBestScore(levelMode, levelInfo.number);
		}
		// update best score
		if (earnedPoints > bestScore) {
			if (!Prefs.isLevelScoreMode(levelMode)) {
				Prefs.setModeBestScore(levelMode, earnedPoints);
			} else {
				Prefs.setLevelBestScore(levelMode, levelInfo.number, earnedPoints);
			}
		}

		// Thresholds are checked from high to low, so a score below star2Score still gets one
		// star. For example, with thresholds 500 and 800, a score of 650 gives 2 stars.
		if (earnedPoints >= levelInfo.star3Score) {
			starCount = 3;
		} else if (earnedPoints >= levelInfo.star2Score) {
			starCount = 2;
		} else {
			starCount = 1;
		}
		// With star3Score at 1000, a score must beat both the old best and 1090 to set this.
		if (starCount >= 3 && bestScore > 0 && earnedPoints > bestScore && earnedPoints > 1.09 * levelInfo.star3Score) {
			newHighScore = true;
		}

		boolean newJustUnlock = false;
		// Key combines mode and next level number, e.g. mode 2 and level 7 give "2_Active8".
		// newJustUnlock is true only the first time that level opens.
		if (!Prefs.getBoolean(levelMode + "_Active" + (levelInfo.number + 1))) {
			// Next level is unlocked
			Prefs.putBoolean(levelMode + "_Active" + (levelInfo.number + 1), true);
			PlatformHub.getInstance().getPlatform().logLevelUnlocked("Level_" + levelMode, (levelInfo.number + 1) + "");
			newJustUnlock = true;
		}

		// Stored stars only ever go up, so replaying with fewer stars keeps the old count.
		if (Prefs.getLevelStars(levelMode, levelInfo.number) < starCount) {
			Prefs.setLevelStars(levelMode, levelInfo.number, starCount);
		}

		// Coins still owed for stars beyond the first: 1 star gives 0, 2 give 10, 3 give 20. They
		// are paid 10 at a time as stars 2 and 3 land in spawnCoinBurst. Whatever is left is paid
		// in runThen.
		pendingCoins = (starCount - 1) * 10;

		// Read before the reset so the analytics below still get this level's failure count.
		int failCount = Prefs.getInt(levelMode + "_Fail" + levelInfo.number, 0);
		Prefs.putInt(levelMode + "_Fail" + levelInfo.number, 0);
		Prefs.putInt("extra_move_" + levelInfo.number, 0);
		Prefs.clearLevelData(levelInfo.number);
		Prefs.flush();
		if (Prefs.isLevelScoreMode(levelMode)) {
			if (levelInfo.tier >= 5) {
				PlatformHub.getInstance().getPlatform().logLevelComplete(levelMode, levelInfo.number, earnedPoints, starCount, failCount, levelInfo.tier);
			}
			// Submits the stored best, which already includes this win if it beat the old best.
			int levelBestScore = Prefs.getLevelBestScore(levelMode, levelInfo.number);
			PlatformHub.getInstance().getPlatform().submitLevelScore(levelBestScore, levelInfo.number, newJustUnlock, Prefs.getLevelStars(levelMode, levelInfo.number),
					levelMode);
		} else {
			PlatformHub.getInstance().getPlatform().logModeResult(levelInfo.number, levelMode, earnedPoints, failCount);
			PlatformHub.getInstance().getPlatform().submitModeScore(levelMode, Prefs.getModeBestScore(levelMode), Prefs.getReachedLevel(levelMode));
		}

		// after win in level, count and send total star
		int maxLevel = Prefs.getLevelCount(levelMode);
		int totalStar = 0;
		for (int i = 1; i <= maxLevel; ++i) {
			totalStar += Prefs.getLevelStars(levelMode, i);
		}
		PlatformHub.getInstance().getPlatform().submitTotalStars(totalStar, levelMode);

		// Same base height as the chest background (starOffsetY + 290), so the score rows sit just
		// below the chest.
		showScoreLabels(starOffsetY + 290);

		coinTarget = new CoinCounterOne();
		// The coin counter is placed at the top-right of the layout, level with the top of the
		// title decoration. spawnCoinBurst, rewardCoins and the video callbacks read its position.
		coinTarget.setPosition(640 - coinTarget.getWidth() - 5, decoration.getY() + decoration.getHeight() - coinTarget.getHeight());
		content.addActor(coinTarget);

		ButtonActor btnHomeBg = WidgetFactory.buildCenteredIcon(Assets.getUiAtlas().findRegion("square_button_bg"), Assets.getUiAtlas().findRegion("home_icon"));
		btnHomeBg.setPosition(51, panel.getY() + 150);
		btnHomeBg.setOrigin(Align.center);
		btnHomeBg.setScale(0.85f);
		content.addActor(btnHomeBg);
		btnHomeBg.onClick(Actions.run(new Runnable() {
			public void run() {
				// Going through runThen pays any coins still owed before the dialog closes and the
				// level screen opens.
				runThen(Actions.run(new Runnable() {
					public void run() {
						close();
						PlatformHub.getInstance().changeScreen(TrackingEvent.LEVEL);
					}
				}));
			}
		}));

		ButtonActor btnShareBg = WidgetFactory.buildCenteredIcon(Assets.getUiAtlas().findRegion("square_button_bg"), Assets.getUiAtlas().findRegion("share_icon"));
		btnShareBg.setPosition(btnHomeBg.getX() + 110, btnHomeBg.getY());
		btnShareBg.setOrigin(Align.center);
		btnShareBg.setScale(0.85f);
		content.addActor(btnShareBg);
		btnShareBg.onClick(Actions.run(new Runnable() {

			@Override
			public void run() {
				PlatformHub.getInstance().getPlatform().shareResult(earnedPoints, LevelEngine.LevelType.toId(levelInfo.type), levelInfo.number, starCount, new Callback() {
					@Override
					public void call() {
					}
				});
			}
		}));

		ButtonActor btnReplayBg = WidgetFactory.buildCenteredIcon(Assets.getUiAtlas().findRegion("square_button_bg"), Assets.getUiAtlas().findRegion("replay_icon"));
		btnReplayBg.setPosition(btnShareBg.getX() + 110, btnHomeBg.getY());
		btnReplayBg.setOrigin(Align.center);
		btnReplayBg.setScale(0.85f);
		content.addActor(btnReplayBg);
		btnReplayBg.onClick(Actions.run(new Runnable() {
			public void run() {
				// Saves the same level as current before restarting it. The interstitial is
				// requested right after runThen is scheduled.
				runThen(Actions.run(new Runnable() {
					public void run() {
						close();
						Prefs.setCurrentLevel(LevelEngine.LevelType.toId(levelInfo.type), levelInfo.number);
						Prefs.flush();
						parentScreen.startLevel();
					}
				}));
				PlatformHub.getInstance().getPlatform().showInterstitial();
			}
		}));

		ButtonActor nextButton = WidgetFactory.buildLongLabeledButton(Assets.getUiAtlas().findRegion("icon_next"), TextResources.getInstance().getText("next"),
				TextResources.getInstance().getScale("win_next"));
		nextButton.setPosition(btnReplayBg.getX() + 110 - 5, btnHomeBg.getY());
		nextButton.setOrigin(Align.center);
		nextButton.setScale(0.85f);
		nextButton.setPressSound(SoundEffect.MakeSpecial);
		content.addActor(nextButton);
		nextButton.onClick(Actions.run(new Runnable() {
			public void run() {
				// On the mode's last level there is no next level. A tooltip is shown instead, and
				// when it is dismissed the level screen opens.
				if (levelInfo.number == Prefs.getLevelCount(levelMode)) {
					TooltipDialog dlg = new TooltipDialog(TextResources.getInstance().getText("problem_game_level"), 160, nextButton.getY() + 100);
					dlg.scheduleHide();
					dlg.setDismissCallback(new Callback() {
						@Override
						public void call() {
							PlatformHub.getInstance().changeScreen(TrackingEvent.LEVEL);
						}
					});
					addActor(dlg);
				} else {
					runThen(Actions.run(new Runnable() {
						@Override
						public void run() {
							close();
							Prefs.setCurrentLevel(LevelEngine.LevelType.toId(levelInfo.type), levelInfo.number + 1);
							// Flag read elsewhere to tell that the level was reached with the next
							// button and not picked from a menu.
							Prefs.putBoolean("IsNextLevel", true);
							Prefs.flush();
							parentScreen.startLevel();
						}
					}));
					PlatformHub.getInstance().getPlatform().showInterstitial();
				}
			}
		}));

		// Horizontal position of the middle star slot, half of 92 left of the panel's center. The
		// side stars sit 80 pixels either side and 13 pixels lower.
		float middleStarX = panel.getX() + (panel.getWidth() - 92) / 2;
		spawnInactiveStar(middleStarX - 80, panel.getY() + 651, STAR_ANGLE, 0f, .8f);
		spawnInactiveStar(middleStarX, panel.getY() + 664, .0f, 0f, 1f);
		spawnInactiveStar(middleStarX + 80, panel.getY() + 651, -STAR_ANGLE, 0f, .8f);

		Prefs.setLastWonLevel(LevelEngine.LevelType.toId(levelInfo.type), levelInfo.number);
		Prefs.flush();
		int currentLevelNum = levelInfo.number;
		// Logs levels 1, 2, 5, 10 and 15 and every multiple of 20. The format pads the number to
		// four digits, e.g. level 40 gives "wfinishlevel0040".
		if (currentLevelNum == 1 || currentLevelNum == 2 || currentLevelNum == 5 || currentLevelNum == 15 || currentLevelNum == 10 || currentLevelNum % 20 == 0) {
			PlatformHub.getInstance().getPlatform().logEvent("wfinishlevel" + String.format("%04d", levelInfo.number), "mode" + levelMode, "Level_" + levelInfo.number);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (pointState == State.IncreasePoint) {
			// Each frame moves 17% of the remaining gap, but at least 30. For a score of 1000, the
			// first step is 170 and the next is 141 (to 311). Once a step would reach or pass the
			// score, the value snaps to it. A score of 0 snaps on the first frame.
			int step = (int) ((earnedPoints - displayedPoints) * 0.17);
			if (step < 30) step = 30;
			if (displayedPoints + step < earnedPoints) {
				displayedPoints += step;
			} else {
				displayedPoints = earnedPoints;
				pointState = State.Active;

				// Uses the old best read in buildContent and skips mode 1. The character starts
				// just off the left edge of the stage and walks in.
				if (earnedPoints > bestScore && levelMode != 1) {
					SpineActor character = new SpineActor("char_male", Assets.getSpineAtlas("spine/char_male.atlas"), 0.32f, "animation2", false);
					character.setPosition(-content.getX() - character.getWidth(), panel.getY());
					character.setTimeScale(0.9f);
					character.setTouchable(Touchable.disabled);
					content.addActor(character);
					final float badgeX = content.getX() - 100 + character.getWidth() - 50;
					final float badgeY = content.getY() + character.getHeight() - 250;
					character.addAction(Actions.sequence(Actions.moveTo(content.getX() - 100, character.getY(), 0.3f), Actions.run(new Runnable() {
						@Override
						public void run() {
							final Actor highScoreBadge = new SpriteImage(Assets.getGameAtlas().findRegion("new_high_score"));
							highScoreBadge.setTouchable(Touchable.disabled);
							highScoreBadge.setPosition(badgeX, badgeY);
							highScoreBadge.setOrigin(Align.center);
							highScoreBadge.setScale(0.6f);
							highScoreBadge.setColor(1f, 1f, 1f, 0f);
							content.addActor(highScoreBadge);
							// The badge fades in, then flies to a fixed spot while scaling up and
							// spinning two full turns.
							highScoreBadge.addAction(Actions.sequence(Actions.alpha(1, 0.1f),
									Actions.parallel(Actions.moveTo(462, 680, 0.5f),
											Actions.scaleTo(1f, 1f, 0.5f),
											Actions.rotateBy(720, 0.5f)), Actions.run(new Runnable() {
										@Override
										public void run() {
											SoundManager.getInstance().getEffect(SoundEffect.MakeSpecial);
										}
									})));
						}
					})));
				}

				float x = panel.getX() + (panel.getWidth() - 92) / 2;
				if (starCount >= 1) {
					// Star delays of 0, 0.4 and 0.8 s make them appear left to right. The
					// positions and angles match the inactive stars placed in buildContent.
					spawnActiveStar(x - 80, panel.getY() + 651, 0f, STAR_ANGLE, .8f);
				}
				if (starCount >= 2) {
					spawnActiveStar(x, panel.getY() + 664, .4f, 0f, 1f);
				}
				if (starCount >= 3) {
					spawnActiveStar(x + 80, panel.getY() + 651, .8f, -STAR_ANGLE, .8f);
				}

				// Two seconds after the stars, the rate prompt may appear. Unless it is forced, it
				// appears only on level 12 or on multiples of 10 above 10, and only if
				// "dontshowagain" is unset and no video was offered. In every case it is limited
				// to 20 showings in total.
				addAction(Actions.sequence(Actions.delay(2), Actions.run(new Runnable() {
					@Override
					public void run() {
						if (!Prefs.isRateDialogForced()) {
							if (Prefs.getBoolean("dontshowagain") || (levelInfo.number != 12
									&& (!(levelInfo.number % 10 == 0) || levelInfo.number <= 10))
									|| videoOffered) {
								return;
							}
						}

						if (Prefs.getInt("ShowRateCount", 0) >= 20) {
							return;
						}
						Prefs.putInt("ShowRateCount", Prefs.getInt("ShowRateCount", 0) + 1);
						Prefs.flush();
						showRateDialog();
					}
				})));
			}

			// Inside the counting branch but after the state switch, so the final exact score is
			// still written on the frame that ends the count.
			scoreText.setText(displayedPoints + "");
		}
	}

	@Override
	protected void onBack() {
		// Returns to the level screen only when a parent screen is set.
		if (parentScreen != null) {
			PlatformHub.getInstance().changeScreen(TrackingEvent.LEVEL);
		}
	}
}
