/*
 * Each test builds its adapter over literal items, attaches it to a RecyclerView set as the
 * activity's content view, and reads the rows back through the base class's shown-text helpers.
 * The players test swaps in a Picasso singleton that records every image URI requested, then waits
 * until the icon holds a Picasso drawable.
 */
package com.allavik.app2222;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import app.adapters.HighLightListAdapter;
import app.adapters.PlayerListAdapter;
import app.main.core.models.HighLightItem;
import app.main.core.models.PlayerItem;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The highlights and players lists on a RecyclerView.
 */
public class AdaptersTest extends AppTestBase {
    /**
     * A fresh activity per test instance, created and resumed by setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Setting the list as the content view lays it out and makes it shown; texts() skips views
     * that are not shown, so without this no row text would be found.
     */
    private RecyclerView show(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return list;
    }

    @Test
    public void highlightsShowTitleAndTimeAndReportTheTappedRow() throws Exception {
        HighLightListAdapter adapter = new HighLightListAdapter(activity, new ArrayList<>(Arrays.asList(
                new HighLightItem("Six over long on", "12:01"), new HighLightItem("Bowled him", "12:05"))));
        // A one-element array lets the lambda write the result; -1 stays there if no tap reaches
        // the listener.
        final int[] tapped = {-1};
        adapter.setClickListener((position, view) -> tapped[0] = position);
        RecyclerView list = show(adapter);
        // Each row contributes its title and then its time, in list order.
        waitForText(list, "Six over long on\n12:01\nBowled him\n12:05");
        // Child 1 is the second row, "Bowled him", so the listener must report position 1.
        list.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
    }

    @Test
    public void playersShowTheirNamesAndFacesFromTheFaceServer() throws Exception {
        List<Uri> asked = new ArrayList<>();
        // The transformer passes each request through unchanged and records only its URI.
        Picasso.setSingletonInstance(new Picasso.Builder(activity).requestTransformer(request -> {
            asked.add(request.uri);
            return request;
        }).build());
        RecyclerView list = show(new PlayerListAdapter(activity, new ArrayList<>(Arrays.asList(new PlayerItem("Dinesh Brooks", "101.png")))));
        waitForText(list, "Dinesh Brooks");
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.imv_icon);
        // The drawable turns into a PicassoDrawable only once Picasso has delivered the image.
        waitFor(() -> icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        // Exactly one request, for the item's file name placed under the face server's base URL.
        assertEquals(Arrays.asList(Uri.parse("https://faceImages/101.png")), asked);
        // The delivered bitmap must be 30 pixels wide.
        assertEquals(30, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }
}
