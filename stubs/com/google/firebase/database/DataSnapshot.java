package com.google.firebase.database;

/**
 * Stand-in for the value read at a Firebase Realtime Database location (firebase-database, not
 * served here). Whole numbers are kept as Long, as Firebase does.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
