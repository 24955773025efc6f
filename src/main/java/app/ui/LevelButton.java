package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import data.Prefs;
import effects.WaterEffect;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

public class LevelButton extends Group {

    private float dragStartY;
    private SoundManager.SoundEffect pressSound = SoundManager.SoundEffect.MakeSpecial;

    private int levelNumber;
    private SpineActor levelImage;
    private SpriteImage background;
    public boolean unlocked;
    public boolean enabled = true;

    public LevelButton(int number, int stars, boolean unlocked) {

        this.levelNumber = number;
        this.unlocked = unlocked;

        if (!unlocked) {
            setTouchable(Touchable.disabled);

            // Tile art cycles every 7 levels by remainder; level 15 uses level_item1_inactive.
            background = new SpriteImage(Assets.getGameAtlas().findRegion("level_item" + number % 7 + "_inactive"));
            setSize(background.getWidth(), background.getHeight());
            addActor(background);
            background.setOrigin(Align.center);
            background.setScale(0.9f);

            float centreX = background.getWidth() / 2.0f;

            // Padlock, centred in the tile
            SpriteImage lock = new SpriteImage(Assets.getGameAtlas().findRegion("lock"));
            lock.setPosition(centreX - lock.getWidth() / 2.0f, (background.getHeight() - lock.getHeight()) / 2.0f - 15);
            addActor(lock);

            // Number label
            ScoreLabel label = new ScoreLabel(Integer.toString(levelNumber), "fntNumberLevelDisabled");
            // The vertical offset is a per-remainder value less 35. Level 12 has remainder 5, so
            // 20 − 35 = −15.
            label.setPosition(centreX - label.getWidth() / 2.0f, getRowOffset(levelNumber%7) + -35);
            label.setFontScale(0.7f);
            addActor(label);

            // Empty stars at 20°, 0°, -20°, built but not added to the group
            float starY = background.getHeight() + 3;

            Actor emptyStar1 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_inactive"));
            emptyStar1.setPosition(centreX - 32 - emptyStar1.getWidth() / 2.0f, starY - 7);
            emptyStar1.setOrigin(Align.center);
            emptyStar1.setRotation(20);
            emptyStar1.setScale(0.8f);

            Actor emptyStar2 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_inactive"));
            emptyStar2.setPosition(centreX - emptyStar2.getWidth() / 2.0f, starY);

            Actor emptyStar3 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_inactive"));
            emptyStar3.setPosition(centreX + 32 - emptyStar3.getWidth() / 2.0f, starY - 7);
            emptyStar3.setOrigin(Align.center);
            emptyStar3.setRotation(-20);
            emptyStar3.setScale(0.8f);
        } else {
            buildUnlockedLayout(stars);
        }

        setOrigin(Align.center);
    }

    /**
     * Plays the press effect, then runs the given action and re-enables touch.
     */
    private void runEffect(RunnableAction action){

        setTouchable(Touchable.disabled);

        // pressSound is never reassigned in this class, so every press plays MakeSpecial.
        SoundManager.getInstance().getEffect(pressSound);

        clearActions();
        addAction(Actions.sequence(
                Actions.parallel(
                    Actions.scaleBy(7.0f, 7.0f, 0.4f),
                    Actions.alpha(0.2f, 0.4f)
                ),
                Actions.scaleTo(1.0f, 1.0f),
                Actions.alpha(1.0f),
                action,
                Actions.run(
                    new Runnable() {
                        public void run() {
                            setTouchable(Touchable.enabled);
                        }
                    }
                )
            ));

    }

    // ─── builder for the unlocked visual state ──────────────────────────

    /**
     * Builds the actor tree for an unlocked tile with {@code starCount} stars.
     * Called either from the constructor or from {@link #unlockIfAvailable()}.
     */
    private void buildUnlockedLayout(int starCount) {

        setTouchable(Touchable.enabled);

        // Remainders 0 to 3 get a spine actor and leave background unset; 4 to 6 use a static
        // image. Level 10 has remainder 3 and loads spine/level_bat.atlas at 0.21.
        int remainder = levelNumber % 7;

        float tileWidth;
        if (remainder == 0 || remainder == 2 || remainder == 3 || remainder == 1) {

            float spineScale = 0.23f;
            String spineName = "";
            if (remainder == 0) {
                spineName = "level_owl";
            } else if (remainder == 2) {
                spineName = "nguoirom";
            } else if (remainder == 3) {
                spineName = "level_bat";
            } else if (remainder == 1) {
                spineName = "level_house";
            }else{
                spineName = "";
            }
            // Remainders 1 and 3 use the smaller scale 0.21 instead of 0.23.
            if (remainder == 3 || remainder == 1) {
                spineScale = 0.21f;
            }

            levelImage = new SpineActor(spineName, Assets.loadSpineAtlas("spine/" + spineName + ".atlas"), spineScale);
            levelImage.setRenderer(AudioConfig.renderer);
            levelImage.setPosition(0, 0);
            addActor(levelImage);

            setSize(levelImage.getWidth(), levelImage.getHeight());
            tileWidth = levelImage.getWidth();
        } else {
            background = new SpriteImage(Assets.getGameAtlas().findRegion("level_item" + levelNumber % 7));
            setSize(background.getWidth(), background.getHeight());
            addActor(background);

            tileWidth = background.getWidth();
        }

        float centreX = tileWidth / 2.0f;

        ScoreLabel label = new ScoreLabel(Integer.toString(levelNumber), "fntNumberLevel");
        label.setPosition(centreX - label.getWidth() / 2.0f, getRowOffset(levelNumber%7) + -35);
        label.setFontScale(0.8f);
        addActor(label);

        // This reads this group's getHeight(), while the locked branch uses background.getHeight().
        float starY = getHeight() + 3;

        Actor star1;
        // With starCount 0 or less every star is inactive; above 3 behaves like 3.
        if (starCount >= 1 ) {
            star1 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_active"));
        } else {
            star1 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_inactive"));
        }
        star1.setPosition(centreX - 32 - star1.getWidth() / 2.0f, starY - 7);
        star1.setOrigin(Align.center);
        star1.setRotation(20);
        star1.setScale(0.8f);
        addActor(star1);

        Actor star2;
        if (starCount >= 2) {
            star2 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_active"));
        } else {
            star2 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_inactive"));
        }
        star2.setPosition(centreX - star2.getWidth() / 2.0f, starY);
        addActor(star2);

        Actor star3;
        if (starCount >= 3) {
            star3 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_active"));
        } else {
            star3 = new SpriteImage(Assets.getGameAtlas().findRegion("level_star_inactive"));
        }
        star3.setPosition(centreX + 32 - star3.getWidth() / 2.0f, starY - 7);
        star3.setOrigin(Align.center);
        star3.setRotation(-20);
        star3.setScale(0.8f);
        addActor(star3);
    }

    /**
     * Checks persistent storage and rebuilds the button in-place if the
     * level was unlocked since this widget was constructed.
     * <p>
     * No-op once the button is unlocked.
     */
    public void unlockIfAvailable() {
        // unlocked is set before rebuilding, so a repeat call returns here at once.
        if (unlocked) return;
        if (!Prefs.isLevelUnlocked(Prefs.getCurrentStage(), levelNumber)) return;

        unlocked = true;
        clearChildren();
        // The locked background is gone; buildUnlockedLayout sets it again where it uses one.
        background = null;
        // Rebuilds with 0 stars, so a newly unlocked level shows three inactive stars.
        buildUnlockedLayout(0);
    }

    /**
     * Attaches a touch listener that plays the level-button press effect
     * and then runs a copy of {@code action}'s actions.
     */
    public void addClickAction(final RunnableAction action) {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                dragStartY = y;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The press stored y in dragStartY. A release 10 or more away on y runs nothing.
                if (Math.abs(y - dragStartY) < 10.0f) {
                    RunnableAction copy = new RunnableAction();
                    // A new RunnableAction per release keeps separate clicks from sharing one instance.
                    copy.setRunnable(action.getRunnable());
                    runEffect(copy);
                }
            }
        });
    }

    /**
     * Adds the "item_active" effect to the tile, placed relative to the
     * tile's image (or spine actor when there is no image).
     */
    public void showItemBadge() {
        WaterEffect levelUp = new WaterEffect(Assets.getGameAtlas().createSprites("item_active"), 0.1f);
        levelUp.setPosition(getWidth()/2 - levelUp.getWidth()/2, - levelUp.getHeight() / 2 + 10);
        levelUp.setOrigin(levelUp.getWidth() / 2, levelUp.getHeight() / 2);
        levelUp.setScale(1.5f, 2.0f);
        // levelImage is used only when background is null, which holds for tiles with remainder 0
        // to 3 built unlocked.
        if (background != null) {
            addActorBefore(background, levelUp);
        } else {
            addActorBefore(levelImage, levelUp);
        }
    }

    /**
     * Any value outside 0 to 6 falls through the switch and yields 0.
     */
    private float getRowOffset(int remainder){
        float offset = 0;
        switch (remainder){
            case 0: offset = 12; break;
            case 1: offset = 1; break;
            case 2: offset = 3; break;
            case 3: offset = 15; break;
            case 4: offset = 13; break;
            case 5: offset = 20; break;
            case 6: offset = 10; break;
        }
        return offset;
    }
}
