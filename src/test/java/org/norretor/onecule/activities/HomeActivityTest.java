/*
 * Checks the home screen end to end under Robolectric. Each test starts the launcher activity,
 * finds tiles by their visible title in the RecyclerView, clicks or long-presses them, and reads
 * the next started Intent from the shadow application. It covers the home list and nested grids
 * with Back, tile JSON parsing, links opened in CustomWebView with the media-gesture flag, and
 * sharing. It also covers the offline notice for each online action and the toolbar and feedback
 * buttons. Preferences persist across start() calls within one test, and the feedback test relies
 * on this.
 */
package org.norretor.onecule.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norretor.onecule.R;
import org.norretor.onecule.dto.ItemTileDTO;
import org.norretor.onecule.utils.CustomWebView;
import org.norretor.onecule.utils.OneCuleUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The home tile titles in order, expected after start and after every return from a child
     * list.
     */
    static final List<String> HOME = Arrays.asList("Official site", "Club", "Stadium", "Videos");

    /** Starts the manifest's launcher activity as a phone's launcher would. */
    static HomeActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the assertion also proves that
        // HomeActivity is the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    static Intent sent() {
        // Idles the main looper first so that work posted by a click has started its activity.
        // Returns null when nothing was started, which the offline checks rely on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static RecyclerView list(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.recycler_view_home_tiles);
    }

    static List<String> titles(HomeActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            // Assumes each tile is a ViewGroup whose first child is the title TextView. Only
            // attached children count, so titles lists just the tiles laid out on screen.
            titles.add(((TextView) ((ViewGroup) list(activity).getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return titles;
    }

    static View tile(HomeActivity activity, String title) {
        // An unknown title gives index -1, and getChildAt then returns null, so the caller's next
        // call throws NullPointerException.
        return list(activity).getChildAt(titles(activity).indexOf(title));
    }

    @Test
    public void startShowsToolbarButtonAndHomeTilesAsFullWidthCards() {
        HomeActivity activity = start();
        for (int id : new int[] {R.id.barca_logo, R.id.share_app, R.id.setting, R.id.fab_feedback_rating}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(HOME, titles(activity));
        // A width above half the list means a full-width card; child-list tiles are checked below
        // for being under half, meaning at least two columns.
        assertTrue(tile(activity, "Videos").getWidth() > list(activity).getWidth() / 2);
    }

    @Test
    public void nestedTileShowsChildListAsGridAndBackGoesUp() {
        HomeActivity activity = start();
        tile(activity, "Videos").performClick();
        assertEquals(Arrays.asList("Highlights", "Goals", "Interviews", "Training", "Matches"), titles(activity));
        assertTrue(tile(activity, "Goals").getWidth() < list(activity).getWidth() / 2);
        activity.onBackPressed();
        assertEquals(HOME, titles(activity));

        tile(activity, "Club").performClick();
        assertEquals(Arrays.asList("Players", "History"), titles(activity));
        activity.onBackPressed();
        assertEquals(HOME, titles(activity));
        activity.onBackPressed();
        // Back on the home list, with no child list open, closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tileArrayReadsNestedAndLinkTiles() {
        // Single quotes are accepted by the lenient org.json parser.
        String json = "[{'title': 'A', 'link': 'a.json', 'isNested': '1'}, {'title': 'B', 'link': 'https://b', 'isNested': '0'}]";
        String read = "";
        for (ItemTileDTO tile : OneCuleUtils.getTileArray(json, false)) {
            read += tile.getTitle() + " " + tile.getLink() + " " + tile.getIsNested() + " " + tile.isFullWidthTile() + ", ";
        }
        // The false passed in reaches every tile, and isNested keeps its raw string value.
        assertEquals("A a.json 1 false, B https://b 0 false, ", read);
    }

    static WebView openWebView(HomeActivity activity, String title) {
        tile(activity, title).performClick();
        Intent intent = sent();
        assertEquals(CustomWebView.class.getName(), intent.getComponent().getClassName());
        CustomWebView web = Robolectric.buildActivity(CustomWebView.class, intent).setup().get();
        // CustomWebView sets the WebView itself as the content view, so it is the first child of
        // android.R.id.content.
        return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void linkTileOpensItsLinkInTheWebView() {
        HomeActivity activity = start();
        WebView full = openWebView(activity, "Official site");
        assertEquals("https://www.fcbarcelona.com", shadowOf(full).getLastLoadedUrl());
        // A home tile is expected to allow playback without a gesture, while a grid tile from a
        // child list keeps the WebView default of requiring one.
        assertFalse(full.getSettings().getMediaPlaybackRequiresUserGesture());

        tile(activity, "Videos").performClick();
        WebView half = openWebView(activity, "Goals");
        assertTrue(shadowOf(half).getLastLoadedUrl().endsWith("goals"));
        assertTrue(half.getSettings().getMediaPlaybackRequiresUserGesture());
    }

    @Test
    public void longPressSharesALinkTileOnly() {
        HomeActivity activity = start();
        assertTrue(tile(activity, "Stadium").performLongClick());
        // The share goes through a chooser, so the text is on the wrapped intent.
        Intent share = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://en.wikipedia.org/wiki/Camp_Nou"));

        assertTrue(tile(activity, "Club").performLongClick());
        // A nested tile consumes the long press but starts nothing.
        assertNull(sent());
    }

    static void assertNoInternetThenBack(HomeActivity activity) {
        assertNull(sent());
        // The notice is found by the tag it was attached with; Back then pops it off the back
        // stack.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("no Internet").isVisible());
        activity.onBackPressed();
    }

    @Test
    public void offlineEachOnlineJobShowsNoInternetAndBackRemovesIt() {
        HomeActivity activity = start();
        // A null active network is what isNetworkAvailable treats as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tile(activity, "Official site").performClick();
        assertNoInternetThenBack(activity);
        tile(activity, "Stadium").performLongClick();
        assertNoInternetThenBack(activity);
        for (int id : new int[] {R.id.barca_logo, R.id.share_app, R.id.fab_feedback_rating}) {
            activity.findViewById(id).performClick();
            assertNoInternetThenBack(activity);
        }
        assertEquals(HOME, titles(activity));
        // Each Back removed its notice, and the offline feedback press was not counted.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, OneCuleUtils.getFabPressCount(activity));
    }

    @Test
    public void logoOpensTheFacebookPage() {
        start().findViewById(R.id.barca_logo).performClick();
        assertEquals("https://www.facebook.com/FCBarcelona", sent().getDataString());
    }

    @Test
    public void shareIconSharesTheStoreLink() {
        start().findViewById(R.id.share_app).performClick();
        Intent share = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=org.norretor.onecule", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackButtonAsksForAReviewThreeTimesThenForAnEmail() {
        HomeActivity activity = start();
        // Each of the first three presses must open the store page for a review.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.fab_feedback_rating).performClick();
            assertEquals("market://details?id=org.norretor.onecule", sent().getDataString());
        }
        // The count is read from preferences, so this fresh activity still sees the three earlier
        // presses and switches to email on the fourth.
        start().findViewById(R.id.fab_feedback_rating).performClick();
        assertEquals("mailto:feedback@example.com", sent().getDataString());
        assertEquals(4, OneCuleUtils.getFabPressCount(activity));
    }
}
