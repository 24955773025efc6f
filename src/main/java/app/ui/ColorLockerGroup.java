package app.ui;

import audio.SoundManager;
import i3.CellData;
import java.util.ArrayList;
import java.util.List;
import ui.widgets.Assets;

public class ColorLockerGroup extends w2.e_2 {
    private List<w2.b_2> colorItems;

    public ColorLockerGroup(CellData cellData) {
        // Create locker background
        SpriteImage lockerBg = new SpriteImage(Assets.getGameAtlas().l("colorlocker"));
        lockerBg.k0(1);
        float itemScale = 0.7777778f;
        lockerBg.p0(itemScale);
        float size = 70 * 2;
        lockerBg.m0((size - lockerBg.I()) / 2, (size - lockerBg.x()) / 2);

        // Create color items group
        w2.e_2 colorItemsGroup = new w2.e_2();
        float groupSize = 70 * 2;
        colorItemsGroup.r0(groupSize, groupSize);
        colorItemsGroup.k0(1);
        F0(colorItemsGroup);

        // let locker background can rotate with color items
        colorItemsGroup.F0(lockerBg);

        colorItems = new ArrayList<>();
        // colorTypes needs at least five entries; only the first five are used. The coordinates
        // are in locker units and scaled by 0.7777778 in addColorItem, so (121, 76) becomes about
        // (94.1, 59.1).
        addColorItem(colorItemsGroup, cellData.colorTypes.get(0), 63, 119);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(1), 121, 76);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(2), 96, 4);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(3), 21, 4);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(4), 1, 76);

        float startRotation = 360;
        float duration = 15;
        colorItemsGroup.j(x2.a_2.g(x2.a_2.q(startRotation, duration)));
        r0(groupSize, groupSize);
    }



    private void addColorItem(w2.e_2 group, CellData.ColorType type, float xInLocker, float yInLocker) {
        d2.o_2 itemRegion = Assets.getGameAtlas().l("color_item");
        float itemScale = 0.7777778f;
        SpriteImage colorItem = new SpriteImage(itemRegion, itemRegion.c() * itemScale, itemRegion.b() * itemScale);
        colorItem.m0(xInLocker * itemScale, yInLocker * itemScale);
        group.F0(colorItem);
        d2.n_2.a_2 colorRegion = Assets.getGameAtlas().l(type.toString());
        SpriteImage colorIcon = new SpriteImage(colorRegion);
        colorIcon.k0(1);
        float iconScale = 0.47f;
        colorIcon.p0(iconScale);
        // The tag is the ColorType object itself. removeColorItem matches it with ==, by
        // reference.
        colorIcon.u0(type);
        // Note: Position is relative to parent (group), not absolute
        // Set colorIcon position, which is relative to colorItemsGroup
        colorIcon.m0(colorItem.J() + (colorItem.I() - colorIcon.I()) / 2, colorItem.L() + (colorItem.x() - colorIcon.x()) / 2);
        group.F0(colorIcon);
        colorItems.add(colorIcon);
    }

    /**
     * The preview holds only the locker background: no color items and no action.
     */
    public static w2.b_2 createColorLockerPreview() {
        w2.e_2 colorLockerPreview = new w2.e_2();
        float size = 70 * 2;
        colorLockerPreview.r0(size, size);

        SpriteImage lockerBg = new SpriteImage(Assets.getGameAtlas().l("colorlocker"));
        lockerBg.k0(1);
        float itemScale = 0.7777778f;
        lockerBg.p0(itemScale);
        lockerBg.m0((size - lockerBg.I()) / 2, (size - lockerBg.x()) / 2);
        colorLockerPreview.F0(lockerBg);
        return colorLockerPreview;
    }

    /**
     * Searches from the end, so the most recently added matching icon is returned first. Only the
     * list entry is dropped here; nothing is called on the actor. Returns null when the list is
     * empty or nothing matches.
     */
    public w2.b_2 removeColorItem(CellData.ColorType cellColorType) {
        if (colorItems.size() > 0) {
            for (int i = colorItems.size() - 1; i >= 0; i--) {
                if (cellColorType == colorItems.get(i).H()) {
                    w2.b_2 colorItem = colorItems.get(i);
                    colorItems.remove(i);
                    return colorItem;
                }
            }
            return null;
        }
        return null;
    }

    public void showMagicRingFlyOut() {
        // k0(1) is set before the action is queued. B().a0() runs only after the combined action
        // finishes, while the sound is requested at the start.
        k0(1);
        j(x2.a_2.C(
                x2.a_2.o(x2.a_2.q(360 * 9, 1.5f), x2.a_2.y(7, 7, 1.5f), x2.a_2.c(0, 1.4f)),
                x2.a_2.u(new Runnable() {
                    @Override
                    public void run() {
                        B().a0();
                    }
                })
        ));
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MagicRingFlyOut);
    }
}
