/*
 * Shows the stored coin total over a coin_bg2 background from the coin atlas. The constructor runs
 * buildLayout, which reads Prefs.getCoins() once into count and the label; setCount later replaces
 * both.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import data.Prefs;
import ui.widgets.Assets;

public class CoinCounterOne extends Group {

    private ScoreLabel countLabel;
    private int count = 0;

    public CoinCounterOne() {
        buildLayout();
    }

    public void buildLayout() {
        SpriteImage bg = new SpriteImage(Assets.getCoinAtlas().findRegion("coin_bg2"));
        bg.setOrigin(Align.center);
        bg.setPosition(3, 1);
        bg.setTouchable(Touchable.disabled);

        addActor(bg);

        // Group size follows the background, so the label's fixed width of 95 and position of 74,
        // 15 are laid out against the background's bounds.
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        count = Prefs.getCoins();
        countLabel = new ScoreLabel(count + "", "button");
        countLabel.setWidth(95);
        countLabel.setAlignment(Align.center);
        countLabel.setTouchable(Touchable.disabled);
        countLabel.setPosition(74, 15);
        addActor(countLabel);
    }

    public void setCount(int count){
        this.count = count;
        countLabel.setText(count + "");
    }
}
