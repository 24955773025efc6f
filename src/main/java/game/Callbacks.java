package game;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Every callback type of the game, one method name each.
 */
public class Callbacks {

    /** A plain notification: an animation ended, a dialog closed, an ad finished. */
    public interface Callback {
        void call();
    }

    /** The outcome of a rewarded video: watched to the end, or closed without the reward. */
    public interface AdCallback {
        void onRewarded();

        void onClosed();
    }

    public interface ActorCallback {
        void call(Actor actor);
    }

    /** The out-of-moves dialog's answer: declined, or moves bought (shown flying from x, y). */
    public interface ExtraMoveCallback {
        void onDismissed();

        void onMovesGranted(int moves, float x, float y);
    }

    /** What the board reports to the play screen. */
    public interface GameListener {
        void onTargetMatched(Actor actor, Targets.Target target, boolean doubled);

        void addTargetScore(float x, float y, int points);

        void showTimeFloat(float x, float y, float seconds);

        void onCombo(int count);

        void onMoveUsed(boolean counted);

        void onMovesChanged();

        Targets.BoosterKind getBoosterKind();

        void consumeBooster();

        void useBlur();

        void clearBlur();

        void addToEffects(Actor actor);

        void playCharacterEffect(int times, Callback onEach);

        void flyBlockToTarget(Actor actor, Callback onArrive);

        void showDarkWitch(Actor actor, Callback onDone);

        void advanceTurn();

        void onBombLevel();

        void onTargetsComplete();

        void showGameOver();

        void onBlocker(Actor actor);

        void onChain(Actor actor);

        void onSuperChain(Actor actor);

        void onIce(Actor actor);

        void onCellType(Actor actor);

        void onStretch();

        void onCellTypeGold(Actor actor);

        void onLowerBlocker();

        void onCoin(Actor actor);

        void onPower(Actor actor);

        void onPowerTwo(Actor actor);

        void onBlockerSpecial(Actor actor);

        void spawnBlockerSpecial();

        void onBlockerKey(Actor actor);

        void onBlockerFlip(Actor actor);

        void onTorch(Actor actor);

        void onBox(Actor actor);

        void onSpider(Actor actor);

        void onSkeletonBlood(Actor actor);

        void onLionSpawn(Actor actor);

        void onPyramid(Actor actor);

        void onBigLockerGold(Actor actor);

        void onColorLocker(Actor actor);

        void onBigSLocker(Actor actor);

        void onSLocker(Actor actor);

        void onRock(Actor actor);

        void onFish(Actor actor);

        void onBug(Actor actor);

        void onPharaoh(Actor actor);
    }
}
