package app.ui;

import ui.widgets.Assets;
import app.model.Tile;

/**
 * Badge displaying super chain score value.
 */
public class SuperChainBadge extends w2.e_2 {
    private int score = 0;
    private boolean ready = false;
    private ScoreLabel scoreLabel;

    /**
     * The label starts from tile.superChain. Later values arrive only through setScore.
     */
    public SuperChainBadge(Tile tile) {
        float size = 70f;
        this.r0(size, size);
        d2.o_2 region = Assets.getGameAtlas().l("super_chain");
        SpriteImage bg = new SpriteImage(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
        F0(bg);
        scoreLabel = new ScoreLabel("" + tile.superChain, "fntScore");
        scoreLabel.M0(0.82f);
        scoreLabel.K0(1);
        y2.d_2 textWrap = new y2.d_2<>(scoreLabel);
        textWrap.r0(scoreLabel.d(), scoreLabel.f());
        // 35 is half of the 70 size.
        textWrap.m0(35f, 11f);
        textWrap.b1(true);
        textWrap.k0(1);
        F0(textWrap);
    }

    private void animateScore(int target) {
        // The text is set before the scale action starts on B().
        scoreLabel.P0("" + target);
        scoreLabel.B().j(x2.a_2.C(x2.a_2.y(1.5f, 1.5f, 0.3f), x2.a_2.x(1f, 1f)));
    }

    public void setScore(int value) {
        this.animateScore(value);
    }
}
