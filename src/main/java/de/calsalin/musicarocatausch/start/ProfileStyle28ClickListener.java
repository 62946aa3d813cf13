/*
 * Callback reporting which menu row was tapped, by adapter position.
 */
package de.calsalin.musicarocatausch.start;

import android.view.View;

public interface ProfileStyle28ClickListener {

    public void itemClicked(View view, int position);

}
