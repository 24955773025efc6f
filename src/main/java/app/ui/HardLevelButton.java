/*
 * Level tile for a hard stage that draws either a locked tile with a white number or an unlocked
 * tile with a gem, a bubble particle effect, the number and three stars. Unlocked tiles accept
 * touches, and addClickAction hooks a listener that treats a press and release close together on y
 * as a click. runEffect then plays the press sound, runs a grow-and-fade sequence, runs the
 * caller's runnable and finally re-enables touch. dragStartY is shared between the listener's
 * touchDown and touchUp.
 */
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
import ui.widgets.Assets;

public class HardLevelButton extends Group {
    private float dragStartY;
    private SoundManager.SoundEffect pressSound = SoundManager.SoundEffect.MakeSpecial;

    private int levelNumber;
    private SpriteImage background;

    public boolean enabled = true;

    public HardLevelButton(int levelNumber, int stars, boolean unlocked) {

        this.levelNumber = levelNumber;

        // Locked tiles get touch disabled, so any listener added with addClickAction never fires
        // for them.
        if (!unlocked) {
            setTouchable(Touchable.disabled);

            background = new SpriteImage(Assets.getGameAtlas().findRegion("hard_lock"));
            setSize(background.getWidth(), background.getHeight());
            addActor(background);

            ScoreLabel label =new ScoreLabel("" + this.levelNumber, "fntTitle_white");
            label.setWidth(background.getWidth());
            label.setAlignment(Align.center);
            label.setPosition(0, 69);
            label.setFontScale(0.67f);
            addActor(label);
        } else {

            setTouchable(Touchable.enabled);

            SpriteImage gemImage = new SpriteImage(Assets.getGameAtlas().findRegion("active_gem"));
            gemImage.setPosition(14, 10);
            addActor(gemImage);

            background = new SpriteImage(Assets.getGameAtlas().findRegion("hard_active"));
            setSize(background.getWidth(), background.getHeight());
            addActor(background);

            EffectActor bubbles =  new EffectActor("effects/level_bubble.xml", Assets.getGameAtlas());
            bubbles.setHeight(bubbles.getHeight() - 40);
            // Centres the effect on the tile width and shifts it 25 left; a 120-wide tile and an
            // 80-wide effect give x = 20 - 25 = -5.
            float x = (getWidth()-bubbles.getWidth())/2 - 25;
            bubbles.setPosition(x, 32);
            bubbles.setScale(0.85f);

            // Inserted just before background, so the bubbles are drawn over the gem but under the
            // background image, with the label and stars on top.
            addActorBefore(background, bubbles);

            bubbles.restart();

            ScoreLabel label = new ScoreLabel(levelNumber + "", "fntTitle");
            label.setWidth(background.getWidth());
            label.setAlignment(Align.center);
            label.setPosition(0, 69);
            label.setFontScale(0.67f);
            addActor(label);

            // Stars light up by threshold on stars. A count of 2 gives active, active, inactive; 0 or
            // less gives all inactive; above 3 looks like 3.
            Actor star1;
            if (stars >= 1)
                star1 = new ImageActor(Assets.getGameAtlas().findRegion("star_active"));
            else
                star1 = new ImageActor(Assets.getGameAtlas().findRegion("star_inactive"));
            star1.setSize(34, 34);
            star1.setPosition(8, 129);
            addActor(star1);

            Actor star2;
            if (stars >= 2)
                star2 = new ImageActor(Assets.getGameAtlas().findRegion("star_active"));
            else
                star2 = new ImageActor(Assets.getGameAtlas().findRegion("star_inactive"));
            star2.setSize(34, 34);
            star2.setPosition(47, 140);
            addActor(star2);

            Actor star3;
            if (stars >= 3)
                star3 = new ImageActor(Assets.getGameAtlas().findRegion("star_active"));
            else
                star3 = new ImageActor(Assets.getGameAtlas().findRegion("star_inactive"));
            star3.setSize(34, 34);
            star3.setPosition(84, 129);
            addActor(star3);
        }
        // Runs after setSize in both branches, so the origin is the tile's centre and the press
        // scale grows around it.
        setOrigin(Align.center);
    }

    /**
     * Plays the press effect, then runs the given action and re-enables touch.
     */
    private void runEffect(RunnableAction action){

        // This state returns to enabled only in the final Runnable, which runs after action.
        setTouchable(Touchable.disabled);

        SoundManager.getInstance().getEffect(pressSound);

        // Drops any action still running on the button before the new sequence starts.
        clearActions();
        // scaleBy is relative: from scale 1 the tile reaches 8 over 0.4 s while alpha falls to
        // 0.2, then scale and alpha snap back to 1 before the caller's action runs.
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

    /**
     * Attaches a touch listener that plays the level-button press effect
     * and then runs a copy of {@code action}'s actions.
     */
    public void addClickAction(final RunnableAction action) {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch so touchUp reaches this listener; the y kept
                // here is the press point.
                dragStartY = y;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only vertical travel is checked. A press at y 50 released at 58 runs the effect,
                // one released at 62 does not, and x may move freely.
                if (Math.abs(y - dragStartY) < 10.0f) {
                    // A new RunnableAction is built on every qualifying release, so two clicks never share
                    // one instance.
                    RunnableAction copy = new RunnableAction();
                    // Only the runnable is carried over to the fresh action.
                    copy.setRunnable(action.getRunnable());
                    runEffect(copy);
                }
            }
        });
    }
}
