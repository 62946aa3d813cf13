/*
 * Robolectric tests for the member home: routing at start, a profile header that follows the
 * user's database record, menu navigation, campaign point costs and their limits, sharing, the
 * options menu toasts and the ad banner. Each test signs in first with a known balance, then
 * checks screens, toasts and the stored points after each action.
 */
package de.calsalin.musicarocatausch;

import static de.calsalin.musicarocatausch.Tausch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import de.calsalin.musicarocatausch.insta.GalleryStyle17Activity;
import de.calsalin.musicarocatausch.kampagne.ActivityStyle13Activity;
import de.calsalin.musicarocatausch.kampagneyt.ActivityStyle13YtActivity;
import de.calsalin.musicarocatausch.music.MusicStyle11Activity;
import de.calsalin.musicarocatausch.profil.EditProfileActivity;
import de.calsalin.musicarocatausch.start.ProfileStyle28Activity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startOpensTheSignedInUsersHomeAndElseJustFinishes() throws Exception {
        signIn("Mia Start", 40);
        // setup runs onCreate; MainActivity finishes whether or not a user is signed in.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        // With a user signed in, follow opens the home screen that MainActivity started.
        ProfileStyle28Activity home = (ProfileStyle28Activity) follow();
        assertEquals("Mia Start", text(home, R.id.name));

        FirebaseAuth.getInstance().signOut();
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        // Signed out, MainActivity finishes without starting any screen.
        assertNull(started());
    }

    @Test
    public void headerShowsTheUserRecordAndFollowsIt() {
        String uid = signIn("Lea Kopf", 30);
        ProfileStyle28Activity home = launch(ProfileStyle28Activity.class);
        assertEquals("Lea Kopf", text(home, R.id.name));
        // The address line shows @ followed by the uid.
        assertEquals("@" + uid, text(home, R.id.address));
        assertEquals("View Points: 30", text(home, R.id.deinePunkte));

        // Changing points under Users/uid in the database must update the open header without
        // relaunching it.
        FirebaseDatabase.getInstance().getReference("Users").child(uid)
                .updateChildren(Collections.<String, Object>singletonMap("points", 55));
        waitUntil(() -> text(home, R.id.deinePunkte).equals("View Points: 55"));
        assertEquals("View Points: 55", text(home, R.id.deinePunkte));
    }

    @Test
    public void menuRowsOpenTheirScreensAndLogOutSignsOut() {
        signIn("Ole Menu", 0);
        ProfileStyle28Activity home = launch(ProfileStyle28Activity.class);
        RecyclerView menu = home.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Instagram", "Youtube", "Profil", "Kampagne IG", "Kampagne YT", "Log out"), rows(menu));
        // The Log out row leads to MainActivity and clears the Firebase user, as the next line
        // checks.
        assertRowsOpen(menu, GalleryStyle17Activity.class, MusicStyle11Activity.class, EditProfileActivity.class,
                ActivityStyle13Activity.class, ActivityStyle13YtActivity.class, MainActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void instaCampaignCostsTwoPointsAViewAndIsOpen() {
        String uid = signIn("Tom Insta", 100);
        // 30 views at two points each cost 60, leaving 40 of 100.
        campaign(false, "Tom Song", "https://insta.example/p/tom", 30);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals(40, points(uid));

        // Page 1 is the Offene tab, where a new campaign appears.
        RecyclerView open = page(launch(ActivityStyle13Activity.class), 1);
        waitUntil(() -> !rows(open).isEmpty());
        // Rows on the open tab have three parts and no response part.
        assertEquals(Collections.singletonList("Tom Song | Visits: 30 | https://insta.example/p/tom"), rows(open));
    }

    @Test
    public void tooFewPointsOrNoValidViewsSendNothingAndExactlyEnoughDoes() {
        String uid = signIn("Udo Arm", 10);
        // 6 views cost 12, more than the balance of 10, so the toast names the current balance.
        campaign(false, "Zu teuer", "https://insta.example/p/teuer", 6);
        assertEquals("Nicht genung Visit Points, Du hast nur 10", ShadowToast.getTextOfLatestToast());
        // A negative count is rejected as invalid, with the invalid-views toast rather than the
        // points toast.
        campaign(true, "Minus", "https://video.example/minus", -3);
        assertEquals("Bitte eine gültige Anzahl Views eingeben", ShadowToast.getTextOfLatestToast());
        // Doubling 1500000000 gives 3000000000, above the int maximum of 2147483647; the test
        // expects the shortage toast, so the cost must not wrap to a small or negative number.
        campaign(false, "Riesig", "https://insta.example/p/riesig", 1500000000);
        assertEquals("Nicht genung Visit Points, Du hast nur 10", ShadowToast.getTextOfLatestToast());
        // An empty field counts as invalid, not as zero.
        campaign(false, "Leer", "https://insta.example/p/leer", "");
        assertEquals("Bitte eine gültige Anzahl Views eingeben", ShadowToast.getTextOfLatestToast());
        // None of the four rejected attempts started a screen or changed the balance.
        assertNull(started());
        assertEquals(10, points(uid));

        // 5 views cost exactly 10, the whole balance; this is allowed and leaves 0.
        campaign(false, "Genau genug", "https://insta.example/p/genau", 5);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals(0, points(uid));
        RecyclerView open = page(launch(ActivityStyle13Activity.class), 1);
        waitUntil(() -> !rows(open).isEmpty());
        // Only the accepted campaign is listed; none of the rejected ones were saved.
        assertEquals(1, rows(open).size());
        assertTrue(rows(open).get(0).startsWith("Genau genug"));
    }

    @Test
    public void youtubeCampaignCostsTwoPointsAViewAndIsOpen() {
        String uid = signIn("Yara Tube", 50);
        // 20 views cost 40, leaving 10 of 50.
        campaign(true, "Yara Clip", "https://video.example/yara", 20);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals(10, points(uid));

        // The YouTube tabs screen uses the same page order, with open campaigns on page 1.
        RecyclerView open = page(launch(ActivityStyle13YtActivity.class), 1);
        waitUntil(() -> !rows(open).isEmpty());
        assertEquals(Collections.singletonList("Yara Clip | Visits: 20 | https://video.example/yara"), rows(open));
    }

    @Test
    public void shareOpensEarn() {
        signIn("Eva Teilen", 0);
        launch(ProfileStyle28Activity.class).findViewById(R.id.buttonShare).performClick();
        assertEquals(EarnActivity.class.getName(), nextScreen());
    }

    @Test
    public void optionsMenuGivesItsToasts() {
        signIn("Ina Optionen", 0);
        ProfileStyle28Activity home = launch(ProfileStyle28Activity.class);
        // Each options item only shows a toast.
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals("action search clicked!", ShadowToast.getTextOfLatestToast());
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals("action setting clicked!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeHoldsTheAdBanner() {
        signIn("Ali Werbung", 0);
        // The home layout's adView must be a Google Mobile Ads AdView.
        assertTrue(launch(ProfileStyle28Activity.class).findViewById(R.id.adView) instanceof AdView);
    }
}
