/*
 * Draws one 70 by 70 board cell from a Tile model as a stack of children: a main icon plus
 * optional chain, ice and super chain overlays. Each child carries a tag string as its user
 * object, and findChildByTag is how every update finds the child to replace, refresh or remove.
 * The constructor and updateFromState both run updateIcon, then the chain or super chain overlay,
 * then ice. swapWith and slideInto animate this tile against a neighbour, and the remaining
 * methods run small effects on the icon.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;
import app.model.Tile;
import spine.SpineActor;

/**
 * Puzzle board tile: icons, chains, swap animation.
 */
public class TileActor extends Group {
    /**
     * Tags are compared with equals, so the literal "ICON_TAG" used in some methods matches this
     * constant.
     */
    private static final String ICON_TAG = "ICON_TAG";
    private static final String CHAIN_TAG = "CHAIN_TAG";
    private static final String ICE_TAG = "ICE_TAG";
    private static final String SUPER_CHAIN_TAG = "SUPER_CHAIN_TAG";

    /**
     * The 35 offsets used below are half of this size, centring an actor horizontally or
     * vertically.
     */
    private static final float CELL_SIZE = 70f;

    /**
     * Kept as a field so updateChain can tell whether the chain animation exists; it is created at
     * chain level 1 or 2 and made visible only at level 1.
     */
    private SpineActor chainAnim = null;

    /**
     * Chain takes precedence over super chain: with chainLevel above 0 no badge is built even when
     * superChain is positive.
     */
    public TileActor(Tile tile, boolean isTutorial) {
        setSize(CELL_SIZE, CELL_SIZE);
        this.updateIcon(tile);
        if (tile.chainLevel > 0) {
            this.updateChain(tile);
        } else if (tile.superChain > 0) {
            this.updateSuperChain(tile);
        }
        if (tile.iceLevel > 0) {
            this.updateIce(tile);
        }
        setOrigin(Align.center);
    }

    /**
     * Builds a tagged icon sprite at 0.7777778 of the region size, resting on the bottom edge, and
     * returns it; with no such region nothing is added and null is returned.
     */
    private SpriteImage addIconSprite(String spriteName, boolean scale) {
        TextureRegion region = Assets.getGameAtlas().findRegion(spriteName);
        if (region != null) {
            SpriteImage sprite = new SpriteImage(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
            sprite.setUserObject(ICON_TAG);
            // The first argument is half of what CELL_SIZE leaves after getWidth(). With getWidth() at
            // 54 that is (70 - 54) / 2 = 8.
            sprite.setPosition((CELL_SIZE - sprite.getWidth()) / 2f, 0f);
            this.addActor(sprite);
            return sprite;
        }
        return null;
    }

    private void addChainAnim() {
        // Created hidden and tagged CHAIN_TAG; it is added after any chain sprite already present,
        // so findChildByTag returns that sprite first.
        chainAnim = new SpineActor("chain1", Assets.getSpineAtlas("spine/chain1.atlas"), 0.25f);
        // Each offset is 35 minus half the actor's own getWidth() or getHeight() value.
        chainAnim.setPosition(35f - (chainAnim.getWidth() / 2f), 35f - (chainAnim.getHeight() / 2f));
        chainAnim.setRenderer(AudioConfig.renderer);
        chainAnim.setVisible(false);
        chainAnim.setUserObject(CHAIN_TAG);
        this.addActor(chainAnim);
    }

    /**
     * Builds a short effect group: an 85 by 85 glow turning a full circle every 0.4 s, and a ring
     * at 0.7 alpha growing from 0.5 to 0.9 scale over 0.7 s. When the ring finishes, the whole
     * bubble leaves its parent, which also ends the endless glow rotation.
     */
    private Group buildWinBubble() {
        Group bubble = new Group();
        SpriteImage glow = new SpriteImage(Assets.getEffectAtlas().findRegion("win_item2"), 85f, 85f);
        glow.setOrigin(Align.center);
        // (70 − 85) / 2 = −7.5, so the glow overhangs the cell by 7.5 on each side.
        glow.setPosition((CELL_SIZE - glow.getWidth()) / 2f, (CELL_SIZE - glow.getHeight()) / 2f);
        glow.addAction(Actions.forever(Actions.rotateBy(360f, 0.4f)));
        bubble.addActor(glow);
        SpriteImage ring = new SpriteImage(Assets.getEffectAtlas().findRegion("bubble_dis"));
        ring.setOrigin(Align.center);
        ring.setPosition((CELL_SIZE - ring.getWidth()) / 2f, (CELL_SIZE - ring.getHeight()) / 2f);
        ring.setColor(1.0f, 1.0f, 1.0f, 0.7f);
        ring.setScale(0.5f);
        // The runnable calls remove() on the whole bubble, not on the ring alone.
        ring.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.7f), Actions.run(new Runnable() {
            public void run() {
                bubble.remove();
            }
        })));
        bubble.addActor(ring);
        return bubble;
    }

    /**
     * No child and isAdd: a scaled sprite is added. A child and isAdd: the child is given the new
     * region in place, not re-added, and must be a SpriteImage or the cast throws. A child and
     * !isAdd: remove(). No child and !isAdd does nothing. A missing region leaves things as they are.
     */
    private void updateTaggedSprite(boolean isAdd, String tag, String texName) {
        Actor child = this.findChildByTag(tag);
        if (child == null) {
            if (isAdd) {
                TextureRegion region = Assets.getGameAtlas().findRegion(texName);
                if (region != null) {
                    SpriteImage img = new SpriteImage(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
                    img.setUserObject(tag);
                    // Bottom-aligned and centred horizontally, like addIconSprite.
                    img.setPosition((CELL_SIZE - img.getWidth()) / 2f, 0f);
                    this.addActor(img);
                }
            }
        } else if (isAdd) {
            TextureRegion region = Assets.getGameAtlas().findRegion(texName);
            // The new region may change the size, but the position set when the sprite was first
            // added is kept.
            if (region != null) {
                ((SpriteImage)child).setDrawableSize(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
            }
        } else {
            child.remove();
        }
    }

    /**
     * Loops without end: 1.12 by 1, a 0.05 s hold, then 1 by 1.12, about 0.17 s per cycle;
     * resetIconScale is what stops it.
     */
    public void pulseIcon() {
        Actor icon = this.findChildByTag("ICON_TAG");
        if (icon != null) {
            icon.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.12f, 1.0f, 0.06f), Actions.delay(0.05f), Actions.scaleTo(1.0f, 1.12f, 0.06f))));
        }
    }

    /**
     * Linear scan over getChildren(). Children whose getUserObject() is null are skipped. Returns null when nothing
     * matches.
     */
    public Actor findChildByTag(String tag) {
        for (Actor element : this.getChildren()) {
            if (element.getUserObject() != null && element.getUserObject().equals(tag)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Only a ChestActor icon, built for LockerU tiles, is opened; other icons are left alone.
     */
    public void animateLockerIcon() {
        Actor icon = this.findChildByTag("ICON_TAG");
        if (icon instanceof ChestActor) {
            ((ChestActor)icon).open();
        }
    }

    public void lookupIconTag() {
        this.findChildByTag("ICON_TAG");
    }

    /**
     * The runnable calls remove() on this tile after alpha(0f, 0.15f).
     */
    public void fadeOut() {
        this.addAction(Actions.sequence(Actions.alpha(0.0f, 0.15f), Actions.run(new Runnable() {
            public void run() {
                TileActor.this.remove();
            }
        })));
    }

    /**
     * clearActions() is called before setScale(1f, 1f). Does nothing without an icon.
     */
    public void resetIconScale() {
        Actor icon = this.findChildByTag("ICON_TAG");
        if (icon != null) {
            icon.clearActions();
            icon.setScale(1f, 1f);
        }
    }

    /**
     * Plays a swap that returns: each tile travels to the other's position in 0.2 s and back in
     * 0.2 s. With this at (0, 0) and other at (70, 0), this goes to (70, 0) and back while other
     * goes to (0, 0) and back. This tile grows to 1.4 on the way out and shrinks to 0.6 on the way
     * back, and other does the reverse. done runs at the end of this tile's sequence.
     */
    public void swapWith(final TileActor other, RunnableAction done) {
        float myX = this.getX(), myY = this.getY();
        float otherX = other.getX(), otherY = other.getY();
        // Saved before toFront() so the runnables can hand back the values: myZ midway through this
        // tile's chain, otherZ at the end of other's chain.
        final int myZ = this.getZIndex();
        final int otherZ = other.getZIndex();
        // toFront draws this tile over its neighbours on the outward leg; for the return leg other
        // is brought to the front instead.
        this.toFront();
        this.addAction(Actions.sequence(
            Actions.parallel(
                Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)),
                Actions.moveTo(otherX, otherY, 0.2f)
            ),
            Actions.run(new Runnable() {
                public void run() {
                    TileActor.this.setZIndex(myZ);
                }
            }),
            Actions.parallel(
                Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)),
                Actions.moveTo(myX, myY, 0.2f)
            ),
            done
        ));
        other.addAction(Actions.sequence(
            Actions.parallel(
                Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)),
                Actions.moveTo(myX, myY, 0.2f)
            ),
            Actions.run(new Runnable() {
                public void run() {
                    other.toFront();
                }
            }),
            Actions.parallel(
                Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)),
                Actions.moveTo(otherX, otherY, 0.2f)
            ),
            Actions.run(new Runnable() {
                public void run() {
                    other.setZIndex(otherZ);
                    // Both tiles are pinned to their starting coordinates as the last step of
                    // other's chain.
                    other.setPosition(otherX, otherY);
                    TileActor.this.setPosition(myX, myY);
                }
            })
        ));
    }

    /**
     * One-way version: the tiles trade places in 0.2 s and stay there, with this growing to 1.4
     * and other shrinking to 0.6 on the way. done runs when this tile arrives; this tile stays in
     * front, and neither z index is restored.
     */
    public void slideInto(final TileActor other, RunnableAction done) {
        float myX = this.getX(), myY = this.getY();
        float otherX = other.getX(), otherY = other.getY();
        this.toFront();
        this.addAction(Actions.sequence(
            Actions.parallel(
                Actions.sequence(Actions.scaleBy(0.4f, 0.4f, 0.1f), Actions.scaleBy(-0.4f, -0.4f, 0.1f)),
                Actions.moveTo(otherX, otherY, 0.2f)
            ),
            done
        ));
        other.addAction(Actions.sequence(
            Actions.parallel(
                Actions.sequence(Actions.scaleBy(-0.4f, -0.4f, 0.1f), Actions.scaleBy(0.4f, 0.4f, 0.1f)),
                Actions.moveTo(myX, myY, 0.2f)
            )
        ));
    }

    /**
     * Same steps as the constructor, without resetting the origin. The chain is refreshed only
     * while chainLevel is above 0 and ice only while iceLevel is above 0; a positive superChain is
     * passed on only when there is no chain.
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
     * Level 1 uses the spine animation. Any other level uses a sprite named "chain" plus the
     * level, for example chain2, or removes the first CHAIN_TAG child when the level is 0 or
     * below.
     */
    public void updateChain(Tile tile) {
        if (tile.chainLevel == 1) {
            // Either branch leaves chainAnim non-null before setVisible(true). A chain sprite left from
            // level 2 comes before the animation and goes; the animation itself stays.
            if (chainAnim == null) {
                this.addChainAnim();
            } else if (this.findChildByTag(CHAIN_TAG) != chainAnim) {
                this.updateTaggedSprite(false, CHAIN_TAG, "chain" + tile.chainLevel);
            }
            chainAnim.setVisible(true);
        } else {
            this.updateTaggedSprite(tile.chainLevel > 0, CHAIN_TAG, "chain" + tile.chainLevel);
            // At level 2 the hidden animation is added after the sprite in child order, ready for
            // a later drop to level 1, which removes the sprite and shows the animation.
            if (tile.chainLevel == 2 && chainAnim == null) {
                this.addChainAnim();
            }
        }
    }

    /**
     * Adds or swaps a sprite named "ice" plus the level, for example ice2, or removes the ice
     * sprite when the level is 0 or below.
     */
    public void updateIce(Tile tile) {
        this.updateTaggedSprite(tile.iceLevel > 0, ICE_TAG, "ice" + tile.iceLevel);
    }

    /**
     * Icons of FlipOn, Spider, Pyramid, BigPyramid and TorchOn tiles are kept between calls. Any
     * other existing icon gets remove() and is built again.
     */
    public void updateIcon(Tile tile) {
        Actor icon = this.findChildByTag(ICON_TAG);
        // An icon of any type outside the five kept ones is dropped here, even when it is about to
        // be built again the same way.
        if (icon != null && !tile.hasType(Tile.Type.FlipOn) && 
            !tile.hasType(Tile.Type.Spider) && !tile.hasType(Tile.Type.Pyramid) && 
            !tile.hasType(Tile.Type.BigPyramid) && !tile.hasType(Tile.Type.TorchOn)) {
            icon.remove();
            icon = null;
        }
        // Empty, hole and covered tiles end without a new icon; a kept icon of the five types
        // stays in place.
        if (tile.isEmpty() || tile.hasType(Tile.Type.Hole) || tile.isCovered()) {
            return;
        }
        // Builds a new icon by checking ToxicBlockerSpecial first, then blocker tiles by type,
        // then the special, colour and other types in this order; a tile matching none gets no
        // icon. When the icon was kept, the else branches hand the tile to it instead: FlipOn and
        // Spider icons update their state, Pyramid gets blockerLevel through advanceBuild, TorchOn
        // is extinguished, and BigPyramid is left as is.
        if (icon == null) {
            if (tile.hasType(Tile.Type.ToxicBlockerSpecial)) {
                icon = new MagicStoneButton();
                icon.setUserObject(ICON_TAG);
                this.addActor(icon);
            } else if (tile.blockerLevel > 0) {
                if (tile.hasType(Tile.Type.Box)) {
                    icon = new EggGroup();
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.BigLocker)) {
                    icon = new BigLockerScene();
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.Skeleton)) {
                    icon = new SkeletonHeart();
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.Pyramid)) {
                    icon = new BuildIndicator();
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.BigPyramid)) {
                    icon = new PyramidDispenser();
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.ColorLocker)) {
                    icon = new ColorLockerGroup(tile);
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.Boat)) {
                    icon = new PumpkinItem(tile);
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.isFish()) {
                    icon = new FishItem(tile);
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.SLocker)) {
                    icon = new LockerItem(tile);
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else if (tile.hasType(Tile.Type.BigSLocker)) {
                    icon = new AmuletPanel(tile);
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else {
                    // Fallback for other blocker types; for example, blockerLevel 3 loads
                    // blocker3, and icon is null if the atlas has no such region.
                    icon = addIconSprite("blocker" + tile.blockerLevel, false);
                }
            } else if (tile.hasType(Tile.Type.icon_special)) {
                SpineActor spine = new SpineActor("colorpop", Assets.getSpineAtlas("spine/colorpop.atlas"), 0.29f);
                icon = spine;
                spine.setUserObject(ICON_TAG);
                // Centred horizontally at 35 and set 4 units below the cell's bottom edge.
                spine.setPosition(35f - (spine.getWidth() / 2f), -4f);
                spine.setRenderer(AudioConfig.renderer);
                this.addActor(spine);
            } else if (Tile.isColor(tile.getColor())) {
                if (tile.animated) {
                    icon = new SpineActorGroup(tile);
                    icon.setUserObject(ICON_TAG);
                    this.addActor(icon);
                } else {
                    int bonusType = tile.bonusType;
                    // bonusType 4 and 5 get BoomItem. Any other value above 1 gets ThunderCell.
                    // Both take a buildWinBubble() group through addActorAt(0, ...).
                    if (bonusType > 1) {
                        if (bonusType != 4 && bonusType != 5) {
                            icon = new ThunderCell(tile);
                            ((ThunderCell)icon).addActorAt(0, this.buildWinBubble());
                            icon.setUserObject(ICON_TAG);
                            this.addActor(icon);
                        } else {
                            icon = new BoomItem(tile);
                            ((BoomItem)icon).addActorAt(0, this.buildWinBubble());
                            icon.setUserObject(ICON_TAG);
                            this.addActor(icon);
                        }
                    } else if (tile.hasCoin) {
                        Group coinGroup = new Group();
                        icon = coinGroup;
                        icon.setUserObject(ICON_TAG);
                        this.addActor(icon);
                        icon.setSize(CELL_SIZE, CELL_SIZE);
                        icon.setOrigin(Align.center);
                        coinGroup.addActor(new SpriteImage(Assets.getGameAtlas().findRegion(tile.getColor().toString()), CELL_SIZE, CELL_SIZE));
                        SpineActor coinSpine = new SpineActor("coin", Assets.getSpineAtlas("spine/coin.atlas"), 0.35f, "2", true);
                        // 70 minus the spine width puts the coin against the right edge, at the
                        // bottom.
                        coinSpine.setPosition(CELL_SIZE - coinSpine.getWidth(), 0f);
                        coinGroup.addActor(coinSpine);
                    } else {
                        icon = new SpriteImage(Assets.getGameAtlas().findRegion(tile.getColor().toString()), CELL_SIZE, CELL_SIZE);
                        icon.setUserObject(ICON_TAG);
                        this.addActor(icon);
                    }
                }
            } else if (tile.hasType(Tile.Type.Power)) {
                icon = new PowerOneIcon();
                icon.setUserObject(ICON_TAG);
                this.addActor(icon);
            } else if (tile.hasType(Tile.Type.Power2)) {
                icon = new PowerTwoIcon();
                icon.setUserObject(ICON_TAG);
                this.addActor(icon);
            } else if (tile.hasType(Tile.Type.Bullet)) {
                icon = this.addIconSprite("bullet", true);
            } else if (tile.hasType(Tile.Type.Golden)) {
                icon = this.addIconSprite("golden", true);
            } else if (tile.hasType(Tile.Type.Torch)) {
                icon = new CandleTorch(false);
                icon.setUserObject(ICON_TAG);
                this.addActor(icon);
            } else if (tile.hasType(Tile.Type.LockerU)) {
                icon = new ChestActor();
                icon.setUserObject(ICON_TAG);
                this.addActor(icon);
            } else if (tile.hasType(Tile.Type.FlipOn)) {
                icon = new MummyActor(tile);
                icon.setUserObject(ICON_TAG);
                this.addActor(icon);
            } else if (tile.hasType(Tile.Type.Spider)) {
                icon = new SpiderCell(tile);
                icon.setUserObject(ICON_TAG);
                this.addActor(icon);
            }
            // toBack() is skipped for Power, Power2 and animated icons.
            if (icon != null && !tile.hasType(Tile.Type.Power) && !tile.hasType(Tile.Type.Power2) && !tile.animated) {
                // toBack moves the icon to child index 0, so chain, ice and badge children are
                // drawn over it.
                icon.toBack();
            }
        } else if (tile.hasType(Tile.Type.FlipOn)) {
            ((MummyActor)icon).updateState(tile);
        } else if (tile.hasType(Tile.Type.Pyramid)) {
            ((BuildIndicator)icon).advanceBuild(tile.blockerLevel);
        } else if (tile.hasType(Tile.Type.Spider)) {
            ((SpiderCell)icon).updateState(tile);
        } else if (tile.hasType(Tile.Type.TorchOn)) {
            ((CandleTorch)icon).extinguish();
        }
    }

    /**
     * The badge is created on the first call. Later calls pass the score on and call remove() on the
     * badge at 0 or below.
     */
    public void updateSuperChain(Tile tile) {
        Actor crown = this.findChildByTag(SUPER_CHAIN_TAG);
        if (crown == null) {
            // A new badge already shows tile.superChain, so setScore is needed only on later
            // calls.
            crown = new SuperChainBadge(tile);
            crown.setUserObject(SUPER_CHAIN_TAG);
            this.addActor(crown);
        } else {
            ((SuperChainBadge)crown).setScore(tile.superChain);
            if (tile.superChain <= 0) {
                crown.remove();
            }
        }
    }
}
