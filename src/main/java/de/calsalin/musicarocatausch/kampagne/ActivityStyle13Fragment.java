/*
 * Aktive tab: an ActivityStyle13cFragment configured with the aktiv=1 user URL.
 */
package de.calsalin.musicarocatausch.kampagne;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class ActivityStyle13Fragment extends ActivityStyle13cFragment {

    public ActivityStyle13Fragment() {
        // A no-argument constructor lets the framework recreate the fragment; it defaults to page
        // 0.
        this(0);
    }

    public ActivityStyle13Fragment(int wizard_page_position) {
        super(wizard_page_position, "https://tausch-backend.example/daten/ninjatauschinstauser.php?aktiv=1&user=");
    }
}
