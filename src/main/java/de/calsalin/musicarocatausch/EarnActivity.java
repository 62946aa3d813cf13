/*
 * Empty activity with no behavior beyond the AppCompatActivity defaults.
 */
package de.calsalin.musicarocatausch;

import android.support.v7.app.AppCompatActivity;

public class EarnActivity extends AppCompatActivity {
}
