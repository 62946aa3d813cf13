package com.google.firebase.storage;

/** Stand-in for a Firebase Storage upload: see FirebaseStorage. */
public class StorageTask {
}
