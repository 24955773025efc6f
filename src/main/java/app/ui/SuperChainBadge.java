/*
 * Shows a tile's super chain count as a scaled number over a super_chain background in a 70 by 70
 * group. setScore replaces the text and bumps the number's container to 1.5 scale over 0.3 s, then
 * snaps it back.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import ui.widgets.Assets;
import app.model.Tile;

/**
 * Badge displaying super chain score value.
 */
public class SuperChainBadge extends Group {
    private int score = 0;
    private boolean ready = false;
    private ScoreLabel scoreLabel;

    public SuperChainBadge(Tile tile) {
        float size = 70f;
        this.setSize(size, size);
        TextureRegion region = Assets.getGameAtlas().findRegion("super_chain");
        // 0.7777778 shrinks the background, so a 90 pixel region becomes 70.
        SpriteImage bg = new SpriteImage(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
        addActor(bg);
        scoreLabel = new ScoreLabel("" + tile.superChain, "fntScore");
        scoreLabel.setFontScale(0.82f);
        scoreLabel.setAlignment(Align.center);
        // Transform and a centred origin on the Container let the scale action in animateScore
        // enlarge the number about its centre.
        Container textWrap = new Container<>(scoreLabel);
        textWrap.setSize(scoreLabel.getPrefWidth(), scoreLabel.getPrefHeight());
        textWrap.setPosition(35f, 11f);
        textWrap.setTransform(true);
        textWrap.setOrigin(Align.center);
        addActor(textWrap);
    }

    private void animateScore(int target) {
        // The text is set before the scale action starts on getParent().
        scoreLabel.setText("" + target);
        // getParent() is textWrap; scaleTo without a duration returns to 1 in a single step after
        // the 0.3 s grow.
        scoreLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.3f), Actions.scaleTo(1f, 1f)));
    }

    /**
     * Always animates, even when the value is unchanged.
     */
    public void setScore(int value) {
        this.animateScore(value);
    }
}
