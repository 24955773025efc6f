package app.ui;

import audio.SoundManager;
import game.Callbacks;
import java.util.ArrayList;
import java.util.List;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;

/** Big locker board whose lockers move between fixed slots. */

public class BigLockerScene extends w2.e_2 {

  SpriteImage lockerBase;
  private SpriteImage lockerTop;
  public ArrayList<r2.m_2> slots;
  public List<w2.b_2> lockers;
  boolean spawnLocked;

  public BigLockerScene() {
    lockerBase = new SpriteImage(Assets.get().l("big_locker"));
    lockerBase.k0(4);
    lockerBase.p0(0.7777778f);
    lockerBase.m0((140 - lockerBase.I()) / 2, -1);
    F0(lockerBase);

    lockerBase.k(new z2.c_2() {
      @Override
      public void l(w2.f_2 event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
      }
    });

    lockerTop = new SpriteImage(Assets.get().l("big_locker_top"));
    lockerTop.k0(4);
    lockerTop.p0(0.7777778f);
    lockerTop.m0((140 - lockerTop.I()) / 2, -2);

    // Six slots: indices 0–2 hold the upper-row positions and 3–5 the lower row, in the order the
    // two loops add them.
    slots = new ArrayList<r2.m_2>(6);

    lockers = new ArrayList<w2.b_2>();

    // Upper row: x is 0, 40 and 80, and the middle slot sits at y 64 instead of 72.
    for (int i = 0; i < 3; i++) {
      w2.e_2 lockerSlot = new w2.e_2();
      lockerSlot.r0(50, 50);
      SpineActor locker =
          new SpineActor("biglocker", Assets.atlas("spine/biglocker.atlas"), 0.3f, "3",
              true);
      lockerSlot.m0(i * 40, i != 1 ? 72 : 64);
      slots.add(new r2.m_2(lockerSlot.J(), lockerSlot.L()));
      locker.setMix(AudioConfig.DEFAULT_MIX);
      locker.m0(0, 0);
      lockerSlot.F0(locker);
      F0(lockerSlot);

      lockerSlot.k(new z2.c_2() {
        @Override
        public void l(w2.f_2 event, float x, float y) {
          SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
        }
      });

      lockers.add(lockerSlot);

      scheduleIdle(locker);
    }

    // Lower row: each slot is inserted at the front part of the list.
    for (int i = 0; i < 3; i++) {

      w2.e_2 lockerSlot = new w2.e_2();
      lockerSlot.r0(50, 50);
      SpineActor locker =
          new SpineActor("biglocker", Assets.atlas("spine/biglocker.atlas"), 0.3f, "3",
              true);
      // The lower row uses y 20, with the middle slot at 12.
      lockerSlot.m0(i * 40, i != 1 ? 20 : 12);
      slots.add(new r2.m_2(lockerSlot.J(), lockerSlot.L()));
      locker.setMix(AudioConfig.DEFAULT_MIX);
      locker.m0(0, 0);
      lockerSlot.F0(locker);
      F0(lockerSlot);

      lockerSlot.k(new z2.c_2() {
        @Override
        public void l(w2.f_2 event, float x, float y) {
          SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
        }
      });

      // Inserting at i puts the lower row at indices 0–2 and shifts the upper row to 3–5.
      // popLocker therefore hands out upper-row lockers first, starting with the one at x 80.
      lockers.add(i, lockerSlot);

      scheduleIdle(locker);
    }

    // lockerTop goes to F0 only after all six slots; keep it last.
    F0(lockerTop);

    lockerTop.k(new z2.c_2() {
      @Override
      public void l(w2.f_2 event, float x, float y) {
        SoundManager.getInstance().getEffect(SoundManager.SoundEffect.GhostVoice);
      }
    });

    r0(140, 140);
  }

  public static w2.b_2 createThumbnail() {
    w2.e_2 thumbnail = new w2.e_2();
    thumbnail.r0(70, 70);
    SpineActor biglocker3 =
        new SpineActor("biglocker", Assets.atlas("spine/biglocker.atlas"), 0.37f, "3",
            true);
    biglocker3.m0(35 - biglocker3.I() / 2, 0);
    biglocker3.setMix(AudioConfig.DEFAULT_MIX);
    thumbnail.F0(biglocker3);

    return thumbnail;
  }

  /**
   * The idle and move tasks schedule each other, so a locker keeps cycling until its slot leaves
   * lockers.
   */
  final void scheduleIdle(SpineActor locker) {
    locker.j(x2.a_2.C(x2.a_2.e(r2.g_2.n(6, 18)),
        x2.a_2.u(new IdleTask(this, locker))));
  }

  final void scheduleMove(SpineActor locker) {
    // Moves need fewer than five lockers, so popLocker has taken at least two. That leaves at
    // least two free slots for MoveTask's search. While spawnLocked is set, other lockers fall
    // back to idle, so only one moves at a time.
    if (lockers.size() < 5 && !spawnLocked) {
      locker.j(x2.a_2.C(x2.a_2.e(r2.g_2.n(2, 5)),
          x2.a_2.u(new MoveTask(this, locker))));
    } else {
      scheduleIdle(locker);
    }
  }

  /**
   * Returns the last entry, or null when the list is empty. The removed slot is no longer in
   * lockers, which ends its idle/move cycle.
   */
  public w2.b_2 popLocker() {
    if (lockers.size() > 0) {
      w2.b_2 locker = lockers.get(lockers.size() - 1);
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
      // A locker whose slot was popped skips the animation and is never rescheduled.
      if (scene.lockers.indexOf(locker.B()) >= 0) {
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
      w2.b_2 slot = locker.B();
      // Stops when the slot was popped while this task waited.
      if (slot == null || scene.lockers.indexOf(slot) < 0) return;

      boolean valid = false;
      int index = 0;

      // Pick a random slot that no locker currently occupies.
      do {
        int lastIndex = scene.slots.size() - 1;
        valid = false;
        index = r2.g_2.n(0, lastIndex);
        for (w2.b_2 ga : scene.lockers) {
          // A slot counts as taken when a locker lies within 5 units of it on both axes. valid is
          // true for a taken slot, so the loop tries again; the moving locker's own slot is always
          // taken.
          if (Math.abs(ga.J() - scene.slots.get(index).a) < 5
              && Math.abs(ga.L() - scene.slots.get(index).b) < 5) {
            valid = true;
            break;
          }
        }
      } while (valid);

      scene.spawnLocked = true;

      // Indices 0–2 are the upper-row slots.
      if (index <= 2) {
        slot.D0();
        scene.lockerBase.D0();
      } else {
        slot.E0();
      }

      slot.j(x2.a_2.C(
          x2.a_2.k(scene.slots.get(index).a, scene.slots.get(index).b, 0.9f),
          x2.a_2.u(new MoveCallback(this))));
    }

    class MoveCallback implements Runnable {
      final MoveTask task;

      MoveCallback(MoveTask task) {
        this.task = task;
      }

      @Override
      public void run() {
        // Clearing the flag only after the 0.9 move lets the next scheduleMove start a move.
        task.scene.spawnLocked = false;
        task.scene.scheduleIdle(task.locker);
      }
    }
  }
}
