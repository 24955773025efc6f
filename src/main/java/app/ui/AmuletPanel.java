/*
 * Builds a 140x140 panel from a root group holding a halo particle effect, a "fourcolor" Spine
 * animation and an inner group with four icons, one per entry in the tile's amulets list. The root
 * group turns forever, one full turn every 15 seconds, carrying the halo, the animation and the
 * icons with it. Each icon stores its Tile.Type as user object so removeAmulet can find it by type
 * and take it out of the tracking list. dismiss grows and fades the panel and then removes the
 * panel's parent.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import app.model.Tile;
import java.util.ArrayList;
import java.util.List;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Rotating panel holding the four amulet icons. */

public class AmuletPanel extends Group {

  /**
   * Icons in creation order; removeAmulet drops entries from this list but leaves the actors in
   * rotGroup.
   */
  private List<Actor> amuletIcons;

  public AmuletPanel(Tile state) {
    Group rootAmulet = new Group();
    rootAmulet.setSize(140, 140);
    addActor(rootAmulet);

    EffectActor amuletLight =
        new EffectActor("effects/amulet_halo.xml", Assets.effectData());
    // (70, 70) is the middle of the 140x140 root group, so the halo is centred.
    amuletLight.setPosition(70, 70);

    rootAmulet.addActor(amuletLight);

    // Calls start on the particle effect; the halo does not emit until this runs.
    amuletLight.restart();

    SpineActor fourColor =
        new SpineActor("fourcolor", Assets.atlas("spine/fourcolor.atlas"), 0.285f);

    // Centres the animation horizontally in the 140-wide group, bottom edge at 0.
    fourColor.setPosition(70 - fourColor.getWidth() / 2, 0);
    fourColor.setMix(AudioConfig.DEFAULT_MIX);

    rootAmulet.addActor(fourColor);

    Group rotGroup = new Group();
    rotGroup.setSize(140, 140);
    rotGroup.setOrigin(Align.center);
    rotGroup.setPosition(0, 0);
    rootAmulet.addActor(rotGroup);

    amuletIcons = new ArrayList<Actor>();

    // state.amulets needs at least four entries, or get throws IndexOutOfBoundsException.
    // Positions are given on a larger grid and scaled by 0.7777778: the first icon's (90, 153)
    // becomes a centre of about (70, 119).
    addAmuletIcon(rotGroup, state.amulets.get(0), 90, 153);
    addAmuletIcon(rotGroup, state.amulets.get(1), 150, 95);
    addAmuletIcon(rotGroup, state.amulets.get(2), 90, 31);
    addAmuletIcon(rotGroup, state.amulets.get(3), 30, 90);

    // The origin is set to the centre so the endless rotateBy(360, 15) turns the panel about its
    // middle.
    rootAmulet.setOrigin(Align.center);
    rootAmulet.addAction(Actions.forever(Actions.rotateBy(360, 15)));
    setSize(140, 140);
  }

  private void addAmuletIcon(Group rotGroup, Tile.Type type, float posX,
      float posY) {
    // The atlas needs a region named after type.toString(); a missing region gives null, and
    // getRegionWidth on the next line then fails.
    TextureRegion region = Assets.get().findRegion(type.toString());
    Actor icon =
        new SpriteImage(region, region.getRegionWidth() * 0.5f, region.getRegionHeight() * 0.5f);
    // removeAmulet compares against this user object by identity.
    icon.setUserObject(type);
    // Subtracting half the icon size puts the icon's centre, not its corner, on the scaled point.
    icon.setPosition(posX * 0.7777778f + -icon.getWidth() / 2,
        posY * 0.7777778f + -icon.getHeight() / 2);

    rotGroup.addActor(icon);

    amuletIcons.add(icon);
  }

  /** Creates a thumbnail for the panel. */
  public static Actor createAmuletIcon() {
    Group thumbnail = new Group();
    thumbnail.setSize(140, 140);

    SpineActor fourColor =
        new SpineActor("fourcolor", Assets.atlas("spine/fourcolor.atlas"), 0.32f);

    fourColor.setPosition(70 - fourColor.getWidth() / 2, 0);
    fourColor.setMix(AudioConfig.DEFAULT_MIX);

    thumbnail.addActor(fourColor);

    return thumbnail;
  }

  /**
   * Removes a Tile with the corresponding {@code type} enum.
   *
   * @return The Tile image, or {@code null} if it cannot be found.
   */
  public Actor removeAmulet(Tile.Type type) {
    // The search runs from the end, so with two icons of the same type the one added last is
    // returned first. The actor stays on screen; only the list entry goes.
    if (amuletIcons.size() > 0) {
      for (int i = amuletIcons.size() - 1; i >= 0; i--) {
        if (type == amuletIcons.get(i).getUserObject()) {
          Actor amulet = amuletIcons.get(i);
          amuletIcons.remove(i);
          return amulet;
        }
      }
    }

    return null;
  }

  /** Scales and fades the panel out, then removes its parent. */
  public void dismiss() {
    // With a centred origin, scaling to 7x over 1.5 s grows the panel about its middle while it
    // fades to alpha 0 over 1.4 s.
    setOrigin(Align.center);
    addAction(Actions.sequence(
        Actions.parallel(Actions.scaleTo(7f, 7f, 1.5f), Actions.alpha(0, 1.4f)),
        Actions.run(new Runnable() {

          @Override
          public void run() {
            // Runs when the parallel step ends, after 1.5 s. It removes the panel's parent, not
            // the panel, so the panel must still have a parent then or getParent() returns null
            // here.
            getParent().remove();
          }
        })));
  }
}
