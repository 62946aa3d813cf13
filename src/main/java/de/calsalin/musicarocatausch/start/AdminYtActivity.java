/*
 * Shows the activity_admin_yt layout only, holds no state, and is opened by the admin menu's
 * "Admin Yt" entry.
 */
package de.calsalin.musicarocatausch.start;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import de.calsalin.musicarocatausch.R;

public class AdminYtActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_yt);
    }
}
