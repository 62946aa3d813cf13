package com.google.firebase.storage;

/** Stand-in for a Firebase Storage path: see FirebaseStorage. */
public class StorageReference {
}
