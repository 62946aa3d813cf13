package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, which no reachable registry serves: the values
 * live in memory for the life of the process, a map for each path.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Map<String, Object>> values = new HashMap<>();
    final List<DatabaseReference> listening = new ArrayList<>();

    /**
     * Needs no FirebaseApp setup, unlike the library's getInstance, which throws without one.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
