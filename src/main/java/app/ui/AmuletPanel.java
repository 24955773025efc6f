package app.ui;

import game.GameState;
import java.util.ArrayList;
import java.util.List;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Rotating panel holding the four amulet icons. */

public class AmuletPanel extends w2.e_2 {

  private List<w2.b_2> amuletIcons;

  public AmuletPanel(GameState state) {
    w2.e_2 rootAmulet = new w2.e_2();
    rootAmulet.r0(140, 140);
    F0(rootAmulet);

    EffectActor amuletLight =
        new EffectActor("effects/amulet_halo.xml", Assets.effectData());
    amuletLight.m0(70, 70);

    rootAmulet.F0(amuletLight);

    amuletLight.restart();

    SpineActor fourColor =
        new SpineActor("fourcolor", Assets.atlas("spine/fourcolor.atlas"), 0.285f);

    fourColor.m0(70 - fourColor.I() / 2, 0);
    fourColor.setMix(AudioConfig.DEFAULT_MIX);

    rootAmulet.F0(fourColor);

    w2.e_2 rotGroup = new w2.e_2();
    rotGroup.r0(140, 140);
    rotGroup.k0(1);
    rotGroup.m0(0, 0);
    rootAmulet.F0(rotGroup);

    amuletIcons = new ArrayList<w2.b_2>();

    // Positions are scaled by 7/9 (0.7777778), which maps 180 to 140. For example, 90 × 7/9 = 70,
    // the midpoint, and the top icon's 153 becomes 119. state.amulets needs at least four entries.
    addAmuletIcon(rotGroup, state.amulets.get(0), 90, 153);
    addAmuletIcon(rotGroup, state.amulets.get(1), 150, 95);
    addAmuletIcon(rotGroup, state.amulets.get(2), 90, 31);
    addAmuletIcon(rotGroup, state.amulets.get(3), 30, 90);

    rootAmulet.k0(1);
    rootAmulet.j(x2.a_2.g(x2.a_2.q(360, 15)));
    r0(140, 140);
  }

  private void addAmuletIcon(w2.e_2 rotGroup, GameState.Tile tile, float posX,
      float posY) {
    d2.o_2 r = Assets.get().l(tile.toString());
    w2.b_2 color =
        new SpriteImage(r, r.c() * 0.5f, r.b() * 0.5f);
    color.u0(tile);
    color.m0(posX * 0.7777778f + -color.I() / 2,
        posY * 0.7777778f + -color.x() / 2);

    rotGroup.F0(color);

    amuletIcons.add(color);
  }

  /** Creates a thumbnail for the panel. */
  public static w2.b_2 createAmuletIcon() {
    w2.e_2 thumbnail = new w2.e_2();
    thumbnail.r0(140, 140);

    SpineActor fourColor =
        new SpineActor("fourcolor", Assets.atlas("spine/fourcolor.atlas"), 0.32f);

    fourColor.m0(70 - fourColor.I() / 2, 0);
    fourColor.setMix(AudioConfig.DEFAULT_MIX);

    thumbnail.F0(fourColor);

    return thumbnail;
  }

  /**
   * Removes a Tile with the corresponding {@code tile} enum.
   *
   * @return The Tile image, or {@code null} if it cannot be found.
   */
  public w2.b_2 removeAmulet(GameState.Tile tile) {
    if (amuletIcons.size() > 0) {
      // Searches from the end, so with duplicate tiles the most recently added icon is removed
      // first. Returns null when nothing matches.
      for (int i = amuletIcons.size() - 1; i >= 0; i--) {
        if (tile == amuletIcons.get(i).H()) {
          w2.b_2 amulet = amuletIcons.get(i);
          amuletIcons.remove(i);
          return amulet;
        }
      }
    }

    return null;
  }

  /** Scales and fades the panel out, then removes its parent. */
  public void dismiss() {
    k0(1);
    j(x2.a_2.C(
        x2.a_2.n(x2.a_2.y(7f, 7f, 1.5f), x2.a_2.c(0, 1.4f)),
        x2.a_2.u(new Runnable() {

          @Override
          public void run() {
            B().a0();
          }
        })));
  }
}
