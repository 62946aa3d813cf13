/*
 * Launch screen that forwards a signed-in Firebase user to the ProfileStyle28Activity home and
 * then always closes itself, so it never stays on the back stack.
 */
package de.calsalin.musicarocatausch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import de.calsalin.musicarocatausch.start.ProfileStyle28Activity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(MainActivity.this, ProfileStyle28Activity.class));
        }
        // Runs in both branches, so with no user signed in the app simply closes.
        finish();
    }
}
