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
import core.Callbacks;
import core.Prefs;
import r2.Interpolation;
import r2.MathUtils;
import r2.Vector2;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;
import w2.Actor;
import w2.Group;
import w2.Touchable;
import x2.Actions;

/**
 * Booster shop. It pauses the level on build and resumes it on dismiss, buys boosters with coins
 * from Prefs, and can offer 100 coins for a rewarded video.
 */
public class ShopDialog extends BaseDialog {
    private PlayScreen gameScreen;
    private boolean rewardGranted = false; // set once the video offer has been shown
    private Group pendingCoinGroup; // hold over group to slide out
    int launchCount;
    CoinCounterOne coinCounter;

    public ShopDialog(PlayScreen gameScreen) {
        this.gameScreen = gameScreen;
        PlatformHub.getInstance().getPlatform().logEvent("visit_shop", "shop", "ShopDlg");
    }

    // coin spawning group
    private void spawnCoinShower(float tx, float ty, int amount) {
        Group group = new Group();
        F0(group);

        // add mask
        Actor mask = new SpriteImage(Assets.uiAtlas().l("blur"));
        mask.r0(gameScreen.h0(), gameScreen.e0());
        group.F0(mask);

        float fx = gameScreen.h0() / 2f;
        float fy = gameScreen.e0() / 2f;
        int numberOfCoin = 10;
        for (int i = 0; i < numberOfCoin; i++) {
            SpriteImage img = new SpriteImage(Assets.uiAtlas().l("coin"));
            img.k0(1);
            img.p0(0.1f);
            // random x, y
            img.m0(MathUtils.n(-3, 3) * 50 + fx, MathUtils.n(-3, 3) * 50 + fy);
            group.F0(img);

            // zoom
            img.j(Actions.E(
                    Actions.z(1.2f, 1.2f, 0.5f, Interpolation.Q),
                    Actions.e(0.5f),
                    // move to target position
                    Actions.k(tx, ty, 0.4f),

                    Actions.u(new Runnable() {
                        @Override
                        public void run() {
                            img.a0();
                            SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);

                            // call once, when only the mask is left
                            if (group.S0().b == 1) {
                                group.a0();
                                Prefs.addCoins(amount);
                                Prefs.flush();
                                coinCounter.setCoins(Prefs.getCoins());
                            }
                        }
                    })
            ));
        }
    }

    // show coin decrement
    private void showCoinDelta(float tx, float ty, int delta) {
        final Group toastGroup = new Group();
        toastGroup.m0(tx, ty);
        toastGroup.g0(1, 1, 1, 0);
        toastGroup.j(Actions.C(
                Actions.n(
                        Actions.c(1, 0.2f),
                        Actions.h(0, 150, 0.8f)
                ),
                Actions.u(
                        new Runnable() {
                            @Override
                            public void run() {
                                toastGroup.a0();
                                coinCounter.setCoins(Prefs.getCoins());
                            }
                        }
                )
        ));
        content.F0(toastGroup);

        // This local String named content hides the content field for the rest of the method. The
        // field is used only above.
        String content = "+" + delta;
        if (delta < 0)
            content = "" + delta; // already has '-'

        Actor txt = new ScoreLabel(content, "dialog_text");
        toastGroup.F0(txt);

        Actor img = new ImageActor(Assets.uiAtlas().l("coin"));
        img.m0(txt.I() + 10, 0);
        toastGroup.F0(img);


    }

    @Override
    protected void onDismissed() {
        // Resumes the level paused in buildContent.
        if (gameScreen != null)
            gameScreen.resumeLevel();
    }

    // pay coins for a booster and update its counter
    private void buyBooster(int amount, int price, String boosterName, CoinBooster boosterCounter) {
        int oldCount = Prefs.getInt(boosterName);
        oldCount += amount;
        Prefs.putInt(boosterName, oldCount);

        Prefs.addCoins(-price);
        Prefs.addSpentCoins(price);
        Prefs.flush();

        boosterCounter.setCount(Prefs.getIntOrDefault(boosterName, 0));

        PlatformHub.getInstance().getPlatform().logEvent("my_game", "buy_booster", boosterName);
    }

    private void flashUnaffordable(ButtonActor btn, int times) {
    }

    @Override
    protected void buildUi() {
        super.buildUi();

        // offer 100 coins for a video once the shop has been opened often enough
        final int watchCount = Prefs.getIntOrDefault("countWatchVideoFor100ShopCoins", 0);
        Prefs.putInt("countWatchVideoFor100ShopCoins", watchCount + 1);
        Prefs.flush();

        PlatformHub.getInstance().getPlatform().showInterstitial(new Callbacks.Callback() {
            @Override
            public void call() {
                // Checked only inside the interstitial callback, so the offer never appears
                // without that callback.
                if (watchCount >= 5 && Prefs.getInt("launch_count") >= 3) {
                    rewardGranted = true;
                    Prefs.putInt("countWatchVideoFor100ShopCoins", 0);
                    Prefs.flush();

                    final RewardedCoinsDialog rewardDialog = new RewardedCoinsDialog(
                            new Callbacks.Callback() {
                                @Override
                                public void call() {
                                    PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                                        @Override
                                        public void onCompleted() {
                                            SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);
                                            Vector2 p = coinCounter.V(new Vector2(0, 0));
                                            // The reward is credited by spawnCoinShower, not here.
                                            spawnCoinShower(p.a, p.b, 100);

                                            // slide out dialog group and remove later
                                            if (pendingCoinGroup != null) {
                                                WidgetFactory.slideOutToRight(pendingCoinGroup, Actions.u(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        pendingCoinGroup.a0();
                                                        pendingCoinGroup = null;
                                                    }
                                                }));
                                            }

                                        }

                                        @Override
                                        public void onFailed() {

                                        }
                                    });
                                }
                            }
                    );

                    ShopDialog.this.F0(rewardDialog);
                }
            }
        });
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("ShopDlg");

        launchCount = Prefs.getInt("Shop_Launch") + 1;
        Prefs.putInt("Shop_Launch", launchCount);
        Prefs.flush();

        // Paired with resumeLevel in onDismissed.
        gameScreen.pauseLevel();

        // background
        Actor backgroundImage = new DualImageButton(Assets.gameAtlas().l("dialog_pause_bg"));
        backgroundImage.m0((640 - backgroundImage.I()) / 2, 0);
        content.F0(backgroundImage);

        Actor titleImage = new ImageActor(Assets.gameAtlas().l("dialog_title_deco"));
        titleImage.m0((640 - titleImage.I()) / 2, backgroundImage.L() + backgroundImage.x() - 128);
        content.F0(titleImage);

        ScoreLabel titleLabel = new ScoreLabel(TextResources.getInstance().getText("buy_booster"), "fntTitle");
        titleLabel.w0(300);
        titleLabel.M0(TextResources.getInstance().getFontScale("buy_booster_title"));
        titleLabel.m0((640 - titleLabel.I()) / 2, titleImage.L() - 60);
        titleLabel.K0(1);
        content.F0(titleLabel);

        // close button
        ButtonActor closeButton = WidgetFactory.buildGreenIconButton(Assets.gameAtlas().l("back_icon"));
        closeButton.m0(17,
                backgroundImage.L() + backgroundImage.x() - 10);
        content.F0(closeButton);
        closeButton.k0(10);
        closeButton.p0(0.8f);
        closeButton.setClickAction(Actions.u(new Runnable() {
            @Override
            public void run() {
                runThen(
                        Actions.u(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        })
                );
            }
        }));

        // booster rows
        float x = backgroundImage.J() + 95;
        float y = backgroundImage.L() + 360;

        // Without "one_booster_free", all rows shift by -52.5, half the 105 spacing between rows.
        if (!Prefs.getBoolean("one_booster_free")) {
            y -= 52.5f;
        }

        // Arguments are price, amount, Prefs key and image. For example, Color gives 1 for 250
        // coins; the others cost 150.
        addBoosterItem(x, y, 150, 2, "Hammer", "collect_fruit");
        addBoosterItem(x, y + 105, 250, 1, "Color", "harvest");
        addBoosterItem(x, y + 210, 150, 1, "Thunder", "thunder");
        addBoosterItem(x, y + 315, 150, 1, "Boom", "bomb");

        coinCounter = new CoinCounterOne();
        coinCounter.m0(640 - coinCounter.I() - 5, closeButton.L() + closeButton.x() - coinCounter.x());
        content.F0(coinCounter);
        coinCounter.D0();

        // free coins
        FreeCoinsDialog get100CoinsDialog = new FreeCoinsDialog();
        get100CoinsDialog.m0((640 - get100CoinsDialog.I()) / 2, 130);
        content.F0(get100CoinsDialog);
        get100CoinsDialog.setCloseListener(new Callbacks.Callback() {
            @Override
            public void call() {
                // Claiming the free coins also restarts the count toward the video offer in
                // buildUi.
                Prefs.putInt("countWatchVideoFor100ShopCoins", 0);

                SoundManager.getInstance().play(SoundManager.SoundEffect.GetCoin);
                Vector2 p = coinCounter.V(new Vector2(0, 0));
                spawnCoinShower(p.a, p.b, 100);

                WidgetFactory.slideOutToRight(get100CoinsDialog, Actions.u(new Runnable() {
                    @Override
                    public void run() {
                        get100CoinsDialog.a0();
                    }
                }));
            }
        });

        // Load bottom banner cho shop khi stage đã sẵn
        PlatformHub.getInstance().getPlatform().showBanner();
    }

    @Override
    protected void onClose() {
        // Ẩn bottom banner khi đóng shop và quay lại gameplay
        PlatformHub.getInstance().getPlatform().hideBanner();
    }

    /**
     * itemName is also the Prefs key for the owned count, read with a default of 0.
     */
    private void addBoosterItem(float x, float y, final int price, final int amount, final String itemName, String image) {
        Group group = new Group();
        group.m0(x, y);
        content.F0(group);
        Actor rect = new SpriteImage(Assets.gameAtlas().l("blur_pause_bg"), 450, 100);
        group.F0(rect);

        final CoinBooster boosterCount = new CoinBooster(Assets.gameAtlas().l(image));
        boosterCount.t0(Touchable.enabled);
        boosterCount.setCount(
                Prefs.getIntOrDefault(itemName, 0)
        );
        boosterCount.m0(35, 23);
        group.F0(boosterCount);

        Actor text = new ScoreLabel("x" + amount, "mission_number");
        text.m0(125, 26);
        group.F0(text);

        final ButtonActor btn = WidgetFactory.buildCoinCountButton(price);
        btn.m0(263, 5);
        btn.setClickAction(Actions.u(new Runnable() {
            @Override
            public void run() {
                // check if player have enough coins
                if (Prefs.getCoins() < price) {
                    flashUnaffordable(btn, 1);
                    return;
                }

                // Position taken before buying, for the toast.
                Vector2 p = btn.S(content, new Vector2(0, 0));
                buyBooster(amount, price, itemName, boosterCount);
                showCoinDelta(p.a, p.b, -price);
            }
        }));
        group.F0(btn);
    }


}
