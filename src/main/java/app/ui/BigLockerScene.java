/*
 * Builds a 140x140 board of six locker slots, each a group holding a "biglocker" Spine actor,
 * between a base sprite and a top sprite. Each locker cycles on its own: IdleTask waits 6 to 18 s
 * and plays animation "2"; its callback returns to "3" and calls scheduleMove, which schedules a
 * MoveTask after 2 to 5 s or goes back to idling. A MoveTask slides its slot to a free recorded
 * position, and the shared spawnLocked flag keeps moves to one at a time. popLocker takes slots
 * out of lockers, which ends their cycles and, once fewer than five remain, lets moves begin.
 */
package app.ui;

import audio.SoundManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import java.util.ArrayList;
import java.util.List;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Big locker board whose lockers move between fixed slots. */

public class BigLockerScene extends Group {

  /**
   * Package-private so MoveTask can send the base to the back when a locker moves into the upper
   * row.
   */
  SpriteImage lockerBase;
  private SpriteImage lockerTop;
  /**
   * Six positions: indices 0-2 are the upper row, 3-5 the lower row, at x = 0, 40, 80. The middle
   * slot of each row sits 8 lower (64 and 12 instead of 72 and 20).
   */
  public ArrayList<Vector2> slots;
  /**
   * Slot groups ordered lower row then upper row: [L0, L1, L2, U0, U1, U2]. popLocker therefore
   * takes U2 first and L0 last.
   */
  public List<Actor> lockers;
  /**
   * True from the moment a MoveTask picks a target until its moveTo finishes.
   */
  boolean spawnLocked;

  public BigLockerScene() {
    lockerBase = new SpriteImage(Assets.get().findRegion("big_locker"));
    lockerBase.setOrigin(Align.bottom);
    lockerBase.setScale(0.7777778f);
    lockerBase.setPosition((140 - lockerBase.getWidth()) / 2, -1);
    addActor(lockerBase);

    lockerBase.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
      }
    });

    lockerTop = new SpriteImage(Assets.get().findRegion("big_locker_top"));
    lockerTop.setOrigin(Align.bottom);
    lockerTop.setScale(0.7777778f);
    lockerTop.setPosition((140 - lockerTop.getWidth()) / 2, -2);

    slots = new ArrayList<Vector2>(6);

    lockers = new ArrayList<Actor>();

    for (int i = 0; i < 3; i++) {
      Group lockerSlot = new Group();
      lockerSlot.setSize(50, 50);
      SpineActor locker =
          new SpineActor("biglocker", Assets.atlas("spine/biglocker.atlas"), 0.3f, "3",
              true);
      // i * 40 gives x = 0, 40, 80; the middle slot (i == 1) drops from 72 to 64.
      lockerSlot.setPosition(i * 40, i != 1 ? 72 : 64);
      // Records the start position before any move, so slots keeps the fixed layout.
      slots.add(new Vector2(lockerSlot.getX(), lockerSlot.getY()));
      locker.setMix(AudioConfig.DEFAULT_MIX);
      locker.setPosition(0, 0);
      lockerSlot.addActor(locker);
      addActor(lockerSlot);

      lockerSlot.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
        }
      });

      lockers.add(lockerSlot);

      // Each locker starts its own idle timer, so the six cycles run independently.
      scheduleIdle(locker);
    }

    // Lower row: each slot is inserted at the front part of the list.
    for (int i = 0; i < 3; i++) {

      Group lockerSlot = new Group();
      lockerSlot.setSize(50, 50);
      SpineActor locker =
          new SpineActor("biglocker", Assets.atlas("spine/biglocker.atlas"), 0.3f, "3",
              true);
      lockerSlot.setPosition(i * 40, i != 1 ? 20 : 12);
      slots.add(new Vector2(lockerSlot.getX(), lockerSlot.getY()));
      locker.setMix(AudioConfig.DEFAULT_MIX);
      locker.setPosition(0, 0);
      lockerSlot.addActor(locker);
      addActor(lockerSlot);

      lockerSlot.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
        }
      });

      // Inserting at i puts the lower row ahead of the upper row: after this loop the list is L0,
      // L1, L2, U0, U1, U2.
      lockers.add(i, lockerSlot);

      scheduleIdle(locker);
    }

    // lockerTop is added only after all six slots; keep it last.
    addActor(lockerTop);

    lockerTop.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
      }
    });

    setSize(140, 140);
  }

  /**
   * A 70x70 thumbnail with one locker centred at x = 35, independent of any board.
   */
  public static Actor createThumbnail() {
    Group thumbnail = new Group();
    thumbnail.setSize(70, 70);
    SpineActor biglocker3 =
        new SpineActor("biglocker", Assets.atlas("spine/biglocker.atlas"), 0.37f, "3",
            true);
    biglocker3.setPosition(35 - biglocker3.getWidth() / 2, 0);
    biglocker3.setMix(AudioConfig.DEFAULT_MIX);
    thumbnail.addActor(biglocker3);

    return thumbnail;
  }

  /**
   * MathUtils.random(6, 18) gives a whole number from 6 to 18 inclusive, used as seconds. The
   * action is attached to the Spine actor, not its slot group.
   */
  final void scheduleIdle(SpineActor locker) {
    locker.addAction(Actions.sequence(Actions.delay(MathUtils.random(6, 18)),
        Actions.run(new IdleTask(this, locker))));
  }

  /**
   * Starts with six lockers, so moves begin only after popLocker has brought the list below five.
   * While another move is running, the locker idles again instead.
   */
  final void scheduleMove(SpineActor locker) {
    if (lockers.size() < 5 && !spawnLocked) {
      locker.addAction(Actions.sequence(Actions.delay(MathUtils.random(2, 5)),
          Actions.run(new MoveTask(this, locker))));
    } else {
      scheduleIdle(locker);
    }
  }

  /**
   * Removes only the list entry; the actor stays on the board. Its pending IdleTask or MoveTask
   * then finds it missing from lockers and ends the cycle.
   */
  public Actor popLocker() {
    if (lockers.size() > 0) {
      Actor locker = lockers.get(lockers.size() - 1);
      lockers.remove(lockers.size() - 1);
      return locker;
    }
    return null;
  }

  class IdleTask implements Runnable {
    final BigLockerScene scene;
    final SpineActor locker;

    IdleTask(BigLockerScene scene, SpineActor locker) {
      this.scene = scene;
      this.locker = locker;
    }

    @Override
    public void run() {
      // Slots no longer in lockers are skipped, which ends this locker's cycle.
      if (scene.lockers.indexOf(locker.getParent()) >= 0) {
        locker.playAnimation("2", new IdleCallback(this));
      }
    }

    class IdleCallback implements Callbacks.Callback {
      final IdleTask task;

      IdleCallback(IdleTask task) {
        this.task = task;
      }

      @Override
      public void call() {
        // Returns to the resting animation "3" before deciding between moving and idling.
        task.locker.setAnimation("3");
        task.scene.scheduleMove(task.locker);
      }
    }
  }

  class MoveTask implements Runnable {
    final BigLockerScene scene;
    final SpineActor locker;

    MoveTask(BigLockerScene scene, SpineActor locker) {
      this.scene = scene;
      this.locker = locker;
    }

    @Override
    public void run() {
      Actor slot = locker.getParent();
      // Stops when the slot was detached or popped after this task was scheduled.
      if (slot == null || scene.lockers.indexOf(slot) < 0) return;
      // Another locker started its move after this one was scheduled: this one idles instead.
      if (scene.spawnLocked) {
        scene.scheduleIdle(locker);
        return;
      }

      boolean taken = false;
      int index = 0;

      // Pick a random slot that no locker currently occupies.
      do {
        // MathUtils.random(0, 5) is inclusive. Moves only run with at most four lockers, and no
        // other locker is moving at this point, so at least two positions are free and the loop
        // ends. Positions are at least 40 apart on x or 52 on y, so one locker never covers two.
        int lastIndex = scene.slots.size() - 1;
        taken = false;
        index = MathUtils.random(0, lastIndex);
        for (Actor other : scene.lockers) {
          // A slot counts as taken when a locker lies within 5 units of it on both axes. For a
          // taken slot the loop tries again; the moving locker's own slot is always taken.
          if (Math.abs(other.getX() - scene.slots.get(index).x) < 5
              && Math.abs(other.getY() - scene.slots.get(index).y) < 5) {
            taken = true;
            break;
          }
        }
      } while (taken);

      // Set before the move starts, so any other MoveTask that runs meanwhile idles instead.
      scene.spawnLocked = true;

      // Targets 0-2 are the upper row. toBack on the slot and then on the base leaves the slot
      // just above the base in draw order. Lower-row targets go to the front, above lockerTop as
      // well.
      if (index <= 2) {
        slot.toBack();
        scene.lockerBase.toBack();
      } else {
        slot.toFront();
      }

      // Moves the slot group, not the Spine actor, so the locker keeps its place inside the slot.
      slot.addAction(Actions.sequence(
          Actions.moveTo(scene.slots.get(index).x, scene.slots.get(index).y, 0.9f),
          Actions.run(new MoveCallback(this))));
    }

    class MoveCallback implements Runnable {
      final MoveTask task;

      MoveCallback(MoveTask task) {
        this.task = task;
      }

      @Override
      public void run() {
        // Clearing the flag only after the 0.9 s move keeps the position check in other MoveTasks
        // from reading a slot that is still on its way.
        task.scene.spawnLocked = false;
        task.scene.scheduleIdle(task.locker);
      }
    }
  }
}
