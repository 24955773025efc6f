package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database location (firebase-database, not served here): reads
 * and writes the in-memory database at once.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void setValue(Object value) {
        synchronized (database) {
            database.values.put(path, value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = database.values.get(path);
        }
        listener.onDataChange(new DataSnapshot(value));
    }
}
