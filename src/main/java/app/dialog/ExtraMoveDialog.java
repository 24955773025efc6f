/*
 * Offers five extra moves when a level runs out of moves, paid for with 150 coins or a rewarded
 * video, or lets the player decline. buildContent records the attempt in Prefs and builds the
 * panel and three buttons. Each button disables content once it commits, so only one outcome is
 * reported. A grant calls resultListener.onMovesGranted with 5 and the stage point at the bottom
 * centre of the tapped button. Declining with the no button or back calls onDismissed, and the
 * button paths close the dialog through runThen.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.CoinCounterOne;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SegmentedBar;
import app.ui.SpriteImage;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import game.LevelEngine;
import data.Prefs;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

import java.util.ArrayList;

public class ExtraMoveDialog extends BaseDialog {

    /**
     * Must be non-null for the button paths, which call it directly; only onBack checks for null.
     */
    private Callbacks.ExtraMoveCallback resultListener;
    private int extraMoveCost;
    /**
     * Supplies the level number and type that key the per-level counters.
     */
    private LevelEngine moveState;
    private CoinCounterOne coinCounter;
    /**
     * Set true in the constructor; when false, no free button is built.
     */
    private boolean videoEnabled;
    private boolean closable;

    public ExtraMoveDialog(LevelEngine moveState, ArrayList<String> movableSkinIds, ArrayList<Integer> movableCounts, int extraMoveCost, Callbacks.ExtraMoveCallback resultListener) {
        super();
        this.moveState=moveState;
        this.extraMoveCost=extraMoveCost;
        this.resultListener=resultListener;
        closable=true;
        videoEnabled=true;
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("ExtraMoveDlg");
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.OutOfMoveBuyMore);
        // Number of earlier opens of this dialog for the level, keyed "extra_move_"+number.
        final int usePlusCount=Prefs.getInt("extra_move_"+moveState.number);
        int levelTypeId=LevelEngine.LevelType.toId(moveState.type);
        // count a failure only the first time the player runs out of moves on this level
        if (usePlusCount==0) {
            // The key joins the type id, "_Fail" and the level number; for example, type id 2 on
            // level 17 gives "2_Fail17". In challenge mode the level is also marked failed.
            int failCount=Prefs.getInt(levelTypeId+"_Fail"+moveState.number,0)+1;
            Prefs.putInt(levelTypeId+"_Fail"+moveState.number,failCount);
            if (Prefs.isChallengeMode()) Prefs.markChallengeFailed(moveState.number);
        }
        // The stored count rises on every open, so later opens for the same level skip the failure
        // record.
        Prefs.putInt("extra_move_"+moveState.number, usePlusCount+1);
        Prefs.flush();
        final DualImageButton blurFbo=new DualImageButton(Assets.getUiAtlas().findRegion("mission_bg"));
        blurFbo.setPosition((640-blurFbo.getWidth())/2,300);
        content.addActor(blurFbo);


        TextureRegion leftImage = new TextureRegion(Assets.getUiAtlas().findRegion("dialog_title_left"));
        leftImage.flip(true, false);

        //title
        Actor titleBar=new SegmentedBar(Assets.getUiAtlas().findRegion("dialog_title_left"),Assets.getUiAtlas().findRegion("dialog_title_center"),leftImage,300,55);
        titleBar.setPosition(blurFbo.getX()+(blurFbo.getWidth()-titleBar.getWidth())/2,blurFbo.getY()+blurFbo.getHeight()-90);
        content.addActor(titleBar);

        final ScoreLabel titleLabel=new ScoreLabel(TextResources.getInstance().getText("dlg_out_of_move"),"mission_level");
        titleLabel.setPosition(titleBar.getX(),titleBar.getY()+5);
        titleLabel.setWidth(titleBar.getWidth());
        titleLabel.setAlignment(Align.center);
        titleLabel.setFontScale(TextResources.getInstance().getScale("more_move_dlg_title"));
        content.addActor(titleLabel);

        ScoreLabel infoLabel=new ScoreLabel(TextResources.getInstance().getText("ask_extra_move"), "dialog_text");
        infoLabel.setWidth(blurFbo.getWidth()-150);
        infoLabel.setHeight(120);
        infoLabel.setAlignment(Align.center);
        infoLabel.setWrap(true);
        infoLabel.setPosition(blurFbo.getX()+75,blurFbo.getY()+100);
        infoLabel.setFontScale(TextResources.getInstance().getScale("more_move_dlg_content"));
        content.addActor(infoLabel);

        Actor addedMoveIcon=new SpriteImage(Assets.getGameAtlas().findRegion("text_5_move"));
        addedMoveIcon.setPosition(blurFbo.getX()+(blurFbo.getWidth()-addedMoveIcon.getWidth())/2,blurFbo.getY()+20);
        addedMoveIcon.setScale(0.8f);
        content.addActor(addedMoveIcon);

        coinCounter=new CoinCounterOne();
        // The price is 150 coins, both on the button and in the check below.
        final ButtonActor coinButton=WidgetFactory.buildCoinCountButton(150);
        coinButton.setOrigin(Align.bottomLeft);
        content.addActor(coinButton);
        coinButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // With fewer than 150 coins the tap is ignored and content stays touchable.
                if (Prefs.getCoins()<150) return;
                // One answer per dialog: no button takes a tap while this one plays out.
                content.setTouchable(Touchable.disabled);

                PlatformHub.getInstance().getPlatform().logEvent("my_game","extra_move","coin");

                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GetCoin);
                // Coins are deducted and flushed before the animation starts, so the charge is
                // stored before the moves are reported.
                Prefs.addCoins(-150);
                Prefs.addSpentCoins(150);
                Prefs.flush();
                coinCounter.setCount(Prefs.getCoins());
                final ScoreLabel costLabel= new ScoreLabel("-150 "+TextResources.getInstance().getText("coins"),"dialog_text");
                costLabel.setFontScale(0.9f);
                costLabel.setPosition(coinButton.getX(),coinButton.getY());

                content.addActor(costLabel);
                // The label starts invisible. The sequence fades it in over 0.1 s while it rises
                // 100 units over 0.4 s, then fades it out over 0.1 s, and only then reports the
                // moves, about half a second after the tap.
                costLabel.setColor(1,1,1,0);

                costLabel.addAction(Actions.sequence(Actions.parallel(Actions.alpha(1,0.1f),Actions.moveBy(0,100,0.4f)),Actions.alpha(0,0.1f),Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        costLabel.remove();
                        // Bottom centre of the button in stage coordinates, passed with the 5
                        // granted moves.
                        Vector2 pos=coinButton.localToStageCoordinates(new Vector2(coinButton.getWidth()/2,0));
                        resultListener.onMovesGranted(5,pos.x,pos.y);
                        runThen(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                close();
                            }
                        }));
                    }
                })));
            }
        }));
        // Positioned after its handler is attached; the x value keeps the button 20 units in from
        // the panel's right edge.
        coinButton.setPosition(blurFbo.getX()+blurFbo.getWidth()-20-coinButton.getWidth(),blurFbo.getY()-110);

        if (videoEnabled) {
            final ButtonActor videoButton= WidgetFactory.buildFreeButton();
            videoButton.setOrigin(Align.bottomLeft);
            // Centred on the panel using the scaled width, on the same row as the coin button.
            videoButton.setPosition(blurFbo.getX()+(blurFbo.getWidth()- videoButton.getWidth()* videoButton.getScaleX())/2,coinButton.getY());
            videoButton.onClick(Actions.run(new Runnable() {
                @Override
                public void run() {
                    PlatformHub.getInstance().getPlatform().logEvent("my_game","extra_move","video");
                    PlatformHub.getInstance().getPlatform().logEvent("my_ads","video_reward","extra_move");

                    PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {
                        @Override
                        public void onRewarded() {
                            // Content is disabled only when the reward arrives, so closing the
                            // video without a reward leaves the dialog usable.
                            content.setTouchable(Touchable.disabled);
                            videoButton.setVisible(false);
                            Vector2 pos=videoButton.localToStageCoordinates(new Vector2(videoButton.getWidth()/2,0));
                            resultListener.onMovesGranted(5,pos.x,pos.y);
                            runThen(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // After the close action starts, one is taken from
                                    // "video_reward_count"; only the video path does this.
                                    Prefs.putInt("video_reward_count",Prefs.getInt("video_reward_count")-1);
                                    Prefs.flush();
                                    close();
                                }
                            }));
                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                }
            }));
            content.addActor(videoButton);
        }
        // No reports onDismissed and then closes; onBack reports it the same way.
        ButtonActor noButton =WidgetFactory.buildSquareButton(TextResources.getInstance().getText("no"));
        // No sits 20 units in from the panel's left edge, on the same row as the other buttons.
        noButton.setPosition(blurFbo.getX()+20,coinButton.getY());
        noButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                PlatformHub.getInstance().getPlatform().logEvent("my_game","extra_move","no");
                content.setTouchable(Touchable.disabled);
                runThen(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // onDismissed runs inside runThen's action, just before close.
                        resultListener.onDismissed();
                        close();
                    }
                }));
            }
        }));
        content.addActor(noButton);

        coinCounter.setPosition(640-coinCounter.getWidth()-5,blurFbo.getY()+blurFbo.getHeight());
        content.addActor(coinCounter);

    }

    @Override
    protected void onBack() {
        if (resultListener !=null) resultListener.onDismissed();
    }
}
