package app.ui;

import game.Cell;
import spine.SpineActor;
import ui.widgets.AudioConfig;
import ui.widgets.Assets;

public class PumpkinItem extends w2.e_2 {
    SpineActor pumpkinAnim;
    ScoreLabel countLabel;

    public PumpkinItem(Cell cellState) {
        pumpkinAnim = new SpineActor("pumpkin", Assets.loadAtlas("spine/pumpkin.atlas"), 0.195F);
        // The animation is centred across the 140-unit width that the item sets for itself at the
        // end.
        pumpkinAnim.m0((140f / 2) - (pumpkinAnim.I() / 2), 0);
        F0(pumpkinAnim);
        countLabel = new ScoreLabel(cellState.count + "", "fntBoat");
        countLabel.r0(32, 22);
        countLabel.K0(1);
        y2.d_2<ScoreLabel> lab = new y2.d_2<>(countLabel);
        lab.r0(countLabel.I(), countLabel.x());
        lab.m0(13, 17);
        lab.b1(true);
        lab.k0(1);
        F0(lab);
        r0(140f, 70f);
    }

    /**
     * The atlas is looked up again on every call. Each call returns a new sprite.
     */
    public static w2.b_2 createIcon() {
        d2.n_2 atlas = ui.widgets.Assets.loadAtlas(AudioConfig.ATLAS_DIR + "pumpkin.atlas");
        SpriteImage pumpkinIcon = new SpriteImage(atlas.l("qua bi 2"));
        return pumpkinIcon;
    }


    /**
     * A count of zero or less shows a blank label. The label bounces, and a new pumpkin sprite is
     * added on every call.
     */
    public w2.b_2 addCountSprite(Cell pumpkinItem) {
        countLabel.P0(pumpkinItem.count > 0 ? pumpkinItem.count + "" : " ");
        countLabel.B().j(x2.a_2.C(x2.a_2.y(1.3f, 1.3f, 0.25f), x2.a_2.y(1f, 1f, 0.1f)));
        d2.n_2 atlas = ui.widgets.Assets.loadAtlas(AudioConfig.ATLAS_DIR + "pumpkin.atlas");
        SpriteImage pumpkinIcon = new SpriteImage(atlas.l("qua bi 2"));
        pumpkinIcon.m0(18, 15);
        F0(pumpkinIcon);
        return pumpkinIcon;
    }
}
