/*
 * A booster button showing an icon over a background plate, with a coin badge that holds a count
 * label. setCount switches between normal and "_dis" regions in the main atlas from the count and
 * the selected flag, but only after setIconName has supplied a name. setSelected hides the badge
 * while selected. pulseImage starts an endless stretch animation on the icon, and reset cancels
 * it.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import ui.widgets.Assets;

public class CoinBooster extends ButtonActor {

    private ScoreLabel countLabel;
    private int count, limit;
    private float scale;
    private String iconName;
    private boolean selected;
    SpriteImage coinIcon;

    public CoinBooster(TextureRegion textureRegion) {
        super(textureRegion);
        selected = false;
        baseScale = 1;
        count = 0;
        scale = 1;
        iconName = "";
        initView(textureRegion);
    }

    private void initView(TextureRegion textureRegion) {
        float boosterW = 55;
        setWidth(boosterW);
        // Centres the icon in the fixed 55-wide button; setCount repeats this when the disabled
        // icon is swapped in.
        image.setPosition((getWidth() - image.getWidth()) / 2, 0);
        coinIcon = new SpriteImage(Assets.mainAtlas().findRegion("bg_number_coin"));
        coinIcon.setTouchable(Touchable.disabled);
        coinIcon.setPosition(36, -13);
        addActor(coinIcon);
        Actor boosterLabelBg = new SpriteImage(Assets.boosterAtlas().findRegion("booster_bg"));
        boosterLabelBg.setPosition((getWidth() - boosterLabelBg.getWidth()) / 2, -17);
        addActor(boosterLabelBg);
        // Sent to the back so the plate sits behind both the icon and the coin badge that were
        // added before it.
        boosterLabelBg.toBack();
        countLabel = new ScoreLabel(count + "", "fntFish");
        float fscale = 0.74f;
        countLabel.setFontScale(fscale);
        countLabel.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        countLabel.setPosition(coinIcon.getX(), coinIcon.getY() + 4);
        countLabel.setAlignment(Align.center);
        addActor(countLabel);
        setHeight(image.getHeight());
        setOrigin(Align.center);
    }

    float baseScale;

    /**
     * Loops forever: 0.8 s to 1.3 wide, a 0.05 s pause, then 0.8 s to 1.3 tall, alternating until
     * reset clears it.
     */
    public void pulseImage() {
        image.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.3f, 1f, 0.8f, Interpolation.sine), Actions.delay(0.05f), Actions.scaleTo(1f, 1.3f, 0.8f, Interpolation.sine))));
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        image.clearActions();
        image.addAction(Actions.scaleTo(1f, 1f, 0.2f));
    }

    /**
     * Calls setCount first so the icon drawable reflects the new selected state, then overrides
     * visibility. When selected, both badge and label are hidden; otherwise the badge shows and
     * the label shows only when count is above 0.
     */
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        setCount(this.count);
        if (selected) {
            coinIcon.setVisible(false);
            countLabel.setVisible(false);
            return;
        }
        coinIcon.setVisible(true);
        countLabel.setVisible(this.count > 0);
    }

    /**
     * Example with iconName "x": count 0 shows "x_dis", the disabled badge and no label; count 3
     * while unselected shows "x", the normal badge and the label.
     */
    public void setCount(int value) {
        count = value;
        countLabel.setText(count + "");
        // Until setIconName gives a non-empty name, only the label text changes.
        if (iconName.equals("")) return;
        if (count == 0) {
            countLabel.setVisible(false);
            image.setDrawable(Assets.mainAtlas().findRegion(iconName + "_dis"));
            coinIcon.setDrawable(Assets.mainAtlas().findRegion("bg_number_coin_dis"));
            image.setX((getWidth() - image.getWidth()) / 2);
            return;
        }
        countLabel.setVisible(!selected);
        if (selected) {
            image.setDrawable(Assets.mainAtlas().findRegion(iconName + "_dis"));
        } else {
            image.setDrawable(Assets.mainAtlas().findRegion(iconName));
        }
        coinIcon.setDrawable(Assets.mainAtlas().findRegion("bg_number_coin"));
    }

    public void setLimit(int value) {
        limit = value;
    }

    public void setIconName(String name) {
        iconName = name;
    }
}
