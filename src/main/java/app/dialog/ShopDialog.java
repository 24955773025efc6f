/*
 * Shop dialog that pauses the level while open and lists four coin-priced boosters, a coin counter
 * and a free-coins panel. buildContent pauses the game screen, counts shop opens and shows a
 * banner. onHide resumes the level and hides the banner. A purchase deducts coins from Prefs at
 * once and floats a "-price" toast that refreshes the counter when it ends. Coin rewards fly ten
 * coin sprites to the counter and credit the amount when the last one lands. afterShow counts
 * visits and, inside the interstitial callback, may add a rewarded-video offer.
 */
package app.dialog;

import app.screen.PlayScreen;
import app.ui.CoinBooster;
import app.ui.CoinCounterOne;
import app.ui.DualImageButton;
import app.ui.ButtonActor;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import data.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class ShopDialog extends BaseDialog {
    private PlayScreen gameScreen;
    private boolean videoOffered = false; // set once the video offer has been shown
    /**
     * Slid out and cleared in the rewarded-video callback when non-null.
     */
    private Group pendingCoinGroup; // hold over group to slide out
    /**
     * Holds the "Shop_Launch" count after this open's increment.
     */
    int launchCount;
    /**
     * Created in buildContent. The coin animations refresh it, and reward callbacks use its stage
     * position as the coin target, so buildContent must have run first.
     */
    CoinCounterOne coinCounter;

    public ShopDialog(PlayScreen gameScreen) {
        this.gameScreen = gameScreen;
        // Logs the visit when the dialog is constructed, before any content is built.
        PlatformHub.getInstance().getPlatform().logEvent("visit_shop", "shop", "ShopDlg");
    }

    // coin spawning group
    private void spawnCoinShower(float targetX, float targetY, int amount) {
        Group group = new Group();
        // Added to the dialog itself rather than content, so the mask and coins draw over the
        // whole shop.
        addActor(group);

        // add mask
        Actor mask = new SpriteImage(Assets.uiAtlas().findRegion("blur"));
        // The mask covers the game screen's full size behind the coins.
        mask.setSize(gameScreen.getWidth(), gameScreen.getHeight());
        group.addActor(mask);

        float centerX = gameScreen.getWidth() / 2f;
        float centerY = gameScreen.getHeight() / 2f;
        int numberOfCoin = 10;
        for (int i = 0; i < numberOfCoin; i++) {
            SpriteImage img = new SpriteImage(Assets.uiAtlas().findRegion("coin"));
            img.setOrigin(Align.center);
            img.setScale(0.1f);
            // random x, y
            img.setPosition(MathUtils.random(-3, 3) * 50 + centerX, MathUtils.random(-3, 3) * 50 + centerY);
            group.addActor(img);

            // zoom
            img.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn),
                    Actions.delay(0.5f),
                    // move to target position
                    Actions.moveTo(targetX, targetY, 0.4f),

                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            img.remove();
                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);

                            // call once, when only the mask is left
                            if (group.getChildren().size == 1) {
                                group.remove();
                                Prefs.addCoins(amount);
                                Prefs.flush();
                                coinCounter.setCount(Prefs.getCoins());
                            }
                        }
                    })
            ));
        }
    }

    // show coin decrement
    private void showCoinDelta(float x, float y, int delta) {
        // The toast fades in over 0.2 s while rising 150 units over 0.8 s, then removes itself.
        // The counter is refreshed from Prefs only then, although the coins were already deducted.
        final Group toastGroup = new Group();
        toastGroup.setPosition(x, y);
        toastGroup.setColor(1, 1, 1, 0);
        toastGroup.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.alpha(1, 0.2f),
                        Actions.moveBy(0, 150, 0.8f)
                ),
                Actions.run(
                        new Runnable() {
                            @Override
                            public void run() {
                                toastGroup.remove();
                                coinCounter.setCount(Prefs.getCoins());
                            }
                        }
                )
        ));
        content.addActor(toastGroup);

        // Only non-negative values get a "+"; -150 shows as "-150" and 0 as "+0".
        String deltaText = "+" + delta;
        if (delta < 0)
            deltaText = "" + delta; // already has '-'

        Actor txt = new ScoreLabel(deltaText, "dialog_text");
        toastGroup.addActor(txt);

        Actor img = new ImageActor(Assets.uiAtlas().findRegion("coin"));
        // The coin icon goes 10 units right of the text.
        img.setPosition(txt.getWidth() + 10, 0);
        toastGroup.addActor(img);


    }

    @Override
    protected void onHide() {
        // Resumes the level paused in buildContent, guarded for a null screen.
        if (gameScreen != null)
            gameScreen.resumeLevel();
        // Ẩn bottom banner khi đóng shop và quay lại gameplay
        PlatformHub.getInstance().getPlatform().hideBanner();
    }

    // pay coins for a booster and update its counter
    private void buyBooster(int amount, int price, String boosterName, CoinBooster boosterCounter) {
        // The balance is not checked here; the click handler in addBoosterItem checks it first.
        // Example: owning 3 Hammers and buying 2 for 150 stores 5, takes 150 coins and adds 150 to
        // coins spent.
        int oldCount = Prefs.getInt(boosterName);
        oldCount += amount;
        Prefs.putInt(boosterName, oldCount);

        Prefs.addCoins(-price);
        Prefs.addSpentCoins(price);
        Prefs.flush();

        // The counter shows the stored value read back, not the local sum.
        boosterCounter.setCount(Prefs.getInt(boosterName, 0));

        PlatformHub.getInstance().getPlatform().logEvent("my_game", "buy_booster", boosterName);
    }

    private void flashUnaffordable(ButtonActor btn, int times) {
        // Each repeat dims the button to 0.3 alpha and restores it, taking 0.3 s.
        btn.addAction(Actions.repeat(times, Actions.sequence(Actions.alpha(0.3f, 0.15f), Actions.alpha(1, 0.15f))));
    }

    @Override
    protected void afterShow() {
        super.afterShow();

        // offer 100 coins for a video once the shop has been opened often enough
        final int watchCount = Prefs.getInt("countWatchVideoFor100ShopCoins", 0);
        Prefs.putInt("countWatchVideoFor100ShopCoins", watchCount + 1);
        Prefs.flush();

        // The offer check runs only when the platform invokes this interstitial callback.
        PlatformHub.getInstance().getPlatform().showInterstitial(new Callbacks.Callback() {
            @Override
            public void call() {
                // The offer needs at least five earlier visits since the last reset and a
                // "launch_count" of at least 3.
                if (watchCount >= 5 && Prefs.getInt("launch_count") >= 3) {
                    videoOffered = true;
                    // Reset so the offer needs another five visits; claiming the free coins also
                    // resets it.
                    Prefs.putInt("countWatchVideoFor100ShopCoins", 0);
                    Prefs.flush();

                    // The reward dialog's callback starts the rewarded video, and onRewarded sends
                    // 100 coins to the counter.
                    final RewardedCoinsDialog rewardDialog = new RewardedCoinsDialog(
                            new Callbacks.Callback() {
                                @Override
                                public void call() {
                                    PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                                        @Override
                                        public void onRewarded() {
                                            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                                            Vector2 p = coinCounter.localToStageCoordinates(new Vector2(0, 0));
                                            spawnCoinShower(p.x, p.y, 100);

                                            // slide out dialog group and remove later
                                            if (pendingCoinGroup != null) {
                                                WidgetFactory.slideOutToRight(pendingCoinGroup, Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pendingCoinGroup.remove();
                                                        pendingCoinGroup = null;
                                                    }
                                                }));
                                            }

                                        }

                                        @Override
                                        public void onClosed() {

                                        }
                                    });
                                }
                            }
                    );

                    // Added to the shop itself rather than content.
                    ShopDialog.this.addActor(rewardDialog);
                }
            }
        });
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("ShopDlg");

        // Counts each time the content is built, stored right away.
        launchCount = Prefs.getInt("Shop_Launch") + 1;
        Prefs.putInt("Shop_Launch", launchCount);
        Prefs.flush();

        // Paired with resumeLevel in onHide.
        gameScreen.pauseLevel();

        // background
        Actor backgroundImage = new DualImageButton(Assets.gameAtlas().findRegion("dialog_pause_bg"));
        // The background sits at y = 0, and the other pieces are placed relative to its top.
        backgroundImage.setPosition((640 - backgroundImage.getWidth()) / 2, 0);
        content.addActor(backgroundImage);

        Actor titleImage = new ImageActor(Assets.gameAtlas().findRegion("dialog_title_deco"));
        titleImage.setPosition((640 - titleImage.getWidth()) / 2, backgroundImage.getY() + backgroundImage.getHeight() - 128);
        content.addActor(titleImage);

        ScoreLabel titleLabel = new ScoreLabel(TextResources.getInstance().getText("buy_booster"), "fntTitle");
        titleLabel.setWidth(300);
        titleLabel.setFontScale(TextResources.getInstance().getScale("buy_booster_title"));
        titleLabel.setPosition((640 - titleLabel.getWidth()) / 2, titleImage.getY() - 60);
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);

        // close button
        ButtonActor closeButton = WidgetFactory.buildGreenIconButton(Assets.gameAtlas().findRegion("back_icon"));
        closeButton.setPosition(17,
                backgroundImage.getY() + backgroundImage.getHeight() - 10);
        content.addActor(closeButton);
        // A top-left origin makes the 0.8 scale shrink toward the button's placed corner.
        closeButton.setOrigin(Align.topLeft);
        closeButton.setScale(0.8f);
        closeButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                runThen(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        })
                );
            }
        }));

        // booster rows
        float x = backgroundImage.getX() + 95;
        // Rows start 360 above the background's bottom. When "one_booster_free" is false they drop
        // 52.5, half the 105 row spacing.
        float y = backgroundImage.getY() + 360;

        if (!Prefs.getBoolean("one_booster_free")) {
            y -= 52.5f;
        }

        // Rows stack upward 105 apart: Hammer x2 for 150, Color x1 for 250, Thunder x1 for 150,
        // Boom x1 for 150.
        addBoosterItem(x, y, 150, 2, "Hammer", "collect_fruit");
        addBoosterItem(x, y + 105, 250, 1, "Color", "harvest");
        addBoosterItem(x, y + 210, 150, 1, "Thunder", "thunder");
        addBoosterItem(x, y + 315, 150, 1, "Boom", "bomb");

        coinCounter = new CoinCounterOne();
        // Right-aligned 5 units from the edge, with its top level with the close button's top.
        coinCounter.setPosition(640 - coinCounter.getWidth() - 5, closeButton.getY() + closeButton.getHeight() - coinCounter.getHeight());
        content.addActor(coinCounter);
        // Sent behind the other content so it draws beneath them.
        coinCounter.toBack();

        // free coins
        FreeCoinsDialog get100CoinsDialog = new FreeCoinsDialog();
        get100CoinsDialog.setPosition((640 - get100CoinsDialog.getWidth()) / 2, 130);
        content.addActor(get100CoinsDialog);
        // Claiming sends 100 coins to the counter and slides the panel out, removing it when the
        // slide ends.
        get100CoinsDialog.setClaimListener(new Callbacks.Callback() {
            @Override
            public void call() {
                // Claiming the free coins also restarts the count toward the video offer in
                // afterShow.
                Prefs.putInt("countWatchVideoFor100ShopCoins", 0);

                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                Vector2 p = coinCounter.localToStageCoordinates(new Vector2(0, 0));
                spawnCoinShower(p.x, p.y, 100);

                WidgetFactory.slideOutToRight(get100CoinsDialog, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        get100CoinsDialog.remove();
                    }
                }));
            }
        });

        // Load bottom banner cho shop khi stage đã sẵn
        PlatformHub.getInstance().getPlatform().showBanner();
    }

    /**
     * Builds one row: a background, the booster icon with the owned count, an "x amount" label and
     * a price button.
     */
    private void addBoosterItem(float x, float y, final int price, final int amount, final String itemName, String image) {
        Group group = new Group();
        group.setPosition(x, y);
        content.addActor(group);
        Actor rect = new SpriteImage(Assets.gameAtlas().findRegion("blur_pause_bg"), 450, 100);
        group.addActor(rect);

        final CoinBooster boosterCount = new CoinBooster(Assets.gameAtlas().findRegion(image));
        boosterCount.setTouchable(Touchable.enabled);
        boosterCount.setCount(
                Prefs.getInt(itemName, 0)
        );
        boosterCount.setPosition(35, 23);
        group.addActor(boosterCount);

        Actor text = new ScoreLabel("x" + amount, "mission_number");
        text.setPosition(125, 26);
        group.addActor(text);

        final ButtonActor btn = WidgetFactory.buildCoinCountButton(price);
        btn.setPosition(263, 5);
        btn.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // check if player have enough coins
                if (Prefs.getCoins() < price) {
                    flashUnaffordable(btn, 1);
                    return;
                }

                // Taken in content coordinates because showCoinDelta adds its toast to content.
                Vector2 p = btn.localToActorCoordinates(content, new Vector2(0, 0));
                buyBooster(amount, price, itemName, boosterCount);
                showCoinDelta(p.x, p.y, -price);
            }
        }));
        group.addActor(btn);
    }


}
