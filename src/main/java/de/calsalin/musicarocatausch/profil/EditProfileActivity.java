/*
 * Empty activity with no behavior beyond the AppCompatActivity defaults.
 */
package de.calsalin.musicarocatausch.profil;

import android.support.v7.app.AppCompatActivity;

public class EditProfileActivity extends AppCompatActivity {
}
