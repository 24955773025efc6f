package app.ui;

import game.Cell;
import ui.widgets.Assets;

public class FishItem extends w2.e_2 {
    ScoreLabel countLabel;

    public FishItem(Cell cellState) {
    }

    /**
     * Blank text is shown when the count is zero or less.
     */
    public w2.b_2 addFishSprite(Cell cellState, int x, int y) {
        countLabel.P0(cellState.count > 0 ? cellState.count + "" : " ");
        countLabel.B().j(x2.a_2.C(x2.a_2.y(1.3f, 1.3f, 0.25f), x2.a_2.y(1f, 1f, 0.1f)));
        SpriteImage fishSprite = new SpriteImage(Assets.itemAtlas().l("fish"));
        fishSprite.H0(1);
        fishSprite.p0(0.7f);
        // The sprite is centred in grid cell (x, y) of 70-unit cells. For example, x = 2 places
        // its left edge at 140 + (70 - width) / 2.
        fishSprite.m0((x * 70f) + ((70 - fishSprite.I()) / 2), (y * 70f) + ((70 - fishSprite.x()) / 2));
        F0(fishSprite);
        return fishSprite;
    }
}
