/*
 * Builds a 70-by-70 board cell from a Tile and lets its overlays be swapped later. An X2 cell gets
 * a cell_x2 sprite plus a particle effect. Any other cell gets a key icon group and a cell-type
 * icon. Each overlay child is tagged through setUserObject with "CELL_TYPE_TAG" or "KEY_TAG".
 * findChildByTag finds that child so updateCellType, updateKeyIcon and the icon helpers can remove
 * the old one before adding its replacement. Key icon groups can span more than one cell, from 70
 * by 140 up to 210 by 210, while the cell itself stays 70 square.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import ui.widgets.Assets;

public class CellView extends Group {
    /**
     * The X2 branch never calls the update methods, and both its sprite and its effect carry
     * CELL_TYPE_TAG. A removal by that tag takes only one child per call, the first in child
     * order.
     */
    public CellView(Tile cellData) {
        if (cellData.cellType == Tile.CellType.X2) {
            TextureAtlas.AtlasRegion x2Region = Assets.getGameAtlas().findRegion("cell_x2");
            // When the atlas has no cell_x2 region, only the effect is added.
            if (x2Region != null) {
                SpriteImage x2Image = new SpriteImage(x2Region, 70, 70);
                x2Image.setUserObject("CELL_TYPE_TAG");
                addActor(x2Image);
            }
            addX2Effect();
        } else {
            updateKeyIcon(cellData);
            updateCellType(cellData);
        }
        // The size is fixed at 70 whatever the size of the key group added above.
        setSize(70, 70);
    }

    private void addX2Effect() {
        EffectActor effectActor = new EffectActor("effects/x2.xml", Assets.getParticleAtlas());
        // The effect sits 30 units below the cell's bottom edge.
        effectActor.setPosition(0, -30);
        effectActor.setUserObject("CELL_TYPE_TAG");
        addActor(effectActor);
    }

    /**
     * The first child with this tag is removed before anything is added, so repeated calls replace
     * the icon instead of stacking. With show false the call only removes.
     */
    private void addScaledIcon(boolean show, String tag, String regionName) {
        Actor oldIcon = findChildByTag(tag);
        if (oldIcon != null) oldIcon.remove();
        if (show) {
            TextureAtlas.AtlasRegion iconRegion = Assets.getGameAtlas().findRegion(regionName);
            if (iconRegion != null) {
                SpriteImage iconImage = new SpriteImage(iconRegion);
                iconImage.setOrigin(Align.center);
                float cellTypeScale = 0.3f;
                iconImage.setScale(cellTypeScale);
                // The offsets are computed after setScale(0.3f), so they use the getWidth() and
                // getHeight() read at that scale. cellTypeScale is also the third argument of the y action below.
                iconImage.setPosition((70 - iconImage.getWidth()) / 2, (70 - iconImage.getHeight()) / 2);
                iconImage.setUserObject(tag);
                addActor(iconImage);
                // scaleTo takes the duration as its third argument, so the icon grows from 0.3 to
                // about 0.78 over 0.3 seconds.
                iconImage.addAction(Actions.scaleTo(0.7777778f, 0.7777778f, cellTypeScale));
            }
        }
    }

    /**
     * Follows the same replace-by-tag rule as addScaledIcon, but sets the final scale of 0.7777778
     * at once with no animation. If the region is missing, the old icon is still removed and
     * nothing takes its place.
     */
    private void addIcon(boolean show, String tag, String regionName) {
        Actor oldIcon = findChildByTag(tag);
        if (oldIcon != null) oldIcon.remove();
        if (show) {
            TextureAtlas.AtlasRegion iconRegion = Assets.getGameAtlas().findRegion(regionName);
            if (iconRegion != null) {
                SpriteImage iconImage = new SpriteImage(iconRegion);
                iconImage.setOrigin(Align.center);
                iconImage.setScale(0.7777778f);
                // getWidth() and getHeight() report the unscaled size, and the origin is at the
                // centre. So the image shrinks about its middle and this offset keeps it centred
                // in the 70-unit cell.
                iconImage.setPosition((70 - iconImage.getWidth()) / 2, (70 - iconImage.getHeight()) / 2);
                iconImage.setUserObject(tag);
                addActor(iconImage);
            }
        }
    }

    /**
     * Returns the first child in getChildren() whose getUserObject() equals the tag. Children
     * with a null getUserObject() are skipped. Returns null when nothing matches.
     */
    public Actor findChildByTag(String tag) {
        for (Actor child : getChildren()) {
            if (child.getUserObject() != null && child.getUserObject().equals(tag)) return child;
        }
        return null;
    }

    /**
     * Region names join a prefix and cellData.level: a Soil tile at level 2 looks up "soil2", and
     * a RockBackplane tile at level 1 looks up "cell_type1". Types outside these five branches, X2
     * among them, leave the children untouched.
     */
    public void updateCellType(Tile cellData) {
        Tile.CellType type = cellData.cellType;
        if (type == Tile.CellType.RockBackplane) {
            addIcon(true, "CELL_TYPE_TAG", "cell_type" + cellData.level);
        } else if (type == Tile.CellType.Stretch) {
            addScaledIcon(true, "CELL_TYPE_TAG", "stretch");
        } else if (type == Tile.CellType.FindKey) {
            addIcon(true, "CELL_TYPE_TAG", "find_key" + cellData.level);
        } else if (type == Tile.CellType.Soil) {
            addIcon(true, "CELL_TYPE_TAG", "soil" + cellData.level);
        } else if (type == Tile.CellType.None) {
            // This removes only the first child with the tag.
            Actor existing = findChildByTag("CELL_TYPE_TAG");
            if (existing != null) existing.remove();
        }
    }


    /**
     * Any earlier key group is removed first, so each call leaves at most one KEY_TAG group built
     * by this method.
     */
    public void updateKeyIcon(Tile cellData) {
        Actor existingIcons = findChildByTag("KEY_TAG");
        if (existingIcons != null) {
            existingIcons.remove();
        }
        // Returning after the removal lets a None key clear the icon.
        if (cellData.keyType == Tile.KeyType.None) return;
        Group keyIcon = new Group();
        keyIcon.setUserObject("KEY_TAG");
        // The group is attached before its children exist, and each case below sets its size to
        // the key's footprint in 70-unit cells.
        addActor(keyIcon);
        float iconScale = 0.7777778f;
        TextureRegion goldIconRegion = Assets.getGameAtlas().findRegion("celltype_gold");

        // Prepare scaled versions of gold icon
        float goldWidth = goldIconRegion.getRegionWidth();
        float goldHeight = goldIconRegion.getRegionHeight();
        switch (cellData.keyType) {
            // Two cells tall and one wide, with one icon scaled by 0.7777778.
            case Key2V: {
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale, goldHeight * iconScale);
                // The icon is at x 0 and offset on the other axis by half of (140 minus its scaled
                // getHeight()) inside a 70 by 140 group.
                goldIcon.setPosition(0, (140 - goldIcon.getHeight()) / 2);
                keyIcon.addActor(goldIcon);
                keyIcon.setSize(70, 140);
            }
            break;
            case Key2H: {
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale, goldHeight * iconScale);
                // With the origin at the bottom-left, a 90-degree rotation turns the image
                // counterclockwise, so it extends to the left of its x position.
                goldIcon.setOrigin(0, 0);
                goldIcon.setRotation(90);
                // The rotated icon spans its scaled height to the left of x. For example, a scaled
                // height of 60 gives 60 + (140 - 60) / 2 = 100.
                float x = goldIcon.getHeight() + (140 - goldIcon.getHeight()) / 2;
                goldIcon.setPosition(x, 0);
                keyIcon.addActor(goldIcon);
                keyIcon.setSize(140, 70);
            }
            break;
            // Three icons enlarged by a further 1.1 sit in a 140 square: bottom-left,
            // bottom-right, and top-centre with a 5-unit gap below the top. For a region width of
            // 60 each icon is about 51.33 wide, so the second one sits at x of about 88.67.
            case Key4: {
                float gap = 5;
                float width = goldWidth * iconScale * 1.1f;
                float height = goldHeight * iconScale * 1.1f;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, width, height);
                keyIcon.addActor(goldIcon);
                goldIcon.setPosition(0, 0);
                SpriteImage goldIcon2 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.addActor(goldIcon2);
                goldIcon2.setPosition(140 - goldIcon2.getWidth(), 0);
                SpriteImage goldIcon3 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.addActor(goldIcon3);
                goldIcon3.setPosition((140 - goldIcon3.getWidth()) / 2, 140 - goldIcon3.getHeight() - gap);
                keyIcon.setSize(140, 140);
            }
            break;
            // One icon at double scale is rotated 90 degrees inside a 210 by 140 group. The x
            // offset uses goldHeight * 2 without iconScale. A region height of 60 gives height 120
            // and x = 120 + (210 - 120) / 2 - 30 = 135.
            case Key6H: {
                float gap = 15;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale * 2, goldHeight * iconScale * 2);
                goldIcon.setOrigin(0, 0);
                goldIcon.setRotation(90);
                keyIcon.addActor(goldIcon);
                float width = 70 * 3;
                float height = goldHeight * 2;
                goldIcon.setPosition(height + (width - height) / 2 - gap * 2, 0);
                keyIcon.setSize(width, 140);
            }
            break;
            // One icon at double scale sits in a 140 by 210 group. Its y uses the unscaled
            // goldHeight, so a region height of 60 gives (140 - 60) / 2 - 4 = 36.
            case Key6V: {
                float gap = 2;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, goldWidth * iconScale * 2, goldHeight * iconScale * 2);
                keyIcon.addActor(goldIcon);
                goldIcon.setPosition(0, (140 - goldHeight) / 2 - gap * 2);
                keyIcon.setSize(140, 210);
            }
            break;
            // Same layout as Key4 but in a 210 square, with a factor of 1.6 and a top gap of 10.
            case Key9: {
                float gap = 10;
                float width = goldWidth * iconScale * 1.6f;
                float height = goldHeight * iconScale * 1.6f;
                SpriteImage goldIcon = new SpriteImage(goldIconRegion, width, height);
                keyIcon.addActor(goldIcon);
                goldIcon.setPosition(0, 0);
                SpriteImage goldIcon2 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.addActor(goldIcon2);
                goldIcon2.setPosition(210 - goldIcon2.getWidth(), 0);
                SpriteImage goldIcon3 = new SpriteImage(goldIconRegion, width, height);
                keyIcon.addActor(goldIcon3);
                goldIcon3.setPosition((210 - goldIcon3.getWidth()) / 2, 210 - goldIcon3.getHeight() - gap);
                keyIcon.setSize(210, 210);
            }
            break;
            // Other key types keep the tagged group empty and at its default size.
            default:
                break;
        }
    }
}
