/*
 * Wraps Google Play Games sign-in, achievements and leaderboards behind one shared instance used
 * by the game's activity. Silent sign-in starts from onResume, and every successful sign-in goes
 * through onConnected, which builds the achievements, leaderboards and players clients and passes
 * the player id to the Firebase layer. A show, submit or unlock request made while signed out is
 * parked in unlock_ids, with lastScore for a score, and an interactive sign-in is launched.
 * onActivityResult then replays the parked request. A persisted "UserCancelSignIn" flag stops
 * silent sign-in after the user declines.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.cyrira.witchforest.PikachuActivity;
import com.cyrira.witchforest.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import data.Prefs;

import java.util.ArrayList;

public class MyGamePlayServices {

    private static final String TAG = "GamePlayServices";

    private final boolean IS_TEST = true;
    /**
     * Created on the first getInstance call and then held in this static field.
     */
    private static MyGamePlayServices instance;

    /**
     * Matched in onActivityResult to recognise the interactive sign-in result, so the activity
     * must forward its results to that method.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the achievements and leaderboard screens, whose results this class does not
     * handle.
     */
    private static final int RC_UNUSED = 5001;

    /**
     * Set in onConnected and cleared in onDisconnected, as are the other two clients below. While
     * it is null, showing achievements and unlocking do nothing.
     */
    private AchievementsClient mAchievementsClient;

    private LeaderboardsClient mLeaderboardsClient;

    private PlayersClient mPlayersClient;

    /**
     * Set by onResume and never cleared in this class, so silent sign-in is attempted at most once
     * per instance.
     */
    private boolean isSigning = false;


    /**
     * Pending request replayed after interactive sign-in. It is either one marker string
     * ("achievement_board", "leader_board", "submit_score") or a list of achievement ids; null
     * means nothing is pending.
     */
    private ArrayList<String> unlock_ids = null;
    /**
     * Read only when unlock_ids holds the "submit_score" marker.
     */
    private int lastScore ;

    public MyGamePlayServices() {
    }

    public static MyGamePlayServices getInstance(){
        if(instance == null) {
            instance = new MyGamePlayServices();
        }
        return instance;
    }

    /**
     * Checks only for a cached account, not for games scopes or that onConnected has run, so the
     * clients may still be null when this returns true.
     */
    private boolean isSignedIn(Activity activity) {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * The player lookup is asynchronous. Only a successful result with a non-null id reaches
     * MyFirebaseDatabase, followed by a call that passes the locally stored last level.
     */
    private void onConnected(Activity activity, GoogleSignInAccount googleSignInAccount) {
        mAchievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
        mLeaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
        mPlayersClient = Games.getPlayersClient(activity, googleSignInAccount);

        mPlayersClient.getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull Task<Player> task) {
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getPlayerId() != null) {
                            // get user ID here

                            MyFirebaseDatabase.getInstance().setUserID(task.getResult().getPlayerId());
                            MyFirebaseDatabase.getInstance().getLastLevelOfUser(Prefs.getLastLevel());
                        }
                    }
                });
        GamesClient gamesClient = Games.getGamesClient(activity, googleSignInAccount);
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL); //choose placing of popups
        // The cast requires the activity to be a PikachuActivity whose graphics are
        // AndroidGraphics; any other activity throws ClassCastException here.
        gamesClient.setViewForPopups( ((AndroidGraphics) ((PikachuActivity)activity).getGraphics()).getView() ); //choose area in which popups can appear
    }



    /**
     * Runs only after a successful sign-out. Later show and unlock calls then do nothing until the
     * next onConnected.
     */
    private void onDisconnected() {
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mPlayersClient = null;
    }


    /**
     * Returns at once if the user declined sign-in or Play services are unavailable. A cached
     * account that already holds the games scopes connects immediately. Otherwise silentSignIn
     * runs and connects only on success, with failures ignored.
     */
    private void signInSilently(final Activity activity) {
        if(Prefs.getBoolean("UserCancelSignIn")){
            // when user cancel sign in

            return;
        }

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) ==
                ConnectionResult.SUCCESS) {
            GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (GoogleSignIn.hasPermissions(googleSignInAccount, signInOptions.getScopeArray())) {
                onConnected(activity, googleSignInAccount);
            } else {
                GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                        signInOptions);
                signInClient.silentSignIn().addOnCompleteListener(activity,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    onConnected(activity, task.getResult());
                                }
                            }
                        });
            }
        }
    }


    /**
     * Does nothing when no account is cached, and the clients are cleared only if the sign-out
     * task succeeds.
     */
    private void signOut(final Activity activity) {

        if (!isSignedIn(activity)) {
            return;
        }

        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                signInOptions);
        signInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            onDisconnected();
                        }
                    }
                });
    }


    /**
     * Returns null whenever onConnected has not yet built the players client.
     */
    public String getCurrentPlayerId(){
        if(mPlayersClient != null) {
            // The id task may still be running; until it has succeeded there is no id.
            Task<String> playerIdTask = mPlayersClient.getCurrentPlayerId();
            return playerIdTask.isSuccessful() ? playerIdTask.getResult() : null;
        } else {
            return null;
        }
    }
    /**
     * Handles only RC_SIGN_IN results, and a null result returns early. On success the cancel flag
     * is cleared and the parked request is replayed. For example, after
     * submitScoreLeaderboard(activity, 120) while signed out, unlock_ids is ["submit_score"] and
     * lastScore is 120, so 120 is submitted here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result == null) {
                return;
            }

            if (result.isSuccess()) {
                Prefs.putBoolean("UserCancelSignIn", false);
                Prefs.flush();

                // Builds the clients before the replay so that the show and unlock calls below
                // find them non-null.
                onConnected(activity, result.getSignInAccount());
                if(unlock_ids != null) {

                    if(unlock_ids.size() > 0 && unlock_ids.get(0).equals("achievement_board")){
                        onShowAchievementsRequested(activity);
                    } else if(unlock_ids.size() > 0 && unlock_ids.get(0).equals("leader_board")){
                        onShowLeaderboardsRequested(activity);
                    } else if(unlock_ids.size() > 0 && unlock_ids.get(0).equals("submit_score")){
                        submitScoreLeaderboard(activity, lastScore );
                    }else {
                        unlockAchivement(activity, unlock_ids);
                    }
                    // Ensures a parked request is replayed only once.
                    unlock_ids = null;
                }
            } else {

                // Any failed sign-in, cancelled or not, sets the flag. That blocks silent sign-in
                // on later resumes until startSignInIntent or a successful sign-in clears it.
                if (result.getStatus() == Status.RESULT_CANCELED) {
                    Prefs.putBoolean("UserCancelSignIn", true);
                    Prefs.flush();

                }  else {
                    Prefs.putBoolean("UserCancelSignIn", true);
                    Prefs.flush();
                }
            }
        }
    }

    /**
     * Intended to be called when the activity resumes. It is skipped after a declined sign-in, and
     * isSigning limits silent sign-in to the first eligible call.
     */
    public void onResume(Activity activity) {

        if(Prefs.getBoolean("UserCancelSignIn")){
            return;
        }
        if (!isSigning ) {
            isSigning = true;
            signInSilently(activity);
        }
    }

    public void init(Activity activity){
    }


    /**
     * Clears any parked request first. When signed out it parks "achievement_board" and starts
     * sign-in, so onActivityResult opens the board afterwards. When signed in it fetches the board
     * intent and starts it, and failures are dropped.
     */
    public void onShowAchievementsRequested(final Activity activity) {
        unlock_ids = null;
        if (!isSignedIn(activity) ) {
            unlock_ids = new ArrayList<>();
            unlock_ids.add("achievement_board");
            startSignInIntent(activity);
        } else {
            if (mAchievementsClient != null) {
                mAchievementsClient.getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                try {
                                    activity.startActivityForResult(intent, RC_UNUSED);
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exc) {
                            }
                        });
            }
        }
    }

    /**
     * When signed out, the board opens from onActivityResult after sign-in. When signed in but the
     * client is still null, nothing is shown.
     */
    public void onShowLeaderboardsRequested(final Activity activity) {
        unlock_ids = null;
        if (!isSignedIn(activity)) {
            unlock_ids = new ArrayList<>();
            unlock_ids.add("leader_board");
            startSignInIntent(activity);
        } else if (mLeaderboardsClient != null) {
            // The board id comes from the leaderboard_id string resource, the same id that
            // submitScoreLeaderboard uses.
            mLeaderboardsClient.getLeaderboardIntent(activity.getString(R.string.leaderboard_id))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exc) {
                        }
                    });
        }
    }

    /**
     * The cancel flag is cleared before launching, and a cancel in the sign-in screen sets it
     * again in onActivityResult. When Play services are unavailable nothing is launched, and a
     * parked request stays until the next call replaces it.
     */
    public void startSignInIntent(final Activity activity) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) ==
                ConnectionResult.SUCCESS) {
            Prefs.putBoolean("UserCancelSignIn", false);
            Prefs.flush();

            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity,
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            Intent intent = signInClient.getSignInIntent();
            activity.startActivityForResult(intent, RC_SIGN_IN);
        }
    }


    public void submitScoreLeaderboard(Activity activity, int highScore) {
        unlock_ids = null;
        if (!isSignedIn(activity)) {
            lastScore = highScore;
            unlock_ids = new ArrayList<>();
            unlock_ids.add("submit_score");

            startSignInIntent(activity);
        } else {
            // Builds its own client from the cached account instead of using mLeaderboardsClient,
            // so a score can be submitted before onConnected has run.
            Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .submitScore(activity.getString(R.string.leaderboard_id), highScore);
        }
    }

    /**
     * Sign-in is started only for a non-empty list while signed out and not declined. Otherwise
     * the ids are unlocked through mAchievementsClient if it exists, so they are not sent while
     * signed out after a decline or while signed in before onConnected.
     */
    public void unlockAchivement(Activity activity, ArrayList<String> arrayAchivementIds) {
        unlock_ids = null;
        // check sign in
        if(arrayAchivementIds != null && arrayAchivementIds.size() > 0 &&  !isSignedIn(activity) &&
                !Prefs.getBoolean("UserCancelSignIn")) {
            unlock_ids = arrayAchivementIds;
             startSignInIntent(activity);
            return;
        } else {
            // submit achivement
            if(mAchievementsClient != null && arrayAchivementIds != null) {

                // Each unlock is fire-and-forget, and its result is not observed.
                for(String id : arrayAchivementIds) {
                    mAchievementsClient.unlock(id);
                }
            }
        }
    }
}
