package app.ui;

import ui.widgets.Assets;

public class CoinBooster extends ButtonActor {

    private ScoreLabel countLabel;
    private int count, limit;
    private float scale;
    private String iconName;
    private boolean selected;
    SpriteImage coinIcon;

    public CoinBooster(d2.o_2 textureRegion) {
        super(textureRegion);
        selected = false;
        baseScale = 1;
        count = 0;
        scale = 1;
        iconName = "";
        initView(textureRegion);
    }

    private void initView(d2.o_2 textureRegion) {
        float boosterW = 55;
        w0(boosterW);
        // The image is centred in the fixed 55-unit width.
        image.m0((I() - image.I()) / 2, 0);
        coinIcon = new SpriteImage(Assets.mainAtlas().l("bg_number_coin"));
        coinIcon.t0(w2.i_2.disabled);
        coinIcon.m0(36, -13);
        F0(coinIcon);
        w2.b_2 boosterLabelBg = new SpriteImage(Assets.boosterAtlas().l("booster_bg"));
        boosterLabelBg.m0((I() - boosterLabelBg.I()) / 2, -17);
        F0(boosterLabelBg);
        boosterLabelBg.D0();
        countLabel = new ScoreLabel(count + "", "fntFish");
        float fscale = 0.74f;
        countLabel.M0(fscale);
        countLabel.r0(coinIcon.I(), coinIcon.x());
        countLabel.m0(coinIcon.J(), coinIcon.L() + 4);
        countLabel.K0(1);
        F0(countLabel);
        // The booster's height follows the image height.
        i0(image.x());
        k0(1);
    }

    float baseScale;

    /**
     * This pulse loops until reset clears the image's actions.
     */
    public void pulse2() {
        image.j(x2.a_2.g(x2.a_2.D(x2.a_2.z(1.3f, 1f, 0.8f, r2.f_2.x), x2.a_2.e(0.05f), x2.a_2.z(1f, 1.3f, 0.8f, r2.f_2.x))));
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        image.n();
        image.j(x2.a_2.y(1f, 1f, 0.2f));
    }

    /**
     * setCount runs first, so the visibility set below always overrides the one it sets. When
     * selected, the badge and count are hidden. Otherwise the badge is shown, and the count only
     * when it is positive.
     */
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        setCount(this.count);
        if (selected) {
            coinIcon.v0(false);
            countLabel.v0(false);
            return;
        }
        coinIcon.v0(true);
        countLabel.v0(this.count > 0);
    }

    public void setCount(int value) {
        count = value;
        countLabel.P0(count + "");
        // Until an icon name is set, only the text changes and no textures are swapped.
        if (iconName.equals("")) return;
        // At zero, the disabled textures are used and the image is re-centred, because the "_dis"
        // region may differ in size.
        if (count == 0) {
            countLabel.v0(false);
            image.L0(Assets.mainAtlas().l(iconName + "_dis"));
            coinIcon.L0(Assets.mainAtlas().l("bg_number_coin_dis"));
            image.x0((I() - image.I()) / 2);
            return;
        }
        countLabel.v0(true);
        // A selected booster with stock also shows the disabled icon.
        if (selected) {
            image.L0(Assets.mainAtlas().l(iconName + "_dis"));
        } else {
            image.L0(Assets.mainAtlas().l(iconName));
        }
        coinIcon.L0(Assets.mainAtlas().l("bg_number_coin"));
    }

    public void setLimit(int value) {
        limit = value;
    }

    public void setIconName(String name) {
        iconName = name;
    }
}
