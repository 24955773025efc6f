/*
 * Shows a shop dialog for one booster type. It offers three coin-priced packs and, while
 * "one_booster_free" is unset, a fourth row with a free video button. buildContent lays out the
 * rows through addBoosterRow, and every grant path ends in buyBooster, which writes the new
 * booster count and coin balance to Prefs and refreshes the rows and coin counter. Each grant also
 * builds a flying icon through createBoosterIcon and hands it to purchaseListener. onShow counts
 * how often the dialog opens and, after enough opens, overlays a RewardedBoosterDialog whose video
 * reward follows the same steps as BoosterVideoCallback.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.CoinBooster;
import app.ui.CoinCounterOne;
import app.ui.DualImageButton;
import app.ui.ImageActor;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.PlatformHub;
import audio.TextResources;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import data.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

import java.util.ArrayList;

public class BoosterDialog extends BaseDialog {



    /**
     * Price in coins of the single pack; the larger packs are discounted multiples of it, priced
     * in buildContent.
     */
    int baseAmount=150;
    /**
     * Boosters per unit pack; "Hammer" sets it to 2, so its packs give 8, 4 and 2 instead of 4, 2
     * and 1.
     */
    int amountScale=1;
    /**
     * Receives the icon from createBoosterIcon after each grant; it may be null, and every caller
     * checks before calling it.
     */
    Callbacks.ActorCallback purchaseListener;
    /**
     * Set only when addBoosterRow builds the free row, so it stays null if "one_booster_free" was
     * already true at build time; onShow relies on that to skip its offer.
     */
    ButtonActor videoButton;
    private int videoCount=0;
    /**
     * Created in buildContent; buyBooster skips the refresh while it is still null.
     */
    private ArrayList<CoinBooster> boosterRows;
    String boosterType, iconName;
    /**
     * Created in buildContent, so buyBooster with a nonzero price needs buildContent to have run
     * first.
     */
    CoinCounterOne coinCounter;

    /**
     * "Color" raises the unit price from 150 to 250. MathUtils.random(1, maxRoll) includes both
     * ends, so a 5 comes up with one chance in 8, or one in 12 for "Color".
     */
    public BoosterDialog(String icon, String boosterType,Callbacks.ActorCallback purchaseListener) {
        this.purchaseListener=purchaseListener;
        this.boosterType=boosterType;
        this.iconName=icon;
        // maxRoll is the upper bound passed with 1 to the draw below: 12 for "Color", 8 otherwise.
        int maxRoll=8;
        if (boosterType.equals("Hammer")) {
            amountScale=2;
            maxRoll=8;
        } else if (boosterType.equals("Color")){
            baseAmount=250;
            maxRoll=12;
        }
        // a roll of 5 may offer a rewarded video, at most once every 4 hours
        videoCount= MathUtils.random(1,maxRoll);
        if (videoCount==5) {
            videoCount=0;
            long timeLastRewarded=Prefs.getLong("LastestVideoRewardedBooster",0);
            // Four hours is 1000*60*60*4 = 14,400,000 ms, which fits in an int before it is added
            // to the long. If the last reward is newer than that, the method returns with
            // videoCount left at 0 and no availability check.
            long minTime=timeLastRewarded+1000*60*60*4;
            if (System.currentTimeMillis()<minTime) return;

            // The availability answer may arrive later; its only effect is to set videoCount back
            // to 5.
            PlatformHub.getInstance().getPlatform().checkVideoAvailable(new Callbacks.Callback() {
                @Override
                public void call() {
                    videoCount=5;
                }
            });
        }
    }

    /**
     * Adds amount to the stored count for boosterType, deducts coin and records it as spent, then
     * flushes before touching the UI. Example: buying the 4-pack at 480 coins with 1000 coins and
     * none stored leaves 4 boosters and 520 coins. Free grants pass coin 0, which leaves the
     * balance unchanged and skips the counter refresh and the purchase log.
     */
    final void buyBooster(int amount,int coin, String boosterType) {
        int count=Prefs.getInt(boosterType);
        Prefs.putInt(boosterType, count+amount);
        Prefs.addCoins(-coin);
        Prefs.addSpentCoins(coin);
        Prefs.flush();
        // Every row shows the same booster type, so each row gets the same fresh count.
        if (boosterRows !=null)
        for (CoinBooster booster : boosterRows) {
            booster.setCount(Prefs.getInt(boosterType, 0));
        }
        if (coin>0) {
            coinCounter.setCount(Prefs.getCoins());
            PlatformHub.getInstance().getPlatform().logEvent("my_game","buy_booster", boosterType);
        }
    }
    /**
     * Centres the reward icon on boosterButton's local origin, converted to stage coordinates. The
     * icon is added to this dialog rather than the row, so it stays even when videoButton is
     * removed right after.
     */
    final Actor createBoosterIcon(Actor boosterButton) {
            Group button=new Group();
            Vector2 pos= boosterButton.localToStageCoordinates(new Vector2(0,0));
            Actor icon=new SpriteImage(Assets.getGameAtlas().findRegion(iconName));
            button.addActor(icon);
            button.setSize(icon.getWidth(),icon.getHeight());
            button.setPosition(pos.x- button.getWidth()/2, pos.y- button.getHeight()/2);

            Actor lightAura=new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
            lightAura.setOrigin(Align.center);
            // Spins 10 degrees every 0.15 s, about 67 degrees a second, for as long as the actor
            // lives.
            lightAura.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(10,0.15f)));
            // Centres the aura on the icon, 9 units higher; the 0.8 scale applies around the
            // centre origin set above.
            lightAura.setPosition( (button.getWidth()-lightAura.getWidth())/2,(button.getHeight()-lightAura.getHeight())/2+9);
            lightAura.setScale(0.8f);
            lightAura.setTouchable(Touchable.disabled);
            // Index 0 draws the aura behind the icon, and it takes no touches.
            button.addActorAt(0,lightAura);
            addActor(button);
            return button;
    }

    /**
     * Builds one row: a background, the current count, an "x"+reward label, and either a free
     * video button (when coin is 0) or a price button. reward is the number of boosters granted
     * and coin the price.
     */
    private void addBoosterRow(float x, float y,int coin, int reward,final String boosterType, String boosterIcon) {
        Group row=new Group();
        row.setPosition(x,y);
        content.addActor(row);

        Actor background=new SpriteImage(Assets.getUiAtlas().findRegion("blur_pause_bg"),450,100);
        row.addActor(background);

        CoinBooster booster=new CoinBooster(Assets.getUiAtlas().findRegion(boosterIcon));
        booster.setTouchable(Touchable.enabled);
        booster.setCount(Prefs.getInt(boosterType,0));
        booster.setPosition(35,23);
        row.addActor(booster);
        // Registered so that buyBooster can refresh this row's count.
        boosterRows.add(booster);

        Actor numberLabel=new ScoreLabel("x"+reward, "mission_number");
        numberLabel.setPosition(127-2,26);
        row.addActor(numberLabel);

        if (coin==0) {
            videoButton= WidgetFactory.buildFreeButton();
            videoButton.setPosition(300-5,3);
            videoButton.setOrigin(Align.center);
            // The free button starts a BoosterVideoTask, whose callback grants one booster at no
            // cost.
            videoButton.onClick(Actions.run(new BoosterVideoTask(this,boosterType)));
            row.addActor(videoButton);
        } else {
            final ButtonActor coinButton= WidgetFactory.buildCoinCountButton(coin);
            coinButton.setOrigin(Align.bottomLeft);
            coinButton.setPosition(300-45+10,5);
            coinButton.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // With too few coins the click is ignored and nothing is shown.
                    if (Prefs.getCoins()<coin) return;
                    final ScoreLabel label= new ScoreLabel("-"+coin+" "+TextResources.getInstance().getText("coins"),"dialog_text");
                    label.setTextScale(0.8f);
                    // The "-N coins" label starts at the button's origin, converted into content
                    // coordinates because the label is added to content.
                    Vector2 pos= coinButton.localToActorCoordinates(content,new Vector2(0,0));
                    label.setPosition(pos.x, pos.y);
                    WidgetFactory.animateLabelSlideIn(label,0.7f,100);
                    content.addActor(label);
                    // Grants reward boosters for coin, then passes a new icon built at this button
                    // to the listener.
                    buyBooster(reward,coin,boosterType);
                    if (purchaseListener!=null) purchaseListener.call(createBoosterIcon(coinButton));
                }
            }));
            row.addActor(coinButton);
        }

    }

    @Override
    protected void onShow() {
        super.onShow();
        // Counts dialog opens. The value read is the one from before this open, so the offer below
        // needs at least five earlier opens, which makes the sixth open the first eligible one.
        final int countWatchedVideo=Prefs.getInt("countWatchVideoForFreeOnBooster",0);
        Prefs.putInt("countWatchVideoForFreeOnBooster",countWatchedVideo+1);
        Prefs.flush();
        PlatformHub.getInstance().getPlatform().checkVideoAvailable(new Callbacks.Callback() {
            @Override
            public void call() {
                // Also needs "launch_count" of at least 3. The counter resets only when the offer
                // is actually shown, so opens keep adding up until then.
                if (countWatchedVideo >=5 && Prefs.getInt("launch_count")>=3) {
                    // A null videoCount here means no free row was built, so no free offer is
                    // made.
                    if (videoButton == null) return;
                    Prefs.putInt("countWatchVideoForFreeOnBooster",0);
                    Prefs.flush();
                    // show free booster
                    RewardedBoosterDialog dialog = new RewardedBoosterDialog(iconName, new Callbacks.Callback() {
                        @Override
                        public void call() {
                            // Accepting plays a rewarded video; only onRewarded grants a booster,
                            // and closing the video gives nothing.
                            PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                                @Override
                                public void onRewarded() {
                                    // createBoosterIcon reads videoButton, so it runs before
                                    // videoButton.remove().
                                    if (purchaseListener != null)
                                        purchaseListener.call(createBoosterIcon(videoButton));
                                    if (videoButton != null) videoButton.remove();
                                    Prefs.putBoolean("one_booster_free", true);
                                    // Stamps the time that the constructor's four-hour check
                                    // reads.
                                    Prefs.putLong("LastestVideoRewardedBooster", System.currentTimeMillis());
                                    buyBooster(1, 0, boosterType);
                                }

                                @Override
                                public void onClosed() {

                                }
                            });
                        }
                    });
                    // Added last to this dialog, so it draws above the rows.
                    addActor(dialog);
                }
            }
        });
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("BuyOneBoosterTypeDlg");
        Actor textureBg=new DualImageButton(Assets.getUiAtlas().findRegion("dialog_pause_bg"));
        textureBg.setPosition((640-textureBg.getWidth())/2,0);
        content.addActor(textureBg);

        Actor deco=new ImageActor(Assets.getUiAtlas().findRegion("dialog_title_deco"));
        deco.setPosition((640-deco.getWidth())/2,textureBg.getY()+textureBg.getHeight()-128);
        content.addActor(deco);


        //title
        final ScoreLabel titleLabel=new ScoreLabel(TextResources.getInstance().getText("buy_booster"),"fntTitle");
        titleLabel.setWidth(300);
        titleLabel.setFontScale(TextResources.getInstance().getScale("buy_booster_title"));
        titleLabel.setPosition((640-titleLabel.getWidth())/2,deco.getY()-60);
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);

        final ButtonActor backButton= WidgetFactory.buildGreenIconButton(Assets.getUiAtlas().findRegion("back_icon"));
        backButton.setPosition(17,textureBg.getY()+textureBg.getHeight()-10);
        content.addActor(backButton);
        backButton.setOrigin(Align.topLeft);
        backButton.setScale(0.8f);
        backButton.onClick(Actions.run(new  Runnable() {
            @Override
            public void run() {
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }));
            }
        }));

        boosterRows=new ArrayList<CoinBooster>(3);


        // Rows are 105 apart; with four rows, firstRowY drops by half a row (52.5) to keep the block
        // placed as with three.
        float x=textureBg.getX()+95;
        float firstRowY=textureBg.getY()+360;
        if (!Prefs.getBoolean("one_booster_free"))firstRowY-=52.5f;
        // Default prices: 4 boosters for (int)(150*4*0.8) = 480, 2 for (int)(150*2*0.9) = 270, and
        // 1 for 150. For "Color" they are 800, 450 and 250.
        addBoosterRow(x,firstRowY,(int)(baseAmount*4*0.8),4*amountScale,boosterType,iconName);
        addBoosterRow(x,firstRowY+105,(int)(baseAmount*2*0.9),2*amountScale,boosterType,iconName);
        addBoosterRow(x,firstRowY+105*2, baseAmount,amountScale,boosterType,iconName);
        if (!Prefs.getBoolean("one_booster_free"))addBoosterRow(x,firstRowY+105*3,0,1,boosterType,iconName);

        coinCounter=new CoinCounterOne();
        coinCounter.setPosition(640-coinCounter.getWidth()-5,backButton.getY()+backButton.getHeight()-coinCounter.getHeight());
        content.addActor(coinCounter);
        // toBack moves the counter below content's other actors in draw order.
        coinCounter.toBack();
    }

    /**
     * Only notifies the platform that the dialog closed.
     */
    @Override
    protected void onHide() {
        PlatformHub.getInstance().getPlatform().onDialogClosed();
    }
}
