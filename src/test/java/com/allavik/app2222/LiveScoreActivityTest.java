/*
 * Paused tests queue AsyncTask work on a PausedExecutorService and release it with runAll followed
 * by an idle main looper, so the state before and after a load can both be checked. The other
 * tests let loads run and poll the ListView's child count. Row taps check the intent started for
 * CricketMatchDetailsActivity, and edits to the stub copy or the shadowed network state drive the
 * refresh and offline cases.
 */
package com.allavik.app2222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.allavik.app2222.activity.CricketMatchDetailsActivity;
import com.allavik.app2222.activity.LiveScoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;

/**
 * The live scores and a row tap that goes through the interstitial to the match.
 */
public class LiveScoreActivityTest extends AppTestBase {

    @Test
    public void showsCurrentMatchesWithRefreshDisabledWhileTheyLoad() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        LiveScoreActivity activity = start(LiveScoreActivity.class);
        View refresh = activity.findViewById(R.id.btn_refresh);
        // The load is still queued, so refresh stays disabled.
        assertFalse(refresh.isEnabled());
        // runAll does the background work; idle delivers its result on the main thread.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isEnabled());
        String shown = text(activity.findViewById(R.id.container));
        // Each row shows three lines: title, score line and status, here "Live" or a result.
        assertTrue(shown.startsWith("Eastern Tigers v Southern Eagles\nEastern Tigers 64/1 (7.2) v Southern Eagles yet to bat\nLive\n"
                + "Northern Lions v Western Sharks\nNorthern Lions 172/5 (20.0) v Western Sharks 88/2 (10.4)\nLive\n"
                + "Southern Eagles v Eastern Tigers\nSouthern Eagles 129/10 (18.4) v Eastern Tigers 130/3 (15.1)\nEastern Tigers won by 7 wickets"));
    }

    @Test
    public void aRowTapWithNoInterstitialLoadedOpensTheMatchAtOnce() throws Exception {
        // No paused executor here, so loads run in the background while waitFor polls.
        LiveScoreActivity activity = start(LiveScoreActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // More than one child means at least the row tapped below exists.
        waitFor(() -> list.getChildCount() > 1);
        // Position 1 is the second row; its match must open with datapath "101/7/" and match id
        // "7".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CricketMatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101/7/", next.getStringExtra("match_datapath"));
        assertEquals("7", next.getStringExtra("match_id"));
    }

    @Test
    public void turningTheScreenWhileMatchesLoadDismissesTheDialogAndLoadsAgain() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<LiveScoreActivity> controller = Robolectric.buildActivity(LiveScoreActivity.class).setup();
        // The loading dialog that setup's first load opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        // recreate destroys the first instance, whose dialog must close, and builds a new one that
        // loads again.
        controller.recreate();
        assertFalse(loading.isShowing());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The new instance receives a result and re-enables refresh.
        assertTrue(controller.get().findViewById(R.id.btn_refresh).isEnabled());
        assertTrue(text(controller.get().findViewById(R.id.container)).startsWith("Eastern Tigers v Southern Eagles"));
    }

    @Test
    public void aFailedRefreshEmptiesTheList() throws Exception {
        LiveScoreActivity activity = start(LiveScoreActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > 1);
        // With the matches file gone the refresh load fails.
        Files.delete(data.resolve("matches.csv"));
        activity.findViewById(R.id.btn_refresh).performClick();
        // A failed load leaves no rows at all.
        waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void rowsLoadedByRefreshAfterAnOfflineStartOpenTheirMatch() throws Exception {
        // Kept so the network can be restored after the offline start.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        // A null active network means the app sees no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        LiveScoreActivity activity = start(LiveScoreActivity.class);
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // The first rows come only from this refresh.
        activity.findViewById(R.id.btn_refresh).performClick();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Rows loaded by a refresh open their match the same way as rows from a first load.
        assertEquals("101/7/", shadowOf(activity).getNextStartedActivity().getStringExtra("match_datapath"));
    }
}
