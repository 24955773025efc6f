/*
 * Builds a self-sized panel showing a free-coins offer: a coin image, a "100" image, a caption and
 * a free button circled by a spinning aura. The panel's size is the background's, and every part
 * is placed in its local coordinates. Clicks go to the claim listener, and act moves state from
 * None to Init the first time the panel updates while attached to a parent.
 */
package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.TextResources;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

/**
 * A panel, not a BaseDialog, offering free coins; its button only calls claimListener, so the
 * click does nothing until setClaimListener is called.
 */
public class FreeCoinsDialog extends Group {
    /**
     * Starts at None; only act changes it, and only to Init.
     */
    BaseDialog.State state = BaseDialog.State.None;
    private Callbacks.Callback claimListener;

    public FreeCoinsDialog() {

        buildUi();
    }

    private void buildUi() {
        Actor blurFbo=new DualImageButton(Assets.getUiAtlas().findRegion("win_blur_bg"));
        blurFbo.setPosition(0,0);
        // The background takes no touches.
        blurFbo.setTouchable(Touchable.disabled);
        addActor(blurFbo);
        setSize(blurFbo.getWidth(),blurFbo.getHeight());
        Actor freeCoin= new SpriteImage(Assets.getUiAtlas().findRegion("free_coins"));
        // The coin image is centred vertically and sticks out 5 units past the panel's left edge.
        freeCoin.setPosition(-5,(blurFbo.getHeight()-freeCoin.getHeight())/2);
        addActor(freeCoin);

        Actor free100Coin=new SpriteImage(Assets.getUiAtlas().findRegion("txt100"));
        free100Coin.setPosition(freeCoin.getX()+freeCoin.getWidth()-10,freeCoin.getY()+28);
        addActor(free100Coin);
        ScoreLabel freeCoinText=new ScoreLabel(TextResources.getInstance().getText("free_coins"),"fntfreecoin");
        freeCoinText.setFontScale(TextResources.getInstance().getScale("free_coins"));
        freeCoinText.setAlignment(Align.center);
        freeCoinText.setPosition(freeCoin.getX()+freeCoin.getWidth()-27,freeCoin.getY()-10);
        // The caption is centred within a 170-unit width, starting 27 units before the coin
        // image's right edge.
        freeCoinText.setWidth(170);
        addActor(freeCoinText);


        ButtonActor videoButton=WidgetFactory.buildFreeButton();
        videoButton.setPosition(314,25);
        videoButton.onClick(Actions.run(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the click is ignored.
                if (claimListener!=null)claimListener.call();
            }
        }));
        addActor(videoButton);
        Actor lightAura=new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"));
        lightAura.setOrigin(Align.center);
        lightAura.setTouchable(Touchable.disabled);
        lightAura.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(10,0.15f)));
        lightAura.setPosition(videoButton.getX() +(videoButton.getWidth()-lightAura.getWidth())/2,videoButton.getY()+(videoButton.getHeight()-lightAura.getHeight())/2);
        lightAura.setScale(0.75f);
        // addActorBefore draws the aura under the button. It is centred on the button, scaled to
        // 0.75, and spins 10 degrees every 0.15 s.
        addActorBefore(videoButton,lightAura);
    }

    public void setClaimListener(Callbacks.Callback claimListener) {
        this.claimListener = claimListener;
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        // update status of dialog
        if (state==BaseDialog.State.None && hasParent()) {
            state=BaseDialog.State.Init;
        }
    }
}
