package com.allavik.app2222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.allavik.app2222.activity.CricketMatchDetailsActivity;
import com.allavik.app2222.activity.LiveScoreActivity;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The live scores (J6) and a row tap that goes through the interstitial to the match (J11).
 */
public class LiveScoreActivityTest extends AppTestBase {

    @Test
    public void showsCurrentMatchesWithRefreshDisabledWhileTheyLoad() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        LiveScoreActivity activity = start(LiveScoreActivity.class);
        View refresh = activity.findViewById(R.id.btn_refresh);
        assertFalse(refresh.isEnabled());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isEnabled());
        String shown = text(activity.findViewById(R.id.container));
        assertTrue(shown.startsWith("Northern Lions v Southern Eagles\nNorthern Lions 168/6 (20.0) v Southern Eagles 151/9 (20.0)\nNorthern Lions won by 17 runs"));
        assertTrue(shown.contains("Northern Lions v Eastern Tigers\nNorthern Lions 155/7 (20.0) v Eastern Tigers 155/9 (20.0)\nMatch tied"));
    }

    @Test
    public void aRowTapWithNoInterstitialLoadedOpensTheMatchAtOnce() throws Exception {
        LiveScoreActivity activity = start(LiveScoreActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CricketMatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101/2/", next.getStringExtra("match_datapath"));
        assertEquals("2", next.getStringExtra("match_id"));
    }
}
