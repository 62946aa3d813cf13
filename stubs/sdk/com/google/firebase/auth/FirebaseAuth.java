package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, which no reachable registry serves: nobody is signed in
 * at first, signInWithUid signs a uid in (tests and the start), signOut clears it.
 */
public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in at once by bare uid, which the library's client cannot do.
     */
    public void signInWithUid(String uid) {
        currentUser = new FirebaseUser(uid);
    }

    public void signOut() {
        currentUser = null;
    }
}
