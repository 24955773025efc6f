package app.dialog;

import app.ui.ButtonActor;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.TextResources;
import core.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

/**
 * A panel, not a BaseDialog, offering free coins; its button only calls closeListener, so the
 * click does nothing until setCloseListener is called.
 */
public class FreeCoinsDialog extends w2.e_2 {
    BaseDialog.State state = BaseDialog.State.None;
    private Callbacks.Callback closeListener;

    public FreeCoinsDialog() {

        buildUi();
    }

    private void buildUi() {
        w2.b_2 blurFbo=new DualImageButton(Assets.getUiAtlas().l("win_blur_bg"));
        blurFbo.m0(0,0);
        blurFbo.t0(w2.i_2.disabled);
        F0(blurFbo);
        r0(blurFbo.I(),blurFbo.x());
        w2.b_2 freeCoin= new SpriteImage(Assets.getUiAtlas().l("free_coins"));
        freeCoin.m0(-5,(blurFbo.x()-freeCoin.x())/2);
        F0(freeCoin);

        w2.b_2 free100Coin=new SpriteImage(Assets.getUiAtlas().l("txt100"));
        free100Coin.m0(freeCoin.J()+freeCoin.I()-10,freeCoin.L()+28);
        F0(free100Coin);
        ScoreLabel freeCoinText=new ScoreLabel(TextResources.getInstance().getText("free_coins"),"fntfreecoin");
        freeCoinText.M0(TextResources.getInstance().getStyle("free_coins"));
        freeCoinText.K0(1);
        freeCoinText.m0(freeCoin.J()+freeCoin.I()-27,freeCoin.L()-10);
        freeCoinText.w0(170);
        F0(freeCoinText);


        ButtonActor videoButton=WidgetFactory.buildFreeButton();
        videoButton.m0(314,25);
        videoButton.onClick(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                if (closeListener!=null)closeListener.call();
            }
        }));
        F0(videoButton);
        w2.b_2 lightAura=new SpriteImage(Assets.getEffectAtlas().l("win_item2"));
        lightAura.k0(1);
        lightAura.t0(w2.i_2.disabled);
        lightAura.j(x2.a_2.p(-1, x2.a_2.q(10,0.15f)));
        lightAura.m0(videoButton.J() +(videoButton.I()-lightAura.I())/2,videoButton.L()+(videoButton.x()-lightAura.x())/2);
        lightAura.p0(0.75f);
        I0(videoButton,lightAura);
    }

    public void setCloseListener(Callbacks.Callback closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void i(float dt) {
        super.i(dt);
        // update status of dialog
        if (state==BaseDialog.State.None && O()) {
            state=BaseDialog.State.Init;
        }
    }
}
