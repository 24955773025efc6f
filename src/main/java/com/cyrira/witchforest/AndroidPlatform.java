/*
 * Implements Platform on Android by wrapping Google Mobile Ads, store intents, package lookups and
 * the Play Games helper. The constructor starts loading one interstitial and one rewarded ad. Each
 * one sits in its field until a show request takes it, which clears the field. After it is
 * dismissed or fails to show, a new one is loaded, so at most one of each kind is held. Every ad
 * callback meant for the game goes through toGame, so game code never runs on the UI thread.
 * checkPackage writes its result to Prefs before calling back, and that order is what lets the
 * game read the stored flag in its callback.
 */
package com.cyrira.witchforest;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import audio.Platform;
import com.badlogic.gdx.Gdx;
import com.cyrira.util.MyGamePlayServices;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import data.Prefs;
import game.Callbacks;
import standin.UnpaidPurchaseManager;

/**
 * The platform on a phone: AdMob ads, the Play Store, Play Games through MyGamePlayServices,
 * sharing and other apps through intents, and the device's locale. Android work runs on the UI
 * thread; the game's callbacks run on the game's thread.
 */
public class AndroidPlatform extends Platform {
    // AdMob's published test units; the game's own units are not known.
    private static final String BANNER_UNIT = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_UNIT = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_UNIT = "ca-app-pub-3940256099942544/5224354917";
    /**
     * STORE and STORE_WEB are prefixes that openStorePage completes with a package name. The
     * market form targets the store app. The web form is the fallback when no app handles it, and
     * it is also the link put into shared text.
     */
    private static final String STORE = "market://details?id=";
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=";
    /**
     * The developer search pages are complete as they stand; showMoreGames passes this pair to
     * openStore unchanged.
     */
    private static final String DEVELOPER = "market://search?q=pub:Cyrira";
    private static final String DEVELOPER_WEB = "https://play.google.com/store/search?q=pub:Cyrira&c=apps";

    private final PikachuActivity activity;
    private AdView banner;
    /**
     * Null while loading, after a failed load, or once taken for showing.
     */
    private InterstitialAd interstitial;
    private RewardedAd rewarded;

    /**
     * Loading starts here so the first show request can find an ad ready.
     */
    public AndroidPlatform(PikachuActivity activity) {
        this.activity = activity;
        billing = new UnpaidPurchaseManager();
        loadInterstitial();
        loadRewarded();
    }

    private void loadInterstitial() {
        // Only success is handled. A failed load leaves the field null, so show requests go
        // straight to their closed callback.
        InterstitialAd.load(activity, INTERSTITIAL_UNIT, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitial = ad;
            }
        });
    }

    private void loadRewarded() {
        RewardedAd.load(activity, REWARDED_UNIT, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewarded = ad;
            }
        });
    }

    /** Runs the game's callback on the game's thread. */
    private static void toGame(final Callbacks.Callback callback) {
        // A null callback posts nothing; showRewardedChest relies on this for its missing
        // onClosed. postRunnable runs the callback on the game's render thread.
        if (callback != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    callback.call();
                }
            });
        }
    }

    @Override
    public void showBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on every call, so after ads are removed the banner is never shown again.
                if (!Prefs.isAdsEnabled()) {
                    return;
                }
                // Built, attached bottom-centre and loaded only once. Later calls just make the
                // same view visible.
                if (banner == null) {
                    banner = new AdView(activity);
                    banner.setAdSize(AdSize.BANNER);
                    banner.setAdUnitId(BANNER_UNIT);
                    activity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                    banner.loadAd(new AdRequest.Builder().build());
                }
                banner.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    // GONE rather than removed, so the view takes no space and can be shown again
                    // without reloading.
                    banner.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showInterstitial() {
        // A null onClosed makes toGame skip the callback.
        showInterstitial(null);
    }

    @Override
    public void showInterstitial(final Callbacks.Callback onClosed) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is copied to a local and the field is cleared below. A request arriving
                // while this ad is on screen finds null and gets its callback at once, and each
                // loaded ad is shown only once.
                final InterstitialAd ad = interstitial;
                // With no ad loaded, or with ads removed, the game gets its callback immediately
                // and carries on.
                if (ad == null || !Prefs.isAdsEnabled()) {
                    toGame(onClosed);
                    return;
                }
                interstitial = null;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Loads the next ad before handing control back to the game.
                        loadInterstitial();
                        toGame(onClosed);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // A failure to show takes the same path, reloading and calling onClosed,
                        // so the game never waits on an ad that did not appear.
                        onAdDismissedFullScreenContent();
                    }
                });
                ad.show(activity);
            }
        });
    }

    /** Shows the loaded rewarded video; onRewarded when it was watched to the end, else onClosed. */
    private void showRewarded(final Callbacks.Callback onRewarded, final Callbacks.Callback onClosed) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RewardedAd ad = rewarded;
                if (ad == null) {
                    toGame(onClosed);
                    return;
                }
                rewarded = null;
                // A one-element array, because an anonymous class can only capture effectively
                // final locals. The reward listener sets it and the dismiss handler reads it.
                final boolean[] earned = {false};
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadRewarded();
                        // Exactly one callback is posted. A video closed before the reward leaves
                        // the flag false and runs onClosed; one watched until the reward runs
                        // onRewarded.
                        toGame(earned[0] ? onRewarded : onClosed);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // The flag is still false here, so a failed show ends in onClosed.
                        onAdDismissedFullScreenContent();
                    }
                });
                ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    earned[0] = true;
                }
            });
            }
        });
    }

    @Override
    public void showRewardedVideo(final Callbacks.AdCallback callback) {
        // Splits the AdCallback's two methods into the two separate callbacks that showRewarded
        // takes.
        showRewarded(new Callbacks.Callback() {
            @Override
            public void call() {
                callback.onRewarded();
            }
        }, new Callbacks.Callback() {
            @Override
            public void call() {
                callback.onClosed();
            }
        });
    }

    @Override
    public void showRewardedChest(Callbacks.Callback onRewarded) {
        // With onClosed null, a skipped or failed video calls nothing at all.
        showRewarded(onRewarded, null);
    }

    @Override
    public void checkVideoAvailable(final Callbacks.Callback onReady) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is read on the UI thread, where showRewarded also clears it. With no
                // ad loaded, onReady is not called at all.
                if (rewarded != null) {
                    toGame(onReady);
                }
            }
        });
    }

    @Override
    public void refreshAdsState() {
        // This only hides the banner. When ads are enabled it shows nothing, and the banner
        // appears again on the next showBanner call.
        if (!Prefs.isAdsEnabled()) {
            hideBanner();
        }
        log("ads " + (Prefs.isAdsEnabled() ? "on" : "off"));
    }



    @Override
    public void showMessage(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showLeaderboard() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyGamePlayServices.getInstance().onShowLeaderboardsRequested(activity);
            }
        });
    }

    /**
     * Both the level and mode submissions pass only the best score. Level, mode, stars and
     * progress are not sent to the leaderboard.
     */
    private void submitScore(final int score) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyGamePlayServices.getInstance().submitScoreLeaderboard(activity, score);
            }
        });
    }

    @Override
    public void submitLevelScore(int bestScore, int level, boolean justUnlocked, int stars, int mode) {
        submitScore(bestScore);
    }

    @Override
    public void submitModeScore(int mode, int bestScore, int progress) {
        submitScore(bestScore);
    }

    @Override
    public void submitTotalStars(int totalStars, int mode) {
        // Star totals go only to the log on this platform.
        log("stars " + totalStars + " for mode " + mode);
    }

    /** Opens a store page in the store app, else on the store's web site. */
    private void openStore(final String page, final String webPage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // startActivity throws ActivityNotFoundException when nothing handles the market
                // scheme, and the web page is then opened instead.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)));
                }
            }
        });
    }

    private void openStorePage(String packageName) {
        openStore(STORE + packageName, STORE_WEB + packageName);
    }

    @Override
    public void rateApp() {
        // Rating opens this app's own store page, using the activity's package name.
        openStorePage(activity.getPackageName());
    }

    @Override
    public void shareResult(int score, int mode, int level, int stars, Callbacks.Callback onShared) {
        final Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "I scored " + score + " points and " + stars + " stars on level " + level
                        + " of " + activity.getString(R.string.app_name) + "! " + STORE_WEB + activity.getPackageName());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A chooser with a null title lets the player pick any app that accepts plain
                // text.
                activity.startActivity(Intent.createChooser(send, null));
            }
        });
        // Called at once on the caller's thread, before the chooser appears and whether or not
        // anything is shared.
        onShared.call();
    }

    @Override
    public void showMoreGames() {
        openStore(DEVELOPER, DEVELOPER_WEB);
    }

    @Override
    public void openPackage(final String packageName) {
        // Null when the package is not installed or has no launcher activity; the player is then
        // sent to its store page.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            openStorePage(packageName);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(launch);
                }
            });
        }
    }

    @Override
    public void checkPackage(String packageName, Callbacks.Callback onChecked) {
        boolean installed;
        // getPackageInfo throws NameNotFoundException for a package that is not installed. The
        // result is stored under "installed_" plus the package name, for example "installed_a.b"
        // for package "a.b".
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Prefs.putBoolean("installed_" + packageName, installed);
        // Flushed before the callback, so whatever onChecked does sees the stored flag.
        Prefs.flush();
        // Called directly on the caller's thread, not through toGame.
        onChecked.call();
    }
}
