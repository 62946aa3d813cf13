/*
 * Drives the app's screens under Robolectric's paused main looper, against the in-memory Firebase
 * and the local HTTPS backend, which starts when the class loads. signIn seeds a user and signs it
 * in; launch, campaign and page act on screens as a user would; next, started and follow read the
 * activities the app asks to start. Database answers and other posted work run only when the main
 * looper is idled or polled, so every wait goes through waitUntil.
 */
package de.calsalin.musicarocatausch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.calsalin.musicarocatausch.Model.User;
import de.calsalin.musicarocatausch.start.ProfileStyle28Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import daten.TauschBackend;

/** What the tests and the start share: the backend, a signed-in user, screens and their rows. */
final class Tausch {

    /**
     * Makes uids unique even when two users share a full name.
     */
    private static int users;

    static {
        // If the server cannot start, class loading fails, and every later use of Tausch fails
        // with it.
        try {
            TauschBackend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a new user into the database and signs it in; returns its uid. */
    static String signIn(String fullname, int points) {
        // The first call with "Lena Tausch" gives uid "Lena-Tausch-1" and username
        // "@Lena-Tausch-1".
        String uid = fullname.replace(' ', '-') + "-" + (++users);
        HashMap<String, Object> user = new HashMap<>();
        user.put("fullname", fullname);
        user.put("username", "@" + uid);
        user.put("points", points);
        user.put("imageurl", "");
        // The entry is written before the sign-in, so a screen that reads the current user finds
        // it in Users.
        FirebaseDatabase.getInstance().getReference("Users").child(uid).updateChildren(user);
        FirebaseAuth.getInstance().signInWithUid(uid);
        return uid;
    }

    static int points(String uid) {
        // -1 means no answer yet; it is also what the caller gets if none arrives before waitUntil
        // gives up.
        final int[] points = {-1};
        FirebaseDatabase.getInstance().getReference("Users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                points[0] = dataSnapshot.getValue(User.class).getPoints();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        waitUntil(() -> points[0] >= 0);
        return points[0];
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // Idling runs work the lifecycle posted, such as the first database answers.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        looper().idle();
        return activity;
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next screen the app started, waiting for it a while; null if none. */
    static Intent next() {
        // peek leaves the intent queued while waiting; get then removes it, so each start is
        // handed out only once.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextScreen() {
        Intent intent = next();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The next screen the app has started so far, without waiting. */
    static Intent started() {
        looper().idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Makes a campaign through the home screen's dialog, as the signed-in user does. */
    static ProfileStyle28Activity campaign(boolean youtube, String name, String link, Object views) {
        return campaign(ProfileStyle28Activity.class, youtube, name, link, views);
    }

    static <T extends Activity> T campaign(Class<T> screen, boolean youtube, String name, String link, Object views) {
        T home = launch(screen);
        home.findViewById(R.id.buttonAdd).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // For YouTube the other tab opens first, and the Yt field ids are filled instead.
        if (youtube) {
            dialog.findViewById(R.id.buttonTabSignup).performClick();
        }
        type(dialog, youtube ? R.id.kampagneNameYt : R.id.kampagneName, name);
        type(dialog, youtube ? R.id.kampagneLinkYt : R.id.kampagneLink, link);
        // String.valueOf lets views be a number or a text: 500 becomes "500".
        type(dialog, youtube ? R.id.kamagneViewYt : R.id.kampagneView, String.valueOf(views));
        dialog.findViewById(youtube ? R.id.buttonYoutubePlus : R.id.buttonInstaPlus).performClick();
        return home;
    }

    /** Picks a tab of a campaigns screen, as the user does, and gives that page's list. */
    static RecyclerView page(AppCompatActivity tabs, int position) {
        ((TabLayout) tabs.findViewById(R.id.tab_layout_activity3)).getTabAt(position).select();
        // Idling lets the pager create the page. It is then found by the tag a
        // FragmentPagerAdapter gives its pages, so the pager must use one, and its root view is
        // taken as the list.
        looper().idle();
        return (RecyclerView) tabs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    /** Opens the next screen the app started, as Android would. */
    @SuppressWarnings("unchecked")
    static Activity follow() throws ClassNotFoundException {
        // With no start in time, next() gives null and this line throws.
        Intent intent = next();
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static ShadowPausedLooper looper() {
        return Shadow.extract(Looper.getMainLooper());
    }

    /** Runs the main looper until the condition holds, as the backend's answers arrive. */
    static void waitUntil(BooleanSupplier condition) {
        // At most 200 rounds of poll(50) then idle, so up to about 10 seconds. It returns quietly
        // when time runs out, so callers check the condition themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            looper().poll(50);
            looper().idle();
        }
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks each row in turn and checks the screen it opens. */
    static void assertRowsOpen(RecyclerView list, Class<?>... screens) {
        // Called only for its layout, so the children exist; clicking row i must start the i-th
        // class given.
        rows(list);
        for (int i = 0; i < screens.length; i++) {
            list.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
    }

    /** Each row's texts, joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // A fixed 1000 by 20000 pixel layout makes the list bind rows without a window; rows
        // beyond that height are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Waits for the list to show a row holding the text, and clicks it. */
    static void clickRow(RecyclerView list, String text) {
        // If the text never shows, the search below finds nothing and throws.
        waitUntil(() -> rows(list).toString().contains(text));
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    private static String texts(View view) {
        // Buttons and edit fields are TextViews too; any other leaf gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // A row holding "A", "" and "B" reads "A | B".
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join(" | ", texts);
    }
}
