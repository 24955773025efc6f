package app.ui;

import i3.CellData;
import ui.widgets.Assets;

public class CellView extends w2.e_2 {
    public CellView(CellData cellData) {
        // X2 cells skip the key icon and cell-type updates. Both the x2 image and the effect carry
        // CELL_TYPE_TAG, and findChildByTag returns only the first match, so a later tag lookup
        // reaches only one of them.
        if (cellData.cellType == CellData.CellType.X2) {
            d2.n_2.a_2 titleRegion = Assets.getGameAtlas().l("cell_x2");
            // When the region is missing, only the effect is added.
            if (titleRegion != null) {
                SpriteImage titleImage = new SpriteImage(titleRegion, 70, 70);
                titleImage.u0("CELL_TYPE_TAG");
                F0(titleImage);
            }
            addX2Effect();
        } else {
            updateKeyIcon(cellData);
            updateCellType(cellData);
        }
        r0(70, 70);
    }

    private void addX2Effect() {
        EffectActor effectActor = new EffectActor("effects/x2.xml", Assets.getParticleAtlas());
        effectActor.m0(0, -30);
        effectActor.u0("CELL_TYPE_TAG");
        F0(effectActor);
    }

    /**
     * The first child with this tag is removed before anything is added, so repeated calls replace
     * the icon instead of stacking. With newState false the call only removes.
     */
    private void addScaledIcon(boolean newState, String tag, String regionName) {
        w2.b_2 oldIcon = findChildByTag(tag);
        if (oldIcon != null) oldIcon.a0();
        if (newState) {
            d2.n_2.a_2 iconRegion = Assets.getGameAtlas().l(regionName);
            if (iconRegion != null) {
                SpriteImage iconImage = new SpriteImage(iconRegion);
                iconImage.k0(1);
                float cellTypeScale = 0.3f;
                iconImage.p0(cellTypeScale);
                // The offsets are computed after p0(0.3f), so they use the I() and x() read at
                // that scale. cellTypeScale is also the third argument of the y action below.
                iconImage.m0((70 - iconImage.I()) / 2, (70 - iconImage.x()) / 2);
                iconImage.u0(tag);
                F0(iconImage);
                iconImage.j(x2.a_2.y(0.7777778f, 0.7777778f, cellTypeScale));
            }
        }
    }

    /**
     * Same replace-by-tag rule as addScaledIcon, but with a fixed 0.7777778 scale and no action.
     */
    private void addIcon(boolean newState, String tag, String regionName) {
        w2.b_2 oldIcon = findChildByTag(tag);
        if (oldIcon != null) oldIcon.a0();
        if (newState) {
            d2.n_2.a_2 iconRegion = Assets.getGameAtlas().l(regionName);
            if (iconRegion != null) {
                SpriteImage iconImage = new SpriteImage(iconRegion);
                iconImage.k0(1);
                iconImage.p0(0.7777778f);
                iconImage.m0((70 - iconImage.I()) / 2, (70 - iconImage.x()) / 2);
                iconImage.u0(tag);
                F0(iconImage);
            }
        }
    }

    /**
     * Returns the first child in S0() whose H() equals the tag. Children with a null H() are
     * skipped. Returns null when nothing matches.
     */
    public w2.b_2 findChildByTag(String tag) {
        for (w2.b_2 child : S0()) {
            if (child.H() != null && child.H().equals(tag)) return child;
        }
        return null;
    }

    /**
     * Region names append the level, e.g. FindKey at level 2 uses "find_key2". Stretch ignores the
     * level. Types not listed here leave any existing CELL_TYPE_TAG child in place.
     */
    public void updateCellType(CellData cellData) {
        CellData.CellType type = cellData.cellType;
        if (type == CellData.CellType.RockBackplane) {
            addIcon(true, "CELL_TYPE_TAG", "cell_type" + cellData.level);
        } else if (type == CellData.CellType.Stretch) {
            addScaledIcon(true, "CELL_TYPE_TAG", "stretch");
        } else if (type == CellData.CellType.FindKey) {
            addIcon(true, "CELL_TYPE_TAG", "find_key" + cellData.level);
        } else if (type == CellData.CellType.Soil) {
            addIcon(true, "CELL_TYPE_TAG", "soil" + cellData.level);
        } else if (type == CellData.CellType.None) {
            w2.b_2 existing = findChildByTag("CELL_TYPE_TAG");
            if (existing != null) existing.a0();
        }
    }


    public void updateKeyIcon(CellData cellData) {
        // Any previous KEY_TAG group is removed first. For KeyType.None the method then returns
        // without adding a new one.
        w2.b_2 existingIcons = findChildByTag("KEY_TAG");
        if (existingIcons != null) {
            existingIcons.a0();
        }
        if (cellData.keyType == CellData.KeyType.None) return;
        w2.e_2 keyIcon = new w2.e_2();
        keyIcon.u0("KEY_TAG");
        F0(keyIcon);
        float iconScale = 0.7777778f;
        d2.o_2 goldIconRegion = Assets.getGameAtlas().l("celltype_gold");

        // Prepare scaled versions of gold icon
        float goldWidth = goldIconRegion.c();
        float goldHeight = goldIconRegion.b();
        switch (cellData.keyType) {
            case Key2V: {
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale, goldHeight * iconScale);
                // The icon is at x 0 and offset on the other axis by half of (140 minus its scaled
                // x()) inside a 70 by 140 group.
                goldIcon.m0(0, (140 - goldIcon.x()) / 2);
                keyIcon.F0(goldIcon);
                keyIcon.r0(70, 140);
            }
            break;
            case Key2H: {
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale, goldHeight * iconScale);
                goldIcon.j0(0, 0);
                goldIcon.o0(90);
                // This offset uses the unscaled goldHeight. For example, a height of 60 gives 60 +
                // (140 - 60) / 2 = 100.
                float width = goldHeight + (140 - goldHeight) / 2;
                goldIcon.m0(width, 0);
                keyIcon.F0(goldIcon);
                keyIcon.r0(140, 70);
            }
            break;
            case Key4: {
                // Three icons at 1.1 times the icon scale. One is at 0, one is at 140 minus its
                // width, and the third is centred on x and placed 5 below 140 minus its height.
                float gap = 5;
                float width = goldWidth * iconScale * 1.1f;
                float height = goldHeight * iconScale * 1.1f;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, width, height);
                keyIcon.F0(goldIcon);
                goldIcon.m0(0, 0);
                SpriteImage goldIcon2 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.F0(goldIcon2);
                goldIcon2.m0(140 - goldIcon2.I(), 0);
                SpriteImage goldIcon3 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.F0(goldIcon3);
                goldIcon3.m0((140 - goldIcon3.I()) / 2, 140 - goldIcon3.x() - gap);
                keyIcon.r0(140, 140);
            }
            break;
            case Key6H: {
                float gap = 15;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale * 2, goldHeight * iconScale * 2);
                goldIcon.j0(0, 0);
                goldIcon.o0(90);
                keyIcon.F0(goldIcon);
                // width is 210 and height is the unscaled goldHeight doubled. A goldHeight of 50
                // gives 100 + (210 - 100) / 2 - 30 = 125.
                float width = 70 * 3;
                float height = goldHeight * 2;
                goldIcon.m0(height + (width - height) / 2 - gap * 2, 0);
                keyIcon.r0(width, 140);
            }
            break;
            case Key6V: {
                float gap = 2;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale * 2, goldHeight * iconScale * 2);
                keyIcon.F0(goldIcon);
                // The offset uses the unscaled goldHeight minus twice the gap. A goldHeight of 50
                // gives (140 - 50) / 2 - 4 = 41.
                goldIcon.m0(0, (140 - goldHeight) / 2 - gap * 2);
                keyIcon.r0(140, 210);
            }
            break;
            case Key9: {
                // Same layout as Key4, but at 1.6 times the icon scale in 210 units with a gap of
                // 10.
                float gap = 10;
                float width = goldWidth * iconScale * 1.6f;
                float height = goldHeight * iconScale * 1.6f;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, width, height);
                keyIcon.F0(goldIcon);
                goldIcon.m0(0, 0);
                SpriteImage goldIcon2 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.F0(goldIcon2);
                goldIcon2.m0(210 - goldIcon2.I(), 0);
                SpriteImage goldIcon3 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.F0(goldIcon3);
                goldIcon3.m0((210 - goldIcon3.I()) / 2, 210 - goldIcon3.x() - gap);
                keyIcon.r0(210, 210);
            }
            break;
            // Key types not listed keep the empty KEY_TAG group added above.
            default:
                break;
        }
    }
}
