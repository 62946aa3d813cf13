/*
 * Empty activity with no behavior beyond the AppCompatActivity defaults.
 */
package de.calsalin.musicarocatausch.music;

import android.support.v7.app.AppCompatActivity;

public class MusicStyle11Activity extends AppCompatActivity {
}
