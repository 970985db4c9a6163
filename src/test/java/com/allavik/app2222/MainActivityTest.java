/*
 * Each test starts MainActivity, which opens the live tab; tab clicks a tab button and returns the
 * shared container the tabs display in. Tests edit or delete stub files and press refresh to force
 * reloads, use a null active network for offline cases, and wait on the flattened text or on
 * visibility. The last test holds all loads on a paused executor to check that destroying the
 * activity closes each loading dialog and that late results raise nothing.
 */
package com.allavik.app2222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.allavik.app2222.activity.MainActivity;
import com.allavik.app2222.activity.TournamentDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/**
 * The launcher's tabs: live matches, fixtures, the schedule calendar and news, each loaded from
 * the stand-in server.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * Set by each test before tab() is called.
     */
    private MainActivity activity;

    private View tab(int button) {
        // Zero means stay on the current tab and only return its container.
        if (button != 0) {
            activity.findViewById(button).performClick();
            // Runs the click's posted work before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.findViewById(R.id.container);
    }

    /**
     * Shadow state, so it lasts until the test ends.
     */
    private static void goOffline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    @Test
    public void startShowsLiveMatchesAndLogsTheFailedAdsInit() throws Exception {
        activity = start(MainActivity.class);
        waitForText(tab(0), "Northern Lions v Western Sharks");
        assertTrue(text(tab(0)).contains("Eastern Tigers 64/1 (7.2) v Southern Eagles yet to bat\nLive"));
        // The ads init result reports failure and names DynamicLoaderImpl, the class
        // DynamicLoaderFactory could not load.
        assertTrue(ShadowLog.getLogsForTag("ads").stream().anyMatch(log ->
                log.msg.contains("initialised: false") && log.msg.contains("DynamicLoaderImpl")));
    }

    @Test
    public void refreshReloadsTheLiveTab() throws Exception {
        activity = start(MainActivity.class);
        waitForText(tab(0), "172/5 (20.0) v Western Sharks 88/2 (10.4)");
        // Runs, wickets and overs change from 88, 2, 10.4 to 97, 3, 11.2, as the shown score must
        // then read.
        replace("matches.csv", "88,2,10.4", "97,3,11.2");
        tab(R.id.btn_refresh);
        waitForText(tab(0), "172/5 (20.0) v Western Sharks 97/3 (11.2)");
        // Without the matches file the refresh fails and the list gives way to "Nothing to show".
        Files.delete(data.resolve("matches.csv"));
        tab(R.id.btn_refresh);
        waitFor(() -> "Nothing to show".equals(text(tab(0))));
    }

    @Test
    public void offlineRefreshToastsAndKeepsTheList() throws Exception {
        activity = start(MainActivity.class);
        waitForText(tab(0), "Northern Lions v Western Sharks");
        goOffline();
        // Changes the Harbour Oval match from live to upcoming; a load would change the live list,
        // so the following checks show no load happened.
        replace("matches.csv", "Harbour Oval,live", "Harbour Oval,upcoming");
        tab(R.id.btn_refresh);
        waitFor(() -> "Please Connect internet".equals(ShadowToast.getTextOfLatestToast()));
        // The list loaded before going offline is still shown.
        assertTrue(text(tab(0)).contains("Northern Lions v Western Sharks"));
    }

    @Test
    public void offlineStartLoadsNothing() throws Exception {
        goOffline();
        activity = start(MainActivity.class);
        // The toast comes straight from start, with no waiting.
        assertEquals("Please Connect internet", ShadowToast.getTextOfLatestToast());
        assertEquals("Nothing to show", text(tab(0)));
    }

    @Test
    public void fixturesListUpcomingMatchesAndARowOpensItsSeries() throws Exception {
        activity = start(MainActivity.class);
        View fixtures = tab(R.id.btn_fixtures);
        // A fixture row shows its title, then its date and venue.
        waitForText(fixtures, "Western Sharks v Eastern Tigers\nFri 18 Dec 2026, Hill Park");
        // A live match is not listed among the fixtures.
        assertFalse(text(fixtures).contains("Northern Lions v Western Sharks"));
        ((RecyclerView) fixtures.findViewById(R.id.listview_tournament)).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TournamentDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The first fixture belongs to series 101, passed as the series_id extra.
        assertEquals("101", next.getStringExtra("series_id"));
    }

    @Test
    public void fixturesEmptyViewShowsWhileThereAreNoneAndHidesOnRefresh() throws Exception {
        // Marks every upcoming match complete, so there are no fixtures.
        replace("matches.csv", "upcoming", "complete");
        activity = start(MainActivity.class);
        View fixtures = tab(R.id.btn_fixtures);
        View empty = fixtures.findViewById(R.id.list_empty);
        // The empty view is shown while there are no fixtures, and the list is hidden.
        waitFor(() -> empty.isShown());
        assertFalse(fixtures.findViewById(R.id.listview_tournament).isShown());
        // Makes the Hill Park match upcoming again so the refresh finds one fixture.
        replace("matches.csv", "Hill Park,complete", "Hill Park,upcoming");
        tab(R.id.btn_refresh);
        waitForText(fixtures, "Western Sharks v Eastern Tigers");
        assertFalse(empty.isShown());
        Files.delete(data.resolve("matches.csv"));
        tab(R.id.btn_refresh);
        waitFor(() -> "Nothing to show".equals(text(fixtures)));
    }

    @Test
    public void scheduleGroupsEveryMatchByMonth() throws Exception {
        activity = start(MainActivity.class);
        View schedule = tab(R.id.btn_schedule);
        // Each month header shows its name and then its match count.
        waitForText(schedule, "January 2027\n2 matches");
        assertTrue(text(schedule).contains("November 2026\n4 matches\nDecember 2026\n6 matches"));
        ExpandableListView list = (ExpandableListView) schedule.findViewById(R.id.listview);
        // Clicking the header at flat position 2 expands it, and its January 2027 match appears.
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitForText(schedule, "Eastern Tigers v Northern Lions\nMon 4 Jan 2027, Harbour Oval");
    }

    @Test
    public void newsShowsTheStoriesNewestFirst() throws Exception {
        activity = start(MainActivity.class);
        View news = tab(R.id.btn_news);
        waitForText(news, "Lions and Sharks meet under lights\nFri 11 Dec 2026");
        // Comparing indexes checks order: the Eastern Tigers story must come before the Western
        // Sharks one.
        assertTrue(text(news).indexOf("Eastern Tigers chase") < text(news).indexOf("Western Sharks top"));
        assertFalse(news.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void newsWithoutStoriesShowsTheNoNewsText() throws Exception {
        // A header line only, so the news file holds no stories.
        Files.writeString(data.resolve("news.csv"), "id,date,title,summary\n");
        activity = start(MainActivity.class);
        View news = tab(R.id.btn_news);
        waitForText(news, activity.getString(R.string.empty_news_text));
    }

    @Test
    public void aFailedNewsLoadShowsTheNetworkErrorText() throws Exception {
        // With the news file gone the load fails, which shows a different text from an empty list.
        Files.delete(data.resolve("news.csv"));
        activity = start(MainActivity.class);
        View news = tab(R.id.btn_news);
        waitForText(news, activity.getString(R.string.empty_network_error_text));
    }

    @Test
    public void leavingTabsWhileTheyLoadDismissesTheirDialogs() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        for (int button : new int[]{R.id.btn_fixtures, R.id.btn_schedule, R.id.btn_news}) {
            tab(button);
        }
        // Four dialogs: the live tab's from start, plus one for each of the three tabs opened.
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        controller.pause().stop().destroy();
        // Destroying the activity must close every loading dialog that is still open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Releases the held loads after destroy; the test passes if their results raise nothing.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
