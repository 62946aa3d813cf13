/*
 * Robolectric tests for the admin side: the admin home menu, the point cost of admin campaigns,
 * the admin Instagram list and its entry screen, and the review of member campaigns. Each test
 * signs in through a Tausch helper, then drives screens by clicking views and following the
 * intents they start, so every step depends on the screen the previous step opened. waitUntil
 * guards each value that arrives asynchronously from the database or server before an assertion
 * reads it.
 */
package de.calsalin.musicarocatausch;

import static de.calsalin.musicarocatausch.Tausch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.firebase.auth.FirebaseAuth;

import de.calsalin.musicarocatausch.admin.InstaGramActivity;
import de.calsalin.musicarocatausch.admin.InstaGramMemberActivity;
import de.calsalin.musicarocatausch.admin.NewInstaActivity;
import de.calsalin.musicarocatausch.admin.NewInstaInactivActivity;
import de.calsalin.musicarocatausch.admin.NewInstaMemberActivity;
import de.calsalin.musicarocatausch.insta.GalleryStyle17Activity;
import de.calsalin.musicarocatausch.kampagne.ActivityStyle13Activity;
import de.calsalin.musicarocatausch.music.MusicStyle11Activity;
import de.calsalin.musicarocatausch.profil.EditProfileActivity;
import de.calsalin.musicarocatausch.start.AdminActivity;
import de.calsalin.musicarocatausch.start.AdminYtActivity;
import de.calsalin.musicarocatausch.start.ProfileStyle28Activity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /** Adds an entry through the admin form and gives the reopened list. */
    private static NewInstaActivity newEntry(String musiker, String link, int visits) throws Exception {
        NewInstaActivity form = launch(NewInstaActivity.class);
        type(form.getWindow().getDecorView(), R.id.instaUser, musiker);
        type(form.getWindow().getDecorView(), R.id.instaLink, link);
        type(form.getWindow().getDecorView(), R.id.visits, String.valueOf(visits));
        // Submitting the form starts a new screen; follow launches it, and the cast shows that the
        // screen is again NewInstaActivity, now reopened.
        form.findViewById(R.id.btnNewInsta).performClick();
        return (NewInstaActivity) follow();
    }

    @Test
    public void adminHomeShowsTheHeaderAndItsMenuOpensTheAdminScreens() {
        // The second argument is the starting point balance, which the header shows as View
        // Points.
        signIn("Ada Admin", 50);
        AdminActivity admin = launch(AdminActivity.class);
        launch(ProfileStyle28Activity.class);
        assertEquals("Ada Admin", text(admin, R.id.name));
        assertEquals("View Points: 50", text(admin, R.id.deinePunkte));
        RecyclerView menu = admin.findViewById(R.id.recyclerView);
        // The admin menu has seven rows: Admin Insta, Admin Yt and a single Kampagne row take the
        // place of the member menu's Kampagne IG and Kampagne YT.
        assertEquals(Arrays.asList("Instagram", "Youtube", "Profil", "Admin Insta", "Admin Yt", "Kampagne", "Log out"),
                rows(menu));
        // Targets are listed in row order; Log out leads to MainActivity, and the next line checks
        // that it also signed the user out.
        assertRowsOpen(menu, GalleryStyle17Activity.class, MusicStyle11Activity.class, EditProfileActivity.class,
                NewInstaActivity.class, AdminYtActivity.class, ActivityStyle13Activity.class, MainActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void adminCampaignsCostTwoPointsAViewAndStayOnScreen() {
        signIn("Bo Admin", 100);
        // At two points per view, 10 views cost 20, taking 100 down to 80, and the admin screen
        // stays open.
        AdminActivity insta = campaign(AdminActivity.class, false, "Bo Insta", "https://insta.example/p/bo", 10);
        waitUntil(() -> text(insta, R.id.deinePunkte).equals("View Points: 80"));
        assertEquals("View Points: 80", text(insta, R.id.deinePunkte));
        // 20 YouTube views cost 40, taking 80 down to 40.
        AdminActivity admin = campaign(AdminActivity.class, true, "Bo Clip", "https://video.example/bo", 20);
        waitUntil(() -> text(admin, R.id.deinePunkte).equals("View Points: 40"));
        assertEquals("View Points: 40", text(admin, R.id.deinePunkte));
        // Neither admin campaign started another screen, unlike the member flow in HomeTest, which
        // moves on to MainActivity.
        assertNull(started());
        for (boolean youtube : new boolean[] {false, true}) {
            // An empty views field is passed as a string and must be rejected with the same toast
            // on both the Instagram and YouTube forms.
            campaign(AdminActivity.class, youtube, "Bo Leer", "https://insta.example/p/leer", "");
            assertEquals("Bitte eine gültige Anzahl Views eingeben", ShadowToast.getTextOfLatestToast());
        }

        admin.findViewById(R.id.buttonShare).performClick();
        assertEquals(EarnActivity.class.getName(), nextScreen());
    }

    @Test
    public void adminInstaListAddsEntriesAndOpensThem() throws Exception {
        signIn("Cem Admin", 0);
        // The admin starts with 0 points, so adding an entry through the admin form must not
        // require points.
        NewInstaActivity list = newEntry("Cem Musiker", "https://insta.example/p/cem", 300);
        clickRow(list.findViewById(R.id.adminInsta), "Cem Musiker");
        // next yields the started intent without launching it, so only its target and extras are
        // checked.
        Intent entry = next();
        assertEquals(InstaGramActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("https://insta.example/p/cem", entry.getStringExtra("link"));
        assertEquals("Cem Musiker", entry.getStringExtra("artist"));
        assertEquals("300", entry.getStringExtra("vistia"));

        // Buttons and expected screens are paired by index.
        int[] buttons = {R.id.aktivBtn, R.id.inaktivBtn, R.id.newMemberBtn};
        Class<?>[] screens = {NewInstaActivity.class, NewInstaInactivActivity.class, NewInstaMemberActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            list.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
        // Back from the admin list leads to MainActivity.
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void adminEntryAddsHundredVisitsAndStops() throws Exception {
        signIn("Dana Admin", 0);
        NewInstaActivity list = newEntry("Dana Musikerin", "https://insta.example/p/dana", 250);
        clickRow(list.findViewById(R.id.adminInsta), "Dana Musikerin");
        InstaGramActivity entry = (InstaGramActivity) follow();
        // The entry screen loads the stored link into its WebView.
        assertEquals("https://insta.example/p/dana", shadowOf((WebView) entry.findViewById(R.id.webview)).getLastLoadedUrl());
        // The name is shown in the view with id points, and the visit count in counter.
        assertEquals("Dana Musikerin", text(entry, R.id.points));
        assertEquals("250", text(entry, R.id.counter));

        // buttonPrev adds 100 visits, turning 250 into 350; the update arrives asynchronously,
        // hence the wait.
        entry.findViewById(R.id.buttonPrev).performClick();
        waitUntil(() -> text(entry, R.id.counter).equals("350"));
        assertEquals("350", text(entry, R.id.counter));

        // buttonNext stops the entry, which then shows up in NewInstaInactivActivity's aktiv=5
        // list.
        entry.findViewById(R.id.buttonNext).performClick();
        RecyclerView stopped = launch(NewInstaInactivActivity.class).findViewById(R.id.recyclerView);
        clickRow(stopped, "Dana Musikerin");
        assertEquals(InstaGramActivity.class.getName(), nextScreen());
    }

    @Test
    public void rejectedMemberCampaignRefundsOnceAndApprovedNothing() throws Exception {
        // signIn returns the new user's uid, which is used later for point checks and for the muid
        // extra.
        String member = signIn("Max Mitglied", 100);
        campaign(false, "Max Abgelehnt", "https://insta.example/p/max-nein", 20);
        campaign(false, "Max Freigegeben", "https://insta.example/p/max-ja", 10);
        // Two campaigns at two points a view: 20 views cost 40 and 10 cost 20, so 100 drops to 40.
        waitUntil(() -> points(member) == 40);

        // Switches to an admin account; the member's uid still works for point lookups.
        signIn("Eli Admin", 0);
        clickRow(launch(NewInstaMemberActivity.class).findViewById(R.id.recyclerView), "Max Abgelehnt");
        InstaGramMemberActivity review = (InstaGramMemberActivity) follow();
        // muid carries the campaign owner's uid, which NewInstaMemberActivity takes from the row's
        // video_id.
        assertEquals(member, review.getIntent().getStringExtra("muid"));
        // Rejecting with buttonNext refunds the 20 views at two points each: 40 plus 40 gives 80.
        review.findViewById(R.id.buttonNext).performClick();
        waitUntil(() -> points(member) == 80);
        assertEquals(80, points(member));

        // Approving with buttonPrev must leave the member's points unchanged, which the last
        // assertion checks.
        clickRow(launch(NewInstaMemberActivity.class).findViewById(R.id.recyclerView), "Max Freigegeben");
        ((InstaGramMemberActivity) follow()).findViewById(R.id.buttonPrev).performClick();

        // Signs back in as the member, so the campaign tabs load that user's lists.
        FirebaseAuth.getInstance().signInWithUid(member);
        ActivityStyle13Activity tabs = launch(ActivityStyle13Activity.class);
        RecyclerView active = page(tabs, 0);
        waitUntil(() -> rows(active).toString().contains("Max Freigegeben"));
        // The fourth part of the row is the response column: ja for the approved campaign on the
        // Aktive page.
        assertEquals(Arrays.asList("Max Freigegeben | Visits: 10 | https://insta.example/p/max-ja | ja"), rows(active));
        // Page 2, Beendete, holds the rejected campaign with the response nein.
        RecyclerView ended = page(tabs, 2);
        waitUntil(() -> !rows(ended).isEmpty());
        assertEquals(Arrays.asList("Max Abgelehnt | Visits: 20 | https://insta.example/p/max-nein | nein"), rows(ended));
        // Still 80 after both lists have loaded, so the refund was applied only once and approval
        // added nothing.
        assertEquals(80, points(member));
    }

    @Test
    public void adminYtScreenOpens() {
        signIn("Fin Admin", 0);
        clickRow(launch(AdminActivity.class).findViewById(R.id.recyclerView), "Admin Yt");
        // The Admin Yt row's intent, launched directly, must produce a screen that is not
        // finishing right away.
        assertFalse(launch(AdminYtActivity.class, next()).isFinishing());
    }
}
