package app.ui;

import data.Prefs;
import ui.widgets.Assets;

public class CoinCounterTwo extends w2.e_2 {

    private ScoreLabel countLabel;
    private int count = 0;

    public CoinCounterTwo(){

        buildLayout();

    }

    public void buildLayout(){

        SpriteImage bg = new SpriteImage(Assets.getGameAtlas().l("coin_bg1"));
        bg.k0(1);
        bg.m0(3,1);
        bg.t0(w2.i_2.disabled);

        F0(bg);

        r0(bg.I(), bg.x());
        F0(bg);

        // The label starts from the stored coin total. Later changes reach it only through
        // setCount, which does not write Prefs.
        count = Prefs.getCoins();
        countLabel = new ScoreLabel(count + "", "button");
        countLabel.w0(95);
        countLabel.K0(1);
        countLabel.t0(w2.i_2.disabled);
        countLabel.m0(74,15);
        F0(countLabel);

    }

    public void setCount(int count){

        this.count = count;
        countLabel.P0(count + "");

    }
}
