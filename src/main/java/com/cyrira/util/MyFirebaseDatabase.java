package com.cyrira.util;

import android.util.Log;

import data.Prefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * The player's progress in the Firebase Realtime Database: the last level reached, kept under the
 * Play Games player id (users/&lt;id&gt;/lastLevel).
 */
public class MyFirebaseDatabase {
    private static final String TAG = "MyFirebaseDatabase";
    private static MyFirebaseDatabase instance;
    private String userId;

    public static MyFirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new MyFirebaseDatabase();
        }
        return instance;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    /**
     * Reads the level stored for the player: a higher one becomes the local reached level, a lower
     * or missing one is replaced by lastLevel. Does nothing before setUserID.
     */
    public void getLastLevelOfUser(final int lastLevel) {
        if (userId == null) {
            return;
        }
        final DatabaseReference level = FirebaseDatabase.getInstance().getReference("users").child(userId).child("lastLevel");
        level.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Long stored = snapshot.getValue(Long.class);
                if (stored == null || stored < lastLevel) {
                    level.setValue(lastLevel);
                } else if (stored > lastLevel) {
                    Prefs.setUnlockedLevel(Prefs.getCurrentStage(), stored.intValue());
                    Prefs.flush();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(TAG, "last level not read: " + error.getMessage());
            }
        });
    }
}
