package app.ui;

import ui.widgets.Assets;
import ui.widgets.AudioConfig;
import app.model.Tile;
import app.spine.SpineActor;

/**
 * Puzzle board tile: icons, chains, swap animation.
 */
public class TileActor extends w2.e_2 {
    /**
     * findChildByTag returns the first child whose tag matches, so each tag should belong to one
     * child at a time.
     */
    private static final String ICON_TAG = "ICON_TAG";
    private static final String CHAIN_TAG = "CHAIN_TAG";
    private static final String ICE_TAG = "ICE_TAG";
    private static final String SUPER_CHAIN_TAG = "SUPER_CHAIN_TAG";

    /**
     * Side of one board cell; the 35 used below is half of it.
     */
    private static final float CELL_SIZE = 70f;

    private SpineActor chainAnim = null;

    /**
     * Chain level takes precedence over super chain, so at most one of the two is set up. Ice is
     * handled on its own.
     */
    public TileActor(Tile tile, boolean isTutorial) {
        r0(CELL_SIZE, CELL_SIZE);
        this.updateIcon(tile);
        if (tile.chainLevel > 0) {
            this.updateChain(tile);
        } else if (tile.superChain > 0) {
            this.updateSuperChain(tile);
        }
        if (tile.iceLevel > 0) {
            this.updateIce(tile);
        }
        k0(1);
    }

    /**
     * Returns null and adds nothing when the atlas has no region of that name.
     */
    private SpriteImage addIconSprite(String spriteName, boolean scale) {
        d2.o_2 region = Assets.getGameAtlas().l(spriteName);
        if (region != null) {
            // 0.7777778 is 7/9, so a 90 by 90 region gives 70 by 70.
            SpriteImage sprite = new SpriteImage(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
            sprite.u0(ICON_TAG);
            // The first argument is half of what CELL_SIZE leaves after I(). With I() at 54 that
            // is (70 - 54) / 2 = 8.
            sprite.m0((CELL_SIZE - sprite.I()) / 2f, 0f);
            this.F0(sprite);
            return sprite;
        }
        return null;
    }

    /**
     * Each call builds a new actor and reassigns chainAnim.
     */
    private void addChainAnim() {
        chainAnim = new SpineActor("chain1", Assets.getSpineAtlas("spine/chain1.atlas"), 0.25f);
        // Each offset is 35 minus half the actor's own I() or x() value.
        chainAnim.m0(35f - (chainAnim.I() / 2f), 35f - (chainAnim.x() / 2f));
        chainAnim.setConfig(AudioConfig.shared);
        chainAnim.v0(false);
        chainAnim.u0(CHAIN_TAG);
        this.F0(chainAnim);
    }

    /**
     * The group is passed to ThunderCell and BoomItem icons.
     */
    private w2.e_2 buildWinBubble() {
        w2.e_2 bubble = new w2.e_2();
        SpriteImage glow = new SpriteImage(Assets.getEffectAtlas().l("win_item2"), 85f, 85f);
        glow.k0(1);
        glow.m0((CELL_SIZE - glow.I()) / 2f, (CELL_SIZE - glow.x()) / 2f);
        glow.j(x2.a_2.g(x2.a_2.q(360f, 0.4f)));
        bubble.F0(glow);
        SpriteImage ring = new SpriteImage(Assets.getEffectAtlas().l("bubble_dis"));
        ring.k0(1);
        ring.m0((CELL_SIZE - ring.I()) / 2f, (CELL_SIZE - ring.x()) / 2f);
        ring.g0(1.0f, 1.0f, 1.0f, 0.7f);
        ring.p0(0.5f);
        // The runnable calls a0() on the whole bubble, not on the ring alone.
        ring.j(x2.a_2.C(x2.a_2.y(0.9f, 0.9f, 0.7f), x2.a_2.u(new Runnable() {
            public void run() {
                bubble.a0();
            }
        })));
        bubble.F0(ring);
        return bubble;
    }

    /**
     * No child and isAdd: a scaled sprite is added. A child and isAdd: the child is given the new
     * region in place, not re-added, and must be a SpriteImage or the cast throws. A child and
     * !isAdd: a0(). No child and !isAdd does nothing. A missing region leaves things as they are.
     */
    private void updateTaggedSprite(boolean isAdd, String tag, String texName) {
        w2.b_2 child = this.findChildByTag(tag);
        if (child == null) {
            if (isAdd) {
                d2.o_2 region = Assets.getGameAtlas().l(texName);
                if (region != null) {
                    SpriteImage img = new SpriteImage(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
                    img.u0(tag);
                    img.m0((CELL_SIZE - img.I()) / 2f, 0f);
                    this.F0(img);
                }
            }
        } else if (isAdd) {
            d2.o_2 region = Assets.getGameAtlas().l(texName);
            if (region != null) {
                ((SpriteImage)child).setDrawableSize(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
            }
        } else {
            child.a0();
        }
    }

    /**
     * Does nothing without an icon. The literal string equals ICON_TAG.
     */
    public void pulseIcon() {
        w2.b_2 icon = this.findChildByTag("ICON_TAG");
        if (icon != null) {
            icon.j(x2.a_2.g(x2.a_2.D(x2.a_2.y(1.12f, 1.0f, 0.06f), x2.a_2.e(0.05f), x2.a_2.y(1.0f, 1.12f, 0.06f))));
        }
    }

    /**
     * Linear scan over S0(). Children whose H() is null are skipped. Returns null when nothing
     * matches.
     */
    public w2.b_2 findChildByTag(String tag) {
        for (w2.b_2 element : this.S0()) {
            if (element.H() != null && element.H().equals(tag)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Only a ChestActor icon responds. Any other icon, or none, is ignored.
     */
    public void animateLockerIcon() {
        w2.b_2 icon = this.findChildByTag("ICON_TAG");
        if (icon instanceof ChestActor) {
            ((ChestActor)icon).animateLocker();
        }
    }

    public void lookupIconTag() {
        this.findChildByTag("ICON_TAG");
    }

    /**
     * The runnable calls a0() on this tile after c(0f, 0.15f).
     */
    public void fadeOut() {
        this.j(x2.a_2.C(x2.a_2.c(0.0f, 0.15f), x2.a_2.u(new Runnable() {
            public void run() {
                TileActor.this.a0();
            }
        })));
    }

    /**
     * n() is called before q0(1f, 1f). Does nothing without an icon.
     */
    public void resetIconScale() {
        w2.b_2 icon = this.findChildByTag("ICON_TAG");
        if (icon != null) {
            icon.n();
            icon.q0(1f, 1f);
        }
    }

    /**
     * Both positions are read before any action is added, so both chains work from the starting
     * values. Each tile heads for the other's point and then back to its own. Only this tile's
     * chain carries done.
     */
    public void swapWith(final TileActor other, x2.l_2 done) {
        float myX = this.J(), myY = this.L();
        float otherX = other.J(), otherY = other.L();
        // Saved before E0() so the runnables can hand back the values: myZ midway through this
        // tile's chain, otherZ at the end of other's chain.
        final int myZ = this.N();
        final int otherZ = other.N();
        this.E0();
        this.j(x2.a_2.E(
            x2.a_2.n(
                x2.a_2.C(x2.a_2.v(0.4f, 0.4f, 0.1f), x2.a_2.v(-0.4f, -0.4f, 0.1f)),
                x2.a_2.k(otherX, otherY, 0.2f)
            ),
            x2.a_2.u(new Runnable() {
                public void run() {
                    TileActor.this.z0(myZ);
                }
            }),
            x2.a_2.n(
                x2.a_2.C(x2.a_2.v(-0.4f, -0.4f, 0.1f), x2.a_2.v(0.4f, 0.4f, 0.1f)),
                x2.a_2.k(myX, myY, 0.2f)
            ),
            done
        ));
        other.j(x2.a_2.E(
            x2.a_2.n(
                x2.a_2.C(x2.a_2.v(-0.4f, -0.4f, 0.1f), x2.a_2.v(0.4f, 0.4f, 0.1f)),
                x2.a_2.k(myX, myY, 0.2f)
            ),
            x2.a_2.u(new Runnable() {
                public void run() {
                    other.E0();
                }
            }),
            x2.a_2.n(
                x2.a_2.C(x2.a_2.v(0.4f, 0.4f, 0.1f), x2.a_2.v(-0.4f, -0.4f, 0.1f)),
                x2.a_2.k(otherX, otherY, 0.2f)
            ),
            x2.a_2.u(new Runnable() {
                // Last step: both tiles are put back at the coordinates recorded at the start.
                public void run() {
                    TileActor.this.z0(otherZ);
                    other.m0(otherX, otherY);
                    TileActor.this.m0(myX, myY);
                }
            })
        ));
    }

    /**
     * One-way form of swapWith. Only this tile's chain runs done, and no positions are restored
     * afterwards.
     */
    public void slideInto(final TileActor other, x2.l_2 done) {
        float myX = this.J(), myY = this.L();
        float otherX = other.J(), otherY = other.L();
        this.E0();
        this.j(x2.a_2.C(
            x2.a_2.n(
                x2.a_2.C(x2.a_2.v(0.4f, 0.4f, 0.1f), x2.a_2.v(-0.4f, -0.4f, 0.1f)),
                x2.a_2.k(otherX, otherY, 0.2f)
            ),
            done
        ));
        other.j(x2.a_2.B(
            x2.a_2.n(
                x2.a_2.C(x2.a_2.v(-0.4f, -0.4f, 0.1f), x2.a_2.v(0.4f, 0.4f, 0.1f)),
                x2.a_2.k(myX, myY, 0.2f)
            )
        ));
    }

    /**
     * Same order as the constructor. When chain and super chain are both 0, any existing chain or
     * badge is left alone. Ice at 0 is not passed on either.
     */
    public void updateFromState(Tile tile) {
        this.updateIcon(tile);
        if (tile.chainLevel > 0) {
            this.updateChain(tile);
        } else if (tile.superChain > 0) {
            this.updateSuperChain(tile);
        }
        if (tile.iceLevel > 0) {
            this.updateIce(tile);
        }
    }

    /**
     * Level 1 uses the spine actor. Levels above 1 use a sprite named "chain" plus the level.
     * Level 2 also adds the spine.
     */
    public void updateChain(Tile tile) {
        if (tile.chainLevel == 1) {
            // Either branch leaves chainAnim non-null before v0(true).
            if (chainAnim == null) {
                this.addChainAnim();
            } else {
                this.updateTaggedSprite(false, CHAIN_TAG, "chain" + tile.chainLevel);
            }
            chainAnim.v0(true);
        } else {
            this.updateTaggedSprite(tile.chainLevel > 0, CHAIN_TAG, "chain" + tile.chainLevel);
            if (tile.chainLevel == 2) {
                this.addChainAnim();
            }
        }
    }

    /**
     * The texture name is "ice" plus the level, e.g. level 2 gives "ice2".
     */
    public void updateIce(Tile tile) {
        this.updateTaggedSprite(tile.iceLevel > 0, ICE_TAG, "ice" + tile.iceLevel);
    }

    /**
     * Icons of FlipOn, Spider, Pyramid, BigPyramid and TorchOn tiles are kept between calls. Any
     * other existing icon gets a0() and is built again.
     */
    public void updateIcon(Tile tile) {
        w2.b_2 icon = this.findChildByTag(ICON_TAG);
        if (icon != null && !tile.hasType(Tile.Type.FlipOn) && 
            !tile.hasType(Tile.Type.Spider) && !tile.hasType(Tile.Type.Pyramid) && 
            !tile.hasType(Tile.Type.BigPyramid) && !tile.hasType(Tile.Type.TorchOn)) {
            icon.a0();
            icon = null;
        }
        // Empty, hole and covered tiles get no new icon. For the five kept types an existing icon
        // stays.
        if (tile.isEmpty() || tile.hasType(Tile.Type.Hole) || tile.isCovered()) {
            return;
        }
        // An existing icon reaches the update branches below only for the kept types. Each branch
        // casts to the class built for that type, and TorchOn reuses the CandleTorch built for
        // Torch.
        if (icon == null) {
            if (tile.hasType(Tile.Type.ToxicBlockerSpecial)) {
                icon = new MagicStoneButton();
                icon.u0(ICON_TAG);
                this.F0(icon);
            } else if (tile.blockerLevel > 0) {
                if (tile.hasType(Tile.Type.Box)) {
                    icon = new EggGroup();
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.BigLocker)) {
                    icon = new BigLockerScene();
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.Skeleton)) {
                    icon = new SkeletonHeart();
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.Pyramid)) {
                    icon = new BuildIndicator();
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.BigPyramid)) {
                    icon = new PyramidDispenser();
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.ColorLocker)) {
                    icon = new ColorLockerGroup(tile);
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.Boat)) {
                    icon = new PumpkinItem(tile);
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.isFish()) {
                    icon = new FishItem(tile);
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.SLocker)) {
                    icon = new LockerItem(tile);
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else if (tile.hasType(Tile.Type.BigSLocker)) {
                    icon = new AmuletPanel(tile);
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else {
                    // The sprite is named by level, e.g. level 3 gives "blocker3". This is null
                    // when the atlas lacks it.
                    icon = addIconSprite("blocker" + tile.blockerLevel, false);
                }
            } else if (tile.hasType(Tile.Type.icon_special)) {
                SpineActor spine = new SpineActor("colorpop", Assets.getSpineAtlas("spine/colorpop.atlas"), 0.29f);
                icon = spine;
                spine.m0(35f - (spine.I() / 2f), -4f);
                spine.setConfig(AudioConfig.shared);
                this.F0(spine);
            } else if (Tile.isColor(tile.getColor())) {
                if (tile.animated) {
                    icon = new SpineActorGroup(tile);
                    icon.u0(ICON_TAG);
                    this.F0(icon);
                } else {
                    int items = tile.bonusType;
                    // bonusType 4 and 5 get BoomItem. Any other value above 1 gets ThunderCell.
                    // Both take a buildWinBubble() group through H0(0, ...).
                    if (items > 1) {
                        if (items != 4 && items != 5) {
                            icon = new ThunderCell(tile);
                            ((ThunderCell)icon).H0(0, this.buildWinBubble());
                            icon.u0(ICON_TAG);
                            this.F0(icon);
                        } else {
                            icon = new BoomItem(tile);
                            ((BoomItem)icon).H0(0, this.buildWinBubble());
                            icon.u0(ICON_TAG);
                            this.F0(icon);
                        }
                    } else if (tile.hasCoin) {
                        // Coin tiles put the color sprite and the coin spine in one group, so they
                        // are found and dropped together as one icon.
                        w2.e_2 img = new w2.e_2();
                        icon = img;
                        icon.u0(ICON_TAG);
                        this.F0(icon);
                        icon.r0(CELL_SIZE, CELL_SIZE);
                        icon.k0(1);
                        img.F0(new SpriteImage(Assets.getGameAtlas().l(tile.getColor().toString()), CELL_SIZE, CELL_SIZE));
                        SpineActor coinSpine = new SpineActor("coin", Assets.getSpineAtlas("spine/coin.atlas"), 0.35f, "2", true);
                        coinSpine.m0(CELL_SIZE - coinSpine.I(), 0f);
                        img.F0(coinSpine);
                    } else {
                        icon = new SpriteImage(Assets.getGameAtlas().l(tile.getColor().toString()), CELL_SIZE, CELL_SIZE);
                        icon.u0(ICON_TAG);
                        this.F0(icon);
                    }
                }
            } else if (tile.hasType(Tile.Type.Power)) {
                icon = new PowerOneIcon();
                icon.u0(ICON_TAG);
                this.F0(icon);
            } else if (tile.hasType(Tile.Type.Power2)) {
                icon = new PowerTwoIcon();
                icon.u0(ICON_TAG);
                this.F0(icon);
            } else if (tile.hasType(Tile.Type.Bullet)) {
                icon = this.addIconSprite("bullet", true);
            } else if (tile.hasType(Tile.Type.Golden)) {
                icon = this.addIconSprite("golden", true);
            } else if (tile.hasType(Tile.Type.Torch)) {
                icon = new CandleTorch(false);
                icon.u0(ICON_TAG);
                this.F0(icon);
            } else if (tile.hasType(Tile.Type.LockerU)) {
                icon = new ChestActor();
                icon.u0(ICON_TAG);
                this.F0(icon);
            } else if (tile.hasType(Tile.Type.FlipOn)) {
                icon = new MummyActor(tile);
                icon.u0(ICON_TAG);
                this.F0(icon);
            } else if (tile.hasType(Tile.Type.Spider)) {
                icon = new SpiderCell(tile);
                icon.u0(ICON_TAG);
                this.F0(icon);
            }
            // D0() is skipped for Power, Power2 and animated icons.
            if (icon != null && !tile.hasType(Tile.Type.Power) && !tile.hasType(Tile.Type.Power2) && !tile.animated) {
                icon.D0();
            }
        } else if (tile.hasType(Tile.Type.FlipOn)) {
            ((MummyActor)icon).updateState(tile);
        } else if (tile.hasType(Tile.Type.Pyramid)) {
            ((BuildIndicator)icon).advanceBuild(tile.blockerLevel);
        } else if (tile.hasType(Tile.Type.Spider)) {
            ((SpiderCell)icon).updateLabel(tile);
        } else if (tile.hasType(Tile.Type.TorchOn)) {
            ((CandleTorch)icon).extinguish();
        }
    }

    /**
     * The badge is created on the first call. Later calls pass the score on and call a0() on the
     * badge at 0 or below.
     */
    public void updateSuperChain(Tile tile) {
        w2.b_2 crown = this.findChildByTag(SUPER_CHAIN_TAG);
        if (crown == null) {
            crown = new SuperChainBadge(tile);
            crown.u0(SUPER_CHAIN_TAG);
            this.F0(crown);
        } else {
            ((SuperChainBadge)crown).setScore(tile.superChain);
            if (tile.superChain <= 0) {
                crown.a0();
            }
        }
    }
}
