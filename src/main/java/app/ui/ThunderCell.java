package app.ui;

import i3.CellData;
import l3.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class ThunderCell extends w2.e_2 {
    public ThunderCell(CellData cellData) {
        r0(70, 70);
        k0(1);

        // Add individual cell background
        String keyString = cellData.getElementType().toString();
        // The region name is the element type's toString(), so every element type used here needs
        // a region of that name in the game atlas.
        SpriteImage cellImage = new SpriteImage(Assets.getGameAtlas().l(keyString), 70, 70);
        F0(cellImage);

        //地雷
        w2.e_2 landmine = new w2.e_2();
        landmine.r0(70, 70);
        landmine.k0(1);
        F0(landmine);

        float scale = 0.285f;
        SpineActor thunderActor = new SpineActor("thunder", Assets.getSpineAtlas("spine/thunder.atlas"), scale);
        //居中
        thunderActor.m0(35 - thunderActor.I() / 2, 35 - thunderActor.x() / 2);
        thunderActor.setTimeScale(AudioConfig.timeScale);
        landmine.F0(thunderActor);
        // Only orientation 2 gets b0(90); any other value leaves the landmine group unchanged.
        if (cellData.orientation == 2) {
            landmine.b0(90);
        }
    }
}
