package com.google.firebase.storage;

/** Stand-in for Firebase Storage, which no reachable registry serves; nothing uploads. */
public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /**
     * Ignores the path, unlike the library.
     */
    public StorageReference getReference(String path) {
        return new StorageReference();
    }
}
