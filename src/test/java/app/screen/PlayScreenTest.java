/*
 * Exercises the one-mission play screen in the headless game by standing in for its board. open()
 * stores stage 3 and the wanted level, shows the screen, and waits until it is idle on that level.
 * It then reads the board's private listener by reflection, so tests can call the same callbacks
 * the board would when pieces match, moves are used or items are cleared. Tests drive play through
 * those calls or by tapping dialogs and buttons, then check the screen's fields and the stored
 * prefs.
 */
package app.screen;

import static app.MenuUi.*;
import static org.junit.Assert.*;

import app.dialog.BoosterDialog;
import app.dialog.ExtraMoveDialog;
import app.dialog.FreeMovesDlg;
import app.dialog.GameOverDlg;
import app.dialog.TooltipDialog;
import app.dialog.WinDialog;
import app.ui.ButtonActor;
import app.ui.TileActor;
import audio.PlatformHub.TrackingEvent;
import audio.TextResources;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import data.Prefs;
import game.Callbacks;
import game.LevelEngine;
import java.lang.reflect.Field;
import java.util.Comparator;
import org.junit.Before;
import org.junit.Test;
import testutil.Headless;

/** Play as the board drives it: the screen gets the board's reports through its listener. */
public class PlayScreenTest {
    OneMissionStage play;
    /**
     * This holds the screen's listener as the board sees it, not the board itself, and it is set
     * anew by each open() call.
     */
    Callbacks.GameListener board;

    @Before
    public void freshPlayer() {
        start();
        Headless.run(() -> {
            Prefs.putInt("3_ReachedLevel", 1);
            Prefs.putInt("Coin", 0);
            Prefs.putInt("Hammer", 0);
            Prefs.setLevelStars(3, 1, 0);
            Prefs.setChallengeMode(false);
            Prefs.flush();
        });
    }

    /** Opens the level as the map does and waits until its mission dialog is gone. */
    void open(int level) {
        Headless.run(() -> {
            Prefs.setCurrentStage(3);
            Prefs.setCurrentLevel(3, level);
        });
        play = show(TrackingEvent.ONE_MISSION, OneMissionStage.class);
        // Checking the level number as well keeps a screen that is idle on another level from
        // ending the wait.
        Headless.waitFor(() -> play.state == BaseScreen.ScreenState.Wait && play.level.number == level);
        board = Headless.call(() -> {
            // getDeclaredField looks only at the runtime class's own fields, and setAccessible
            // lets the test read the private field.
            Field f = play.board.getClass().getDeclaredField("listener");
            f.setAccessible(true);
            return (Callbacks.GameListener) f.get(play.board);
        });
    }

    static String text(String key) {
        return TextResources.getInstance().getText(key);
    }

    @Test
    public void meetingTheTargetsWinsStarsCoinsAndTheNextLevel() {
        open(1);
        Headless.run(() -> {
            LevelEngine.LevelConfig c = play.levelRun.config;
            // Reports as many matches of each jewel type as its target asks for; for example,
            // targets of 10 and 8 give 18 calls.
            for (int i = 0; i < c.jewelTypes.size(); i++)
                for (int n = c.jewelTargets.get(i); n > 0; n--)
                    board.onTargetMatched(new Actor(), c.jewelTypes.get(i), false);
            // Adding exactly star2Score guarantees at least two stars before the turn is ended.
            board.addTargetScore(0, 0, play.level.star2Score);
            board.useBlur();
            board.advanceTurn();
        });
        WinDialog win = await(play.getRoot(), WinDialog.class);
        int score = play.getScore();
        // Stars come from the final score. With star2Score 1000, star3Score 2000 and a score of
        // 1500, the result is 2 stars, and the expected coins are (2 - 1) * 10 = 10.
        int stars = score >= play.level.star3Score ? 3 : score >= play.level.star2Score ? 2 : 1;
        assertTrue(score >= play.level.star2Score);
        Headless.waitFor(() -> Prefs.getCoins() == (stars - 1) * 10);
        assertEquals(stars, Prefs.getLevelStars(3, 1));
        assertTrue(Prefs.isLevelUnlocked(3, 2));
        // the chest pays 50 coins for its rewarded video once the win effects have started
        tap(Headless.call(() -> {
            // The chest button is a private field of WinDialog, so it is read by reflection.
            Field chest = WinDialog.class.getDeclaredField("chest");
            chest.setAccessible(true);
            return (ButtonActor) chest.get(win);
        }));
        Headless.waitFor(() -> Prefs.getCoins() == (stars - 1) * 10 + 50);

        tap(button(win, text("next")));
        Headless.waitFor(() -> play.level.number == 2 && win.getStage() == null);
        assertEquals(2, Prefs.getCurrentLevel(3));
        assertTrue("the booster bar takes taps before the first move", play.boosterBar.isTouchable());
    }

    @Test
    public void outOfMovesSellsFiveMovesThenGameOverRetries() {
        open(1);
        Headless.run(() -> Prefs.putInt("Coin", 300));
        // The loop runs once per move left at the start, using up every move.
        Headless.run(() -> { for (int i = play.movesLeft; i > 0; i--) board.onMoveUsed(true); });
        ExtraMoveDialog offer = await(play.getRoot(), ExtraMoveDialog.class);
        ButtonActor buy = button(offer, "150");
        tap(buy);
        // a second tap, once the "-150" has risen off the button, buys nothing more
        Headless.waitFor(() -> all(offer, Label.class).stream()
                .anyMatch(l -> l.getText().toString().startsWith("-150") && l.getY() > buy.getY() + buy.getHeight() / 2));
        tap(buy);
        Headless.waitFor(() -> offer.getStage() == null);
        assertEquals(5, play.movesLeft);
        // The player starts with 300 coins, and 300 - 150 = 150 shows that exactly one purchase
        // went through.
        assertEquals(150, Prefs.getCoins());
        assertSame(BaseScreen.ScreenState.Wait, play.state);

        // Five more moves use up the bought ones, so the offer appears again.
        Headless.run(() -> { for (int i = 0; i < 5; i++) board.onMoveUsed(true); });
        ExtraMoveDialog again = await(play.getRoot(), ExtraMoveDialog.class);
        tap(button(again, text("no")));
        GameOverDlg over = await(play.getRoot(), GameOverDlg.class);
        tap(button(over, text("yes")));
        Headless.waitFor(() -> over.getStage() == null && play.state == BaseScreen.ScreenState.Wait);
        // Retrying the level resets the moves left to the level's limit and its used count to
        // zero.
        assertEquals(play.level.moveLimit, play.movesLeft);
        assertEquals(0, play.level.movesUsed);
    }

    @Test
    public void aTimedLevelEndsAtZero() {
        open(3);
        assertTrue(play.level.timeLimit > 0);
        // On a timed level, the first move starts the timer.
        Headless.run(() -> board.onMoveUsed(true));
        assertTrue(play.timerRunning);
        // Leaving half a second makes the timer run out on the next frames, and the moves label
        // then reads "0".
        Headless.run(() -> play.timeLeft = 0.5);
        await(play.getRoot(), ExtraMoveDialog.class);
        assertEquals("0", play.movesLabel.getText().toString());
    }

    @Test
    public void aBoosterActsOnTheBoardAndItsCountDrops() {
        Headless.run(() -> Prefs.putInt("Hammer", 1));
        open(1);
        assertEquals(1, play.hammerBooster.getCount());
        tap(play.hammerBooster);
        Headless.waitFor(() -> play.selectedBooster == play.hammerBooster);
        // Taps the tile with the greatest y, the topmost one on the board.
        tap(Headless.call(() -> all(play.board, TileActor.class).stream().max(Comparator.comparing(Actor::getY)).get()));
        // The use is complete only when the count has dropped, the booster bar takes taps again
        // and no tooltip remains.
        Headless.waitFor(() -> play.hammerBooster.getCount() == 0 && play.boosterBar.isTouchable()
                && all(play.getRoot(), TooltipDialog.class).isEmpty());
        assertEquals(0, Prefs.getInt("Hammer"));

        // With a count of zero, tapping the booster opens the buy dialog instead of selecting it.
        tap(play.hammerBooster);
        await(play.getRoot(), BoosterDialog.class);
        assertSame(BaseScreen.ScreenState.BuyBooster, play.state);
    }

    @Test
    public void lockersOnALevelWithoutTheirGoalLeaveNothingBehind() {
        open(1);
        Headless.run(() -> {
            Group locker = new Group(), bigLocker = new Group();
            play.addActor(locker);
            play.addActor(bigLocker);
            // Level 1 has no locker goal, so both reported lockers must be taken off the screen at
            // once.
            board.onSLocker(locker);
            board.onBigSLocker(bigLocker);
            assertFalse(locker.hasParent() || bigLocker.hasParent());
        });
    }

    @Test
    public void missionFreeMovesCountInPlay() {
        // Level 4 opens with a free-moves offer, and its first button takes five extra moves on
        // top of the level's limit.
        Headless.run(() -> { Prefs.putInt("3_ReachedLevel", 4); Prefs.setCurrentStage(3); Prefs.setCurrentLevel(3, 4); });
        play = show(TrackingEvent.ONE_MISSION, OneMissionStage.class);
        FreeMovesDlg offer = await(play.getRoot(), FreeMovesDlg.class);
        int moves = play.level.moveLimit;
        tap(all(offer, ButtonActor.class).get(0));
        Headless.waitFor(() -> play.state == BaseScreen.ScreenState.Wait);
        assertEquals(moves + 5, play.movesLeft);
        // from level 3 up, the video booster offer then slides into the screen
        ButtonActor video = play.videoBoosterButton;
        Headless.waitFor(() -> {
            // The middle of the button's bottom edge is converted to stage x, and a value between
            // 0 and the screen width means the button is on screen.
            float x = video.localToStageCoordinates(new Vector2(video.getWidth() / 2, 0)).x;
            return x > 0 && x < play.getWidth();
        });
    }
}
