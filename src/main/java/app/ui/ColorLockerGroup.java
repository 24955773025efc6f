/*
 * Builds a rotating color locker two cells square. A background sprite and five color slots sit in
 * an inner group that turns 360 degrees every 15 seconds, forever. Each slot is an item frame with
 * a color icon on top, and the icon is tagged with its Tile.Type. colorItems keeps those icons so
 * removeColorItem can hand a matching one to the caller. showMagicRingFlyOut spins, grows and
 * fades the locker, then removes its parent. createColorLockerPreview builds only the background,
 * with no slots and no rotation.
 */
package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import java.util.ArrayList;
import java.util.List;
import ui.widgets.Assets;

public class ColorLockerGroup extends Group {
    /**
     * Holds only the color icons, not their frames, in the order the constructor adds them.
     */
    private List<Actor> colorItems;

    /**
     * Reads exactly the first five entries of cellData.colorTypes, one per slot position.
     */
    public ColorLockerGroup(Tile cellData) {
        // Create locker background
        SpriteImage lockerBg = new SpriteImage(Assets.getGameAtlas().findRegion("colorlocker"));
        lockerBg.setOrigin(Align.center);
        float itemScale = 0.7777778f;
        lockerBg.setScale(itemScale);
        float size = 70 * 2;
        // The offset uses the unscaled size with a centre origin, so the scaled background is
        // centred in the 140 group.
        lockerBg.setPosition((size - lockerBg.getWidth()) / 2, (size - lockerBg.getHeight()) / 2);

        // Create color items group
        Group colorItemsGroup = new Group();
        float groupSize = 70 * 2;
        colorItemsGroup.setSize(groupSize, groupSize);
        colorItemsGroup.setOrigin(Align.center);
        addActor(colorItemsGroup);

        // let locker background can rotate with color items
        colorItemsGroup.addActor(lockerBg);

        colorItems = new ArrayList<>();
        // Slot coordinates are in locker image units and are scaled by 0.7777778 in addColorItem,
        // so (63, 119) lands at about (49, 92.56).
        addColorItem(colorItemsGroup, cellData.colorTypes.get(0), 63, 119);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(1), 121, 76);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(2), 96, 4);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(3), 21, 4);
        addColorItem(colorItemsGroup, cellData.colorTypes.get(4), 1, 76);

        float degrees = 360;
        float duration = 15;
        // The inner group turns about its centre, set earlier by setOrigin(Align.center).
        colorItemsGroup.addAction(Actions.forever(Actions.rotateBy(degrees, duration)));
        setSize(groupSize, groupSize);
    }



    /**
     * Adds two children per call: a frame scaled to 0.7777778 of its region size, then the color
     * icon centred on it, which is drawn above the frame.
     */
    private void addColorItem(Group group, Tile.Type type, float xInLocker, float yInLocker) {
        TextureRegion itemRegion = Assets.getGameAtlas().findRegion("color_item");
        float itemScale = 0.7777778f;
        SpriteImage colorItem = new SpriteImage(itemRegion, itemRegion.getRegionWidth() * itemScale, itemRegion.getRegionHeight() * itemScale);
        colorItem.setPosition(xInLocker * itemScale, yInLocker * itemScale);
        group.addActor(colorItem);
        // The icon's region name is the Tile.Type's toString().
        TextureAtlas.AtlasRegion colorRegion = Assets.getGameAtlas().findRegion(type.toString());
        SpriteImage colorIcon = new SpriteImage(colorRegion);
        colorIcon.setOrigin(Align.center);
        float iconScale = 0.47f;
        colorIcon.setScale(iconScale);
        // The tag is the Tile.Type value itself. removeColorItem matches it with ==, by
        // reference.
        colorIcon.setUserObject(type);
        // Note: Position is relative to parent (group), not absolute
        // Set colorIcon position, which is relative to colorItemsGroup
        colorIcon.setPosition(colorItem.getX() + (colorItem.getWidth() - colorIcon.getWidth()) / 2, colorItem.getY() + (colorItem.getHeight() - colorIcon.getHeight()) / 2);
        group.addActor(colorIcon);
        colorItems.add(colorIcon);
    }

    public static Actor createColorLockerPreview() {
        Group colorLockerPreview = new Group();
        float size = 70 * 2;
        colorLockerPreview.setSize(size, size);

        SpriteImage lockerBg = new SpriteImage(Assets.getGameAtlas().findRegion("colorlocker"));
        lockerBg.setOrigin(Align.center);
        float itemScale = 0.7777778f;
        lockerBg.setScale(itemScale);
        lockerBg.setPosition((size - lockerBg.getWidth()) / 2, (size - lockerBg.getHeight()) / 2);
        colorLockerPreview.addActor(lockerBg);
        return colorLockerPreview;
    }

    /**
     * Searches from the most recently added icon backwards, so with duplicate types the last one
     * added is returned. The icon leaves colorItems but stays in the scene. Null means no icon
     * matched.
     */
    public Actor removeColorItem(Tile.Type cellColorType) {
        if (colorItems.size() > 0) {
            for (int i = colorItems.size() - 1; i >= 0; i--) {
                if (cellColorType == colorItems.get(i).getUserObject()) {
                    Actor colorItem = colorItems.get(i);
                    colorItems.remove(i);
                    return colorItem;
                }
            }
            return null;
        }
        return null;
    }

    public void showMagicRingFlyOut() {
        // setOrigin(Align.center) is set before the action is queued. getParent().remove() runs only
        // after the combined action finishes, while the sound is requested at the start.
        setOrigin(Align.center);
        // Nine full turns, a scale of 7 and a fade to zero alpha run together. The fade ends 0.1
        // seconds before the other two.
        addAction(Actions.sequence(
                Actions.parallel(Actions.rotateBy(360 * 9, 1.5f), Actions.scaleTo(7, 7, 1.5f), Actions.alpha(0, 1.4f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // This removes the parent actor holding this locker, not only the locker
                        // itself.
                        getParent().remove();
                    }
                })
        ));
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MagicRingFlyOut);
    }
}
