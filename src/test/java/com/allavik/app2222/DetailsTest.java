/*
 * Playing XIs are loaded from a match datapath and then reloaded by calling the fragment's
 * onRefresh after an edit to the stub data. Tournament tests wait until both progress views are
 * hidden, which marks the teams load and the table load as finished, and compare the flattened
 * text of each container. The last test holds the AsyncTask work on a paused executor, destroys
 * the activity, then runs that work to check that late results raise nothing.
 */
package com.allavik.app2222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.allavik.app2222.activity.CricketMatchDetailsActivity;
import com.allavik.app2222.activity.TournamentDetailsActivity;
import com.allavik.app2222.fragment.PlayingXiFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A match's playing XIs and a series' teams and points table.
 */
public class DetailsTest extends AppTestBase {

    @Test
    public void playingXisShowBothTeamsAndReloadOnSwipe() throws Exception {
        // The extra names the match as datapath "101/7/".
        CricketMatchDetailsActivity activity = start(CricketMatchDetailsActivity.class, "match_datapath", "101/7/");
        View screen = activity.findViewById(R.id.container);
        // Both team names come first, then the players in list order.
        waitForText(screen, "Northern Lions\nWestern Sharks\nDinesh Brooks\nOliver Patel\nKamal Grant");
        // One child per player, eleven in all.
        assertEquals(11, ((ViewGroup) activity.findViewById(R.id.body_playing_11)).getChildCount());
        // Edits the stub copy so a reload visibly differs from the first load.
        replace("players.csv", "Dinesh Brooks", "Dinesh Brookes");
        ((PlayingXiFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitForText(screen, "Dinesh Brookes\nOliver Patel");
        // Still eleven after the reload, so the rows are replaced and not added to.
        assertEquals(11, ((ViewGroup) activity.findViewById(R.id.body_playing_11)).getChildCount());
    }

    @Test
    public void tournamentShowsTheTeamsAndThePointsTableOfItsSeries() throws Exception {
        // Turns the abandoned Hill Park match into a completed one so that it counts in the points
        // table.
        replace("matches.csv", "Hill Park,abandoned,0,0,0.0,0,0,0.0", "Hill Park,complete,120,9,20.0,121,2,16.0");
        TournamentDetailsActivity activity = start(TournamentDetailsActivity.class, "series_id", "101");
        View progress = activity.findViewById(R.id.progress_view);
        View progress2 = activity.findViewById(R.id.progress_view2);
        // The test passes only when both loads have finished and hidden their progress views.
        waitFor(() -> !progress.isShown() && !progress2.isShown());
        assertTrue(text(activity.findViewById(R.id.teams_container)).startsWith("Northern Lions\nSouthern Eagles\nEastern Tigers"));
        // The series has four teams; only the first three are checked by name.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.listview_teams)).getAdapter().getItemCount());
        String table = text(activity.findViewById(R.id.layout_table));
        // text() flattens each table row into the team name followed by its cells, one per line.
        assertTrue(table, table.startsWith("Western Sharks\n3\n3\n0\n0\n0\n6\n+1.053\n"));
        assertTrue(table, table.endsWith("Southern Eagles\n3\n0\n3\n0\n0\n0\n-1.371"));
    }

    @Test
    public void anUnknownSeriesLeavesBothListsEmpty() throws Exception {
        // Series 999 has no entry in the stub data.
        TournamentDetailsActivity activity = start(TournamentDetailsActivity.class, "series_id", "999");
        View progress = activity.findViewById(R.id.progress_view);
        View progress2 = activity.findViewById(R.id.progress_view2);
        waitFor(() -> !progress.isShown() && !progress2.isShown());
        assertEquals("Nothing to show", text(activity.findViewById(R.id.teams_container)));
        assertEquals("", text(activity.findViewById(R.id.layout_table)));
        // The team list is hidden rather than shown empty.
        assertFalse(activity.findViewById(R.id.listview_teams).isShown());
    }

    @Test
    public void leavingTheTournamentWhileItLoadsCrashesNothing() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now waits on this executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TournamentDetailsActivity.class).putExtra("series_id", "101");
        Robolectric.buildActivity(TournamentDetailsActivity.class, intent).setup().pause().stop().destroy();
        // Runs the loads that were queued before destroy, then lets their results reach the main
        // thread; the test passes if nothing throws.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
