/*
 * YouTube campaign list variant that uses the aktiv=5 YouTube user endpoint.
 */
package de.calsalin.musicarocatausch.kampagneyt;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class ActivityStyle13cYtFragment extends ActivityStyle13YtFragment {

    public ActivityStyle13cYtFragment() {
        // No-argument constructor for framework recreation, which defaults to position 0.
        this(0);
    }

    public ActivityStyle13cYtFragment(int wizard_page_position) {
        super(wizard_page_position, "https://tausch-backend.example/daten/ninjatauschYtuser.php?aktiv=5&user=");
    }
}
