package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database read listener (firebase-database, not served here).
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
