package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Stand-in for a Firebase Realtime Database path: see FirebaseDatabase. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;
    private ValueEventListener listener;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DatabaseReference listening = new DatabaseReference(database, path);
        listening.listener = listener;
        database.listening.add(listening);
        listening.deliver();
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DatabaseReference once = new DatabaseReference(database, path);
        once.listener = listener;
        once.deliver();
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Iterator<DatabaseReference> listening = database.listening.iterator(); listening.hasNext(); ) {
            DatabaseReference reference = listening.next();
            if (reference.path.equals(path) && reference.listener == listener) {
                reference.listener = null;
                listening.remove();
            }
        }
    }

    /**
     * Returns nothing and tells only listeners on this exact path, while the library returns a
     * Task and also tells listeners on parent paths; keys with slashes stay flat keys here.
     */
    public void updateChildren(Map<String, Object> children) {
        Map<String, Object> value = database.values.get(path);
        if (value == null) {
            value = new HashMap<>();
            database.values.put(path, value);
        }
        value.putAll(children);
        for (DatabaseReference listening : database.listening) {
            if (listening.path.equals(path)) {
                listening.deliver();
            }
        }
    }

    private void deliver() {
        Map<String, Object> value = database.values.get(path);
        final DataSnapshot snapshot = new DataSnapshot(value == null ? null : new HashMap<>(value));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }
}
