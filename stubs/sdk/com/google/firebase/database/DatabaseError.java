package com.google.firebase.database;

/** Stand-in for a Firebase Realtime Database error; the in-memory store never raises one. */
public class DatabaseError {
}
