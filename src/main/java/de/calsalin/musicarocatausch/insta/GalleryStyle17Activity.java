/*
 * Empty activity with no behavior beyond the AppCompatActivity defaults.
 */
package de.calsalin.musicarocatausch.insta;

import android.support.v7.app.AppCompatActivity;

public class GalleryStyle17Activity extends AppCompatActivity {
}
