package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.PlatformHub;
import audio.TextResources;
import common.Callbacks;
import common.Prefs;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;

public class RemoveAdsDialog extends BaseDialog {

    private ButtonActor buyButton;
    private ScoreLabel priceLabel;
    private Callbacks.Completion callback;

    public RemoveAdsDialog(Callbacks.Completion callback) {
        this.callback = callback;
        initBilling();
    }

    private void applyOwnedProducts() {
        u2.c_2 inventory = PlatformHub.get().services().billing;
        if (inventory == null) {
            return;
        }

        for (String id : AudioConfig.productIds) {
            u2.b_2 subscription = inventory.d(id);
            if (subscription == null || subscription.equals(u2.b_2.h)) {
                continue;
            }
            Prefs.putString(id, subscription.a());
            final String value = subscription.a();
            u1.i_2.a.u(new Runnable() {
                @Override
                public void run() {
                    if (priceLabel != null) {
                        priceLabel.setText(value);
                    }
                }
            });
        }
        Prefs.commit();
    }

    private void buyProduct(String sku) {
        u2.f_2 billing = PlatformHub.get().services().billing;
        if (billing == null) {
            return;
        }
        billing.b(sku);
    }

    private void loadInventory() {
        u2.f_2 billing = PlatformHub.get().services().billing;
        if (billing == null) {
            return;
        }
        billing.c();
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        w2.b_2 bg = new DualImageButton(Assets.dialogAtlas().findRegion("dialog_small_bg"));
        bg.m0((640.0F - bg.I()) / 2, 100);
        content.addActor(bg);

        w2.b_2 titleDeco = new ImageActor(Assets.dialogAtlas().findRegion("dialog_title_deco"));

        titleDeco.m0((640.0F - titleDeco.I()) / 2, bg.L() +
                bg.x() - 128);
        content.addActor(titleDeco);

        ScoreLabel title = new ScoreLabel(TextResources.get().getString("purchase_store"), "fntTitle");
        title.setWidth(300);
        title.setFontScale(TextResources.get().getMessage("title_ask_exit"));
        title.m0((640.0F - title.I()) / 2, titleDeco.L() - 70);
        title.setAlignment(1);
        content.addActor(title);

        w2.b_2 blurBg = new DualImageButton(Assets.dialogAtlas().findRegion("blur_dialog_bg"));
        blurBg.m0((640.0F - blurBg.I()) / 2, bg.L() + 160);
        content.addActor(blurBg);

        w2.b_2 imgRemoveAds = new SpriteImage(Assets.gameAtlas().findRegion("remove_ads"));
        imgRemoveAds.m0(blurBg.J() + (blurBg.I() - imgRemoveAds.I())/2,
                blurBg.L() + 140);
        content.addActor(imgRemoveAds);

        buyButton = new ButtonActor(Assets.gameAtlas().findRegion("btnbuy"));
        priceLabel = new ScoreLabel("2$", "button");
        priceLabel.m0(5, 25);
        priceLabel.setWidth(buyButton.I() - 10);
        priceLabel.setAlignment(1);
        buyButton.m0(blurBg.J() + (blurBg.I() - buyButton.I()) / 2,
                blurBg.L() + 20);
        content.addActor(buyButton);
        buyButton.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                buyProduct("remove_ads");
            }
        }));

        buyButton.addActor(priceLabel);

        ButtonActor closeBtn = new ButtonActor(Assets.gameAtlas().findRegion("PRGame_close"));

        closeBtn.m0(bg.J() + bg.I() - 70, bg.L() + bg.x() - 50);

        closeBtn.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                RemoveAdsDialog.this.runThen(x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        RemoveAdsDialog.this.close();
                    }
                }));
            }
        }));
        content.addActor(closeBtn);
    }

    public void initBilling() {
        u2.g_2 config = new u2.g_2();
        u2.d_2 product = new u2.d_2();
        product.e(u2.e_2.ENTITLEMENT).d("remove_ads");
        config.a(product);
        config.b("GooglePlay", "YOUR_GOOGLE_PLAY_LICENSE_KEY");

        PlatformHub.get().services().billing.e(new u2.h_2() {
            @Override
            public void c() {
                loadInventory();

                applyOwnedProducts();
            }

            @Override
            public void e(u2.i_2[] purchases) {
                if (purchases.length > 0) {
                    boolean noAdsPurchase = true;
                    for (int i = 0; i < purchases.length; ++i) {
                        if (!purchases[i].a().equals("remove_ads")) {
                            continue;
                        }
                        u1.i_2.a.u(new Runnable() {
                            @Override
                            public void run() {
                                PlatformHub.get().services().refreshAdsState();
                                if (buyButton != null) {
                                    buyButton.setInteractive(false);
                                }

                                RemoveAdsDialog.this.runThen(x2.a_2.u(new Runnable() {
                                    @Override
                                    public void run() {
                                        RemoveAdsDialog.this.close();
                                    }
                                }));

                                if (callback != null) {
                                    callback.accept(null);
                                }
                            }
                        });
                        noAdsPurchase = false;
                    }
                    Prefs.setAdsRemoved(noAdsPurchase);
                    Prefs.commit();
                }
            }

            @Override
            public void g(u2.i_2 purchase) {
                String productID = purchase.a();
                switch (productID){
                    case "remove_ads":
                        Prefs.setAdsRemoved(false);
                        u1.i_2.a.u(new Runnable() {
                            @Override
                            public void run() {
                                PlatformHub.get().services().refreshAdsState();
                                if (buyButton != null) {
                                    buyButton.setInteractive(false);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                Prefs.commit();
                u1.i_2.a.u(new Runnable() {
                    @Override
                    public void run() {
                        PlatformHub.get().services().showMessage(TextResources.get().getString("purchase_success"));
                        if (callback != null) {
                            callback.accept(null);
                        }
                        RemoveAdsDialog.this.runThen(x2.a_2.u(new Runnable() {
                            @Override
                            public void run() {
                                RemoveAdsDialog.this.close();
                            }
                        }));
                    }
                });
            }


            @Override
            public void a(Throwable error) {
            }

            @Override
            public void b(Throwable error) {
            }

            @Override
            public void d(Throwable err) {
            }

            @Override
            public void f() {

            }
        }, config, true);
    }

}
