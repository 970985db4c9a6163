/*
 * Shows a series' points table inside TournamentDetailsActivity, under a banner ad. onCreateView
 * reads the series id from the fragment arguments, loads the banner and, when online, starts a
 * PointTableTask on the thread pool. The task fetches the table over HTTP in the background and
 * parses it into PointTableItem rows. Back on the main thread, it inflates one row view per team
 * into layout_table. The host activity's progress view is shown before the fetch and hidden when
 * the task finishes or is cancelled, and onDestroyView cancels a running task.
 */
package com.allavik.app2222.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.json.parser.ResponseParser;

import app.data.core.model.PointTableItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allavik.app2222.R;
import com.allavik.app2222.Util.LogUtil;
import com.allavik.app2222.Util.NetworkUtil;
import com.allavik.app2222.activity.TournamentDetailsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class PointTableFragment extends Fragment {

    /**
     * Rows from the latest load; onPostExecute clears this list and refills it from the parsed
     * result.
     */
    ArrayList<PointTableItem> points = new ArrayList<PointTableItem>();

    View pointTableView;

    private String seriesId;

    /**
     * Kept so onDestroyView can cancel it; it stays null if the view was created while offline.
     */
    PointTableTask pointTableTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        pointTableView = inflater.inflate(
                R.layout.fragment_bpl_point_table, container, false
        );

        Bundle bundle = this.getArguments();
        // The fragment must be created with arguments, since a null bundle throws here; a missing
        // key leaves seriesId null.
        seriesId = bundle.getString("series_id");

        LogUtil.log("tag", ">>>series id point: " + seriesId);

        LinearLayout layout = (LinearLayout) pointTableView.findViewById(R.id.layout_addview);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_mov_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdListener(new PointTableAdListener(this, layout));
        AdRequest loadAdRequest = new AdRequest.Builder().build();
        adView.loadAd(loadAdRequest);

        // Emptying the container first means it holds only this new banner each time the view is
        // built.
        layout.removeAllViews();
        layout.addView(adView);

        // When offline, the task never starts, so the table stays empty and no progress view is
        // shown.
        if (!NetworkUtil.isOnline(getActivity()))
        {
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
            return pointTableView;
        }
        pointTableTask=new PointTableTask();

        // For series id 42, the path ends in /series/42.
        String url="https://m.cricbuzz.com/cricbuzz-android/pointstable" +
                "/"+"series"+"/"+seriesId;
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        pointTableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

        return pointTableView;
    }

    @Override
    public void onDestroyView() {
        if (null != pointTableTask) {
            // Passing true interrupts the worker thread; a cancelled task gets onCancelled instead
            // of onPostExecute.
            pointTableTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Raw AsyncTask: its single parameter is the URL, and its result is an ArrayList of
     * PointTableItem, or null on any failure.
     */
    public class PointTableTask extends AsyncTask {
        String responseBody;

        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before the fetch; the host must be a
            // TournamentDetailsActivity or the cast throws.
            super.onPreExecute();
            ((TournamentDetailsActivity) getActivity()).showProgressView2();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A task cancelled as the screen closes may finish after the fragment has left it.
            if (getActivity() != null) {
                ((TournamentDetailsActivity) getActivity()).hideProgressView2();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask hands its varargs over as an Object[], so the URL is read as its
            // first element.
            String url = (String) params[0];
            try {
                HttpURLConnection connection = NetworkUtil.openConnection(url);

                // getResponseCode sends the request; any status other than 200 gives a null
                // result.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    responseBody = readStream(connection.getInputStream());
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try
            {
                // A parse failure is swallowed and, like a network error, ends as null.
                return ResponseParser.parsePointTable(responseBody);
            }
            catch (Exception e){}
        return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            ArrayList<PointTableItem> points = (ArrayList<PointTableItem>) result;
            super.onPostExecute(points);
            // The list is cleared even on failure, so after a failed load it is empty.
            PointTableFragment.this.points.clear();
            if(points!=null)
            {
                PointTableFragment.this.points.addAll(points);

                LinearLayout pointTable = (LinearLayout) pointTableView.findViewById(R.id.layout_table);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for(PointTableItem item : PointTableFragment.this.points)
                {
                    // One row view per team, in the order the parser returned them, with each
                    // column filled from the item's getters.
                    View pointItem = inflater.inflate(R.layout.layout_point_table_item, null);
                    ((TextView) pointItem.findViewById(R.id.team_name)).setText(item.getTeamName());
                    ((TextView) pointItem.findViewById(R.id.play)).setText(item.getPlayed());
                    ((TextView) pointItem.findViewById(R.id.win)).setText(item.getWon());
                    ((TextView) pointItem.findViewById(R.id.lost)).setText(item.getLost());
                    ((TextView) pointItem.findViewById(R.id.tie)).setText(item.getTied());
                    ((TextView) pointItem.findViewById(R.id.no_result)).setText(item.getNoResult());
                    ((TextView) pointItem.findViewById(R.id.points)).setText(item.getPoints());
                    ((TextView) pointItem.findViewById(R.id.net_run_rate)).setText(item.getNetRunRate());

                    pointTable.addView(pointItem);
                }
            }
            ((TournamentDetailsActivity) getActivity()).hideProgressView2();
        }
    }

    /**
     * Joins the body's lines with no separator, so "a\nb" comes back as "ab". An IOException
     * mid-read returns the text read so far, and closing the reader also closes the stream.
     */
    private String readStream(InputStream is)
    {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while((line = br.readLine()) != null)
            {
                sb.append(line);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (br != null)
                {
                    br.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
