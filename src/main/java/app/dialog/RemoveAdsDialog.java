/*
 * Shows a store dialog that sells a single "remove_ads" entitlement and wires it to the libGDX pay
 * purchase manager held by the platform hub. The constructor installs billing at once. On install,
 * the manager's observer starts a purchase restore and reads localized prices into preferences and
 * the price label. Restore and purchase results change the ads-removed preference, refresh the
 * platform's ad state, disable the buy button, invoke the caller's callback and slide the dialog
 * out. Observer callbacks may arrive off the render thread, so every UI change is posted with
 * Gdx.app.postRunnable. buyButton and priceLabel stay null until buildContent runs, which is why
 * each posted task checks them.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.PlatformHub;
import audio.TextResources;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.InformationFinder;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import data.Prefs;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;

public class RemoveAdsDialog extends BaseDialog {

    /**
     * Assigned in buildContent. Purchase and restore results disable its touch so the entitlement
     * cannot be bought twice from this dialog.
     */
    private ButtonActor buyButton;
    private ScoreLabel priceLabel;
    /**
     * May be null. When present, it is called with a null actor after a completed purchase or a
     * restored "remove_ads" transaction.
     */
    private Callbacks.ActorCallback callback;

    public RemoveAdsDialog(Callbacks.ActorCallback callback) {
        this.callback = callback;
        // Billing is installed from the constructor, before the content exists, so price and
        // purchase results can arrive before or after the widgets are built.
        initBilling();
    }

    /**
     * Reads each configured product id through the purchase manager's information lookup. Ids that
     * return null or UNAVAILABLE are skipped. For each available product, its localized price is
     * stored in preferences under the product id and pushed to the price label on the render
     * thread. Because every available product writes to the same label, the last one in productIds
     * wins. The flush happens once after the loop, even when nothing was written.
     */
    private void applyOwnedProducts() {
        InformationFinder inventory = PlatformHub.getInstance().getPlatform().billing;
        if (inventory == null) {
            return;
        }

        for (String id : AudioConfig.productIds) {
            Information subscription = inventory.getInformation(id);
            if (subscription == null || subscription.equals(Information.UNAVAILABLE)) {
                continue;
            }
            Prefs.putString(id, subscription.getLocalPricing());
            // Captured in a final local so the posted runnable can read it after this loop
            // iteration has moved on.
            final String value = subscription.getLocalPricing();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (priceLabel != null) {
                        priceLabel.setText(value);
                    }
                }
            });
        }
        Prefs.flush();
    }

    /**
     * Returns silently when the platform has no purchase manager. Otherwise the result comes back
     * through the observer's handlePurchase or one of its error handlers.
     */
    private void buyProduct(String sku) {
        PurchaseManager billing = PlatformHub.getInstance().getPlatform().billing;
        if (billing == null) {
            return;
        }
        billing.purchase(sku);
    }

    /**
     * Asks the store to restore past purchases. Results come back asynchronously through
     * handleRestore.
     */
    private void loadInventory() {
        PurchaseManager billing = PlatformHub.getInstance().getPlatform().billing;
        if (billing == null) {
            return;
        }
        billing.purchaseRestore();
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        Actor bg = new DualImageButton(Assets.dialogAtlas().findRegion("dialog_small_bg"));
        bg.setPosition((640.0F - bg.getWidth()) / 2, 100);
        content.addActor(bg);

        Actor titleDeco = new ImageActor(Assets.dialogAtlas().findRegion("dialog_title_deco"));

        titleDeco.setPosition((640.0F - titleDeco.getWidth()) / 2, bg.getY() +
                bg.getHeight() - 128);
        content.addActor(titleDeco);

        ScoreLabel title = new ScoreLabel(TextResources.getInstance().getText("purchase_store"), "fntTitle");
        title.setWidth(300);
        title.setFontScale(TextResources.getInstance().getScale("title_ask_exit"));
        title.setPosition((640.0F - title.getWidth()) / 2, titleDeco.getY() - 70);
        title.setAlignment(Align.center);
        content.addActor(title);

        Actor blurBg = new DualImageButton(Assets.dialogAtlas().findRegion("blur_dialog_bg"));
        // The blurred panel starts 160 above the background's bottom. The ad image and buy button
        // are both centred horizontally inside it.
        blurBg.setPosition((640.0F - blurBg.getWidth()) / 2, bg.getY() + 160);
        content.addActor(blurBg);

        Actor imgRemoveAds = new SpriteImage(Assets.gameAtlas().findRegion("remove_ads"));
        imgRemoveAds.setPosition(blurBg.getX() + (blurBg.getWidth() - imgRemoveAds.getWidth())/2,
                blurBg.getY() + 140);
        content.addActor(imgRemoveAds);

        buyButton = new ButtonActor(Assets.gameAtlas().findRegion("btnbuy"));
        // The fixed "2$" text shows until applyOwnedProducts posts the store's localized price.
        // The 5-unit offset plus width minus 10 leaves a 5-unit inset on each side of the button.
        priceLabel = new ScoreLabel("2$", "button");
        priceLabel.setPosition(5, 25);
        priceLabel.setWidth(buyButton.getWidth() - 10);
        priceLabel.setAlignment(Align.center);
        buyButton.setPosition(blurBg.getX() + (blurBg.getWidth() - buyButton.getWidth()) / 2,
                blurBg.getY() + 20);
        content.addActor(buyButton);
        buyButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                buyProduct("remove_ads");
            }
        }));

        buyButton.addActor(priceLabel);

        ButtonActor closeBtn = new ButtonActor(Assets.gameAtlas().findRegion("PRGame_close"));

        // The close button sits 70 units in from the background's right edge and 50 units below
        // its top edge.
        closeBtn.setPosition(bg.getX() + bg.getWidth() - 70, bg.getY() + bg.getHeight() - 50);

        closeBtn.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                RemoveAdsDialog.this.runThen(Actions.run(new Runnable() {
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
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        Offer product = new Offer();
        // The single offer is registered as an entitlement, which the store treats as a one-time,
        // non-consumable purchase.
        product.setType(OfferType.ENTITLEMENT).setIdentifier("remove_ads");
        config.addOffer(product);
        config.addStoreParam("GooglePlay", "YOUR_GOOGLE_PLAY_LICENSE_KEY");

        // In gdx-pay the final true is the flag that auto-fetches product information during
        // install, which is what lets applyOwnedProducts find prices in handleInstall.
        PlatformHub.getInstance().getPlatform().billing.install(new PurchaseObserver() {
            @Override
            public void handleInstall() {
                // The restore is only requested here. Its results arrive later in handleRestore,
                // while the price lookup below runs immediately.
                loadInventory();

                applyOwnedProducts();
            }

            @Override
            public void handleRestore(Transaction[] purchases) {
                // An empty array writes nothing. Otherwise the flag starts true and is cleared by
                // any "remove_ads" transaction. With one such transaction, setAdsRemoved receives
                // false. Each matching transaction posts its own UI task, so duplicates refresh,
                // close and call back more than once.
                if (purchases.length > 0) {
                    boolean noAdsPurchase = true;
                    for (int i = 0; i < purchases.length; ++i) {
                        if (!purchases[i].getIdentifier().equals("remove_ads")) {
                            continue;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PlatformHub.getInstance().getPlatform().refreshAdsState();
                                if (buyButton != null) {
                                    buyButton.setTouchable(Touchable.disabled);
                                }

                                RemoveAdsDialog.this.runThen(Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        RemoveAdsDialog.this.close();
                                    }
                                }));

                                if (callback != null) {
                                    callback.call(null);
                                }
                            }
                        });
                        noAdsPurchase = false;
                    }
                    Prefs.setAdsRemoved(noAdsPurchase);
                    Prefs.flush();
                }
            }

            @Override
            public void handlePurchase(Transaction purchase) {
                String productID = purchase.getIdentifier();
                switch (productID){
                    case "remove_ads":
                        // Only the "remove_ads" id touches the preference and the buy button. Any
                        // other id falls through to the shared flush, message, callback and close
                        // that follow.
                        Prefs.setAdsRemoved(false);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PlatformHub.getInstance().getPlatform().refreshAdsState();
                                if (buyButton != null) {
                                    buyButton.setTouchable(Touchable.disabled);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                Prefs.flush();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The success message, the callback and the slide-out close run together
                        // on the render thread for every purchase, whatever its id.
                        PlatformHub.getInstance().getPlatform().showMessage(TextResources.getInstance().getText("purchase_success"));
                        if (callback != null) {
                            callback.call(null);
                        }
                        RemoveAdsDialog.this.runThen(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                RemoveAdsDialog.this.close();
                            }
                        }));
                    }
                });
            }


            @Override
            public void handleInstallError(Throwable error) {
            }

            @Override
            public void handleRestoreError(Throwable error) {
            }

            @Override
            public void handlePurchaseError(Throwable err) {
            }

            @Override
            public void handlePurchaseCanceled() {

            }
        }, config, true);
    }

}
