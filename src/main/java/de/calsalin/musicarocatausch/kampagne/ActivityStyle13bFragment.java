/*
 * Offene tab: the same list fragment, pointed at the aktiv=0 user URL.
 */
package de.calsalin.musicarocatausch.kampagne;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class ActivityStyle13bFragment extends ActivityStyle13cFragment {

    public ActivityStyle13bFragment() {
        // Used when the framework recreates the fragment; it falls back to page position 0.
        this(0);
    }

    public ActivityStyle13bFragment(int wizard_page_position) {
        super(wizard_page_position, "https://tausch-backend.example/daten/ninjatauschinstauser.php?aktiv=0&user=");
    }
}
