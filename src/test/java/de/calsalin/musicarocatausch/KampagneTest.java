/*
 * Robolectric tests for the member campaign screens. Both tab screens must list a new campaign and
 * open it in InstaGramUserActivity, which shows its extras and closes on buttonNext. The back
 * buttons must finish their screens, and the list parser must keep only YouTube video items. The
 * parser test reaches private inner task classes through reflection, so it depends on the inner
 * class name and the method signature.
 */
package de.calsalin.musicarocatausch;

import static de.calsalin.musicarocatausch.Tausch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import de.calsalin.musicarocatausch.admin.NewInstaActivity;
import de.calsalin.musicarocatausch.kampagne.ActivityStyle13Activity;
import de.calsalin.musicarocatausch.kampagne.ActivityStyle13cFragment;
import de.calsalin.musicarocatausch.kampagne.InstaGramUserActivity;
import de.calsalin.musicarocatausch.kampagneyt.ActivityStyle13YtActivity;
import de.calsalin.musicarocatausch.models.YoutubeDataModel;
import de.calsalin.musicarocatausch.start.AdminActivity;
import de.calsalin.musicarocatausch.start.ProfileStyle28Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KampagneTest {

    /**
     * Shared check that a row's intent targets InstaGramUserActivity and carries the row's link,
     * name and view count under the same keys the admin screens use.
     */
    private static void assertOpensTheCampaign(Intent row, String link, String name, String views) {
        assertEquals(InstaGramUserActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(link, row.getStringExtra("link"));
        assertEquals(name, row.getStringExtra("artist"));
        assertEquals(views, row.getStringExtra("vistia"));
    }

    @Test
    public void userInstaCampaignsAreListedByStateAndOpen() {
        signIn("Kim Kampagne", 100);
        campaign(false, "Kim Song", "https://insta.example/p/kim", 15);
        // Reads the MainActivity intent the campaign started, so the later next call refers to the
        // row click.
        next();
        // recreate rebuilds the activity and lets the framework restore its fragments through
        // their no-argument constructors, so the list must still load afterward.
        ActivityStyle13Activity tabs = Robolectric.buildActivity(ActivityStyle13Activity.class).setup().recreate().get();
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout_activity3);
        // Tab labels come from the pageTitle array.
        assertEquals("Aktive", tabLayout.getTabAt(0).getText());
        assertEquals("Beendete", tabLayout.getTabAt(2).getText());
        // Page 1 is Offene, where the new campaign waits.
        clickRow(page(tabs, 1), "Kim Song");
        assertOpensTheCampaign(next(), "https://insta.example/p/kim", "Kim Song", "15");
    }

    @Test
    public void userYoutubeCampaignsAreListedByStateAndOpen() {
        signIn("Pia Kanal", 100);
        campaign(true, "Pia Clip", "https://video.example/pia", 25);
        next();
        clickRow(page(Robolectric.buildActivity(ActivityStyle13YtActivity.class).setup().recreate().get(), 1), "Pia Clip");
        assertOpensTheCampaign(next(), "https://video.example/pia", "Pia Clip", "25");
    }

    @Test
    public void campaignViewShowsLinkArtistAndViewsAndGoesBack() {
        // Builds the intent by hand with the four extras a row click would set, so the screen is
        // tested without a list.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), InstaGramUserActivity.class)
                .putExtra("link", "https://insta.example/p/sam").putExtra("artist", "Sam Song")
                .putExtra("vistia", "40").putExtra("id", "7");
        InstaGramUserActivity view = launch(InstaGramUserActivity.class, row);
        assertEquals("https://insta.example/p/sam", shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Sam Song", text(view, R.id.points));
        assertEquals("40", text(view, R.id.counter));
        // buttonNext must finish this screen.
        view.findViewById(R.id.buttonNext).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void backButtonsGoBack() {
        signIn("Rut Zurueck", 0);
        // Each of these screens has a btnLoginSignupBack view that must finish it.
        Class<?>[] screens = {ProfileStyle28Activity.class, AdminActivity.class, ActivityStyle13Activity.class,
                ActivityStyle13YtActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = launch(screen.asSubclass(Activity.class));
            activity.findViewById(R.id.btnLoginSignupBack).performClick();
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyYoutubeVideoItemsAreListed() throws Exception {
        // Two items that differ in kind and in title, description and publishedAt; only the one
        // with publishedAt Video may survive the parse.
        JSONObject response = new JSONObject("{\"items\":["
                + "{\"id\":{\"kind\":\"youtube#channel\",\"videoId\":\"u\"},\"snippet\":{\"title\":1,\"description\":\"1\","
                + "\"publishedAt\":\"Kanal\",\"channelId\":\"l\",\"thumbnails\":{\"high\":{\"url\":\"\"}},\"response\":\"\"}},"
                + "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"u\"},\"snippet\":{\"title\":2,\"description\":\"2\","
                + "\"publishedAt\":\"Video\",\"channelId\":\"l\",\"thumbnails\":{\"high\":{\"url\":\"\"}},\"response\":\"\"}}]}");
        // The same parser is looked up in the inner task of two different owners; NewInstaActivity
        // is created without being launched, only to serve as the outer instance.
        Object[] owners = {new ActivityStyle13cFragment(2), new NewInstaActivity()};
        for (Object owner : owners) {
            // The binary name of an inner class is the outer name, a dollar sign, and the inner
            // name.
            Class<?> task = Class.forName(owner.getClass().getName() + "$RequestYoutubeAPI");
            // A non-static inner class constructor takes the outer instance as its first
            // parameter, so the owner's class is the parameter type.
            Constructor<?> create = task.getDeclaredConstructor(owner.getClass());
            create.setAccessible(true);
            // setAccessible lets reflection call the method whatever its access level.
            Method parse = task.getDeclaredMethod("parseVideoListFromResponse", JSONObject.class);
            parse.setAccessible(true);
            List<YoutubeDataModel> listed = (List<YoutubeDataModel>) parse.invoke(create.newInstance(owner), response);
            // Exactly one item is left, so the channel entry was dropped.
            assertEquals(1, listed.size());
            assertEquals("Video", listed.get(0).getPublishedAt());
        }
    }
}
