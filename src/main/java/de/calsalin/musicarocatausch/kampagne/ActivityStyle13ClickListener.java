/*
 * Callback for a row click, given the clicked view and its list position.
 */
package de.calsalin.musicarocatausch.kampagne;

import android.view.View;

public interface ActivityStyle13ClickListener {

    public void itemClicked(View view, int position);

}
