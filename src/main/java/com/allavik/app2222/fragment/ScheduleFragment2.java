/*
 * Lists matches from the live_score endpoint in a RecyclerView, with an empty view, a progress
 * dialog and a banner ad. onCreateView wires the list to a ScheduleAdapter, shows the dialog,
 * loads the banner, reads the API token and, when online, starts a ScheduleTask. The task fetches
 * and parses the matches in the background, hands them to the adapter on the main thread, then
 * dismisses the dialog. refresh(), the MainActivity.RefreshListener callback, starts the same task
 * again with the stored token.
 */
package com.allavik.app2222.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import api.json.parser.ResponseParser;

import app.adapters.ScheduleAdapter;
import app.data.core.model.MatchItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allavik.app2222.R;
import com.allavik.app2222.Util.NetworkUtil;
import com.allavik.app2222.activity.MainActivity;
import com.allavik.app2222.view.RecyclerViewEmptySupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ScheduleFragment2 extends Fragment implements MainActivity.RefreshListener {

    private RecyclerViewEmptySupport matchList;
    private ScheduleAdapter scheduleAdapter;
    private RecyclerView.LayoutManager layoutManager;

    View rootView;
    /**
     * The single list handed to the adapter after every load; each load clears and refills this
     * same instance.
     */
    ArrayList<MatchItem> fetchedMatches = new ArrayList<MatchItem>();
    /**
     * The empty list the adapter starts with before any load finishes.
     */
    private ArrayList<MatchItem> matchItems = new ArrayList<MatchItem>();
    /**
     * Shown once in onCreateView; dismissed when offline, after a load, and when the view is
     * destroyed.
     */
    ProgressDialog progressDialog;
    /**
     * Read in onCreateView and reused by refresh, so refresh relies on onCreateView having run
     * first.
     */
    String apiToken;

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
        rootView = inflater.inflate(
                R.layout.fragment_bpl_schedule, container, false
        );

        matchList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.listview_tournament);
        matchList.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        matchList.setLayoutManager(layoutManager);
        // The list_empty view stands in while the adapter has no matches, including after a failed
        // load.
        matchList.setEmptyView(rootView.findViewById(R.id.list_empty));

        scheduleAdapter = new ScheduleAdapter(getActivity(), matchItems);
        matchList.setAdapter(scheduleAdapter);

        progressDialog = new ProgressDialog(getActivity());
        // Cancelable, so the user can close it with Back while the load continues.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading data.....");
        progressDialog.show();

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout_addview);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_mov_id));
        adView.setAdSize(AdSize.SMART_BANNER);

        // The listener makes the ad layout visible once the banner loads.
        adView.setAdListener(new AdVisibilityListener(this, layout));
        AdRequest loadAdRequest = new AdRequest.Builder().build();
        adView.loadAd(loadAdRequest);

        layout.removeAllViews();
        layout.addView(adView);

        apiToken = NetworkUtil.getApiToken();

        // When offline, the dialog is closed at once and no task starts, leaving the list empty.
        if (!NetworkUtil.isOnline(getActivity()))
        {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
            return rootView;
        }
        // Unlike the other fragments' tasks, this one runs through execute() on the default serial
        // executor and is not kept, so nothing cancels it when the view is destroyed.
        new ScheduleTask().execute(NetworkUtil.getBaseUrl(getActivity())+"live_score" +
                "?api_token="+apiToken);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A load still running dismisses it again when it ends, which does nothing.
        progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void refresh()
    {
        // Refresh shows no dialog, so the dismiss at the end of the task acts on an already
        // dismissed dialog and has no effect.
        if (!NetworkUtil.isOnline(getActivity())) {
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
            return;
        }
        new ScheduleTask().execute(NetworkUtil.getBaseUrl(getActivity())+"live_score" +
                "?api_token="+apiToken);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public class ScheduleTask extends AsyncTask
    {

        String responseBody;

        @Override
        protected Object doInBackground(Object[] params) {
            String url = (String) params[0];
            HttpURLConnection connection;
            try {
                // Opened directly rather than through NetworkUtil.openConnection; a non-200 status
                // or any IO error gives null.
                connection = (HttpURLConnection) new URL(url).openConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    responseBody = readStream(connection.getInputStream());
                } else {
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try
            {
                // Parse errors are printed and the result is null.
                return ResponseParser.parseMatches(responseBody);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // Null stands for any failure in doInBackground.
            ArrayList<MatchItem> matches = (ArrayList<MatchItem>) result;
            super.onPostExecute(matches);
            // Cleared even when the load fails, and the adapter is told either way, so a failed
            // load empties the list.
            fetchedMatches.clear();
            if(matches!=null)
            {
                fetchedMatches.addAll(matches);
            }
            // The adapter always receives the same fetchedMatches instance, whose contents were
            // just replaced.
            scheduleAdapter.setMatches(fetchedMatches);
            progressDialog.dismiss();
        }
    }

    /**
     * The same line-joining reader as in PointTableFragment: lines are concatenated without
     * separators, and an IOException returns the text read so far.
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
