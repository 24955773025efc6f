/*
 * Shows a spider spine animation in a 70-unit cell and steps it forward as the tile's spiderState
 * changes. Animations are addressed by numeric names from "1" to "7". updateState plays one of
 * "2", "4" or "6" and then sets the next name, wrapping past 6 to "1". initSpider ignores its Tile
 * argument.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.model.Tile;
import game.Callbacks;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class SpiderCell extends Group {
    private SpineActor spiderSpine;

    public SpiderCell(Tile cellData) {
        initSpider(cellData);
    }

    // add spider
    private static SpineActor createSpider(int angle) {
        SpineActor spiderSpine = new SpineActor("spider", Assets.getSpineAtlas("spine/spider.atlas"), 0.33f, angle + "", true);
        spiderSpine.setPosition(35 - spiderSpine.getWidth() / 2, 0);
        spiderSpine.setTimeScale(AudioConfig.animSpeed);
        return spiderSpine;
    }

    public static Actor createSpiderPreview() {
        Group spiderPreview = new Group();
        spiderPreview.setSize(70, 70);
        // The preview passes 7 where the cell passes 1.
        SpineActor spiderSpine = createSpider(7);
        spiderPreview.addActor(spiderSpine);
        return spiderPreview;
    }

    // add spider
    private void initSpider(Tile cellData) {
        spiderSpine = createSpider(1);
        addActor(spiderSpine);
        setSize(70, 70);
    }

    /**
     * Switches the spider to animation "7" before returning it.
     */
    public Actor getSpider() {
        spiderSpine.setAnimation("7");
        return spiderSpine;
    }

    public void updateState(Tile cellData) {
        int angle;
        switch (cellData.spiderState) {
            case 0:
                angle = 2;
                break;
            case 1:
                angle = 1;
                break;
            case 2:
                angle = 0;
                break;
            default:
                angle = 1;
                break;
        }
        // States 0, 1 and 2 map to 4, 2 and 0, and the 0 becomes 6 below. State 2 plays "6" and
        // then sets "1". Any unlisted state plays "2" and then sets "3".
        angle *= 2;
        if (angle < 1) {
            angle = 6;
        }
        final int current = angle;

        spiderSpine.playAnimation(angle + "", new Callbacks.Callback() {
            @Override
            public void call() {
                if (current + 1 > 6) {
                    spiderSpine.setAnimation("1");
                } else {
                    spiderSpine.setAnimation((current + 1) + "");
                }
            }
        });
    }
}
