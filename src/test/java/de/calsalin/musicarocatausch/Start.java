/*
 * Walks the launch path once with Tausch's helpers, whose first use starts the local backend, and
 * reads the landing screen through them.
 */
package de.calsalin.musicarocatausch;

import static de.calsalin.musicarocatausch.Tausch.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (README): signs a user in, launches MainActivity as the launcher does, prints the screen it lands on. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        signIn("Lena Tausch", 120);
        // The built MainActivity is not kept; follow() waits for the activity it starts and
        // launches that one with the same intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity home = follow();
        System.out.println("== " + home.getClass().getSimpleName());
        System.out.println(text(home, R.id.name));
        System.out.println(text(home, R.id.address));
        System.out.println(text(home, R.id.deinePunkte));
        for (String row : rows((RecyclerView) home.findViewById(R.id.recyclerView))) {
            System.out.println("  " + row);
        }
    }
}
