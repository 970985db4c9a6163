/*
 * Fetches the fixture list and shows it in a RecyclerView that has an empty view, with a banner ad
 * added in code. onCreateView sets up the list, shows a progress dialog, loads the ad and reads
 * the API token. If the device is online it then starts a FixtureLoader for the base URL plus
 * "fixture?api_token=" and the token. refresh, called through MainActivity.RefreshListener, runs
 * the same online check and the same load. FixtureLoader fetches and parses off the UI thread; its
 * onPostExecute replaces the contents of matches, passes the list to the adapter and dismisses the
 * dialog.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allavik.app2222.R;
import com.allavik.app2222.Util.NetworkUtil;
import com.allavik.app2222.activity.MainActivity;
import com.allavik.app2222.view.RecyclerViewEmptySupport;

import app.adapters.MatchAdapter;
import app.cricket.core.model.Match;
import data.json.parser.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ScheduleFragment extends Fragment implements MainActivity.RefreshListener {

    View rootView;
    private RecyclerViewEmptySupport matchRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private MatchAdapter matchAdapter;
    /**
     * Backing list handed to the adapter after each load; cleared first so a failed load leaves it
     * empty.
     */
    ArrayList<Match> matches = new ArrayList<>();
    /**
     * Created and shown in each onCreateView. It is dismissed when offline, when a load ends, and
     * in onDestroyView; refresh never shows it again.
     */
    ProgressDialog progressDialog;
    /**
     * Read once in onCreateView and then reused unchanged by every refresh.
     */
    String apiToken;

    /**
     * Used only as the initial list for the MatchAdapter constructor; later data reaches the
     * adapter through setMatches with matches.
     */
    private ArrayList<Match> adapterItems = new ArrayList<>();
    public ScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public void refresh() {
        // Offline, this only shows a toast and leaves the current list as it is; unlike the first
        // load, no progress dialog appears.
        if (!NetworkUtil.isOnline(getActivity())) {
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
            return;
        }

        // Same URL as in onCreateView; the token is appended as-is, with no encoding.
        new FixtureLoader().execute(NetworkUtil.getBaseUrl(getActivity())+"fixture?api_token="+apiToken);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bpl_schedule, container, false);

        matchRecycler = (RecyclerViewEmptySupport) rootView.findViewById(R.id.listview_tournament);
        // Tells RecyclerView that adapter changes don't change its own size, so it can skip a full
        // layout of itself on updates.
        matchRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        matchRecycler.setLayoutManager(layoutManager);
        matchRecycler.setEmptyView(rootView.findViewById(R.id.list_empty));

        matchAdapter = new MatchAdapter(getActivity(), adapterItems);
        matchRecycler.setAdapter(matchAdapter);


        progressDialog = new ProgressDialog(getActivity());
        // Cancelable, so the back key can close the dialog; the load keeps running either way.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading data.....");
        progressDialog.show();

        LinearLayout layoutAddView = (LinearLayout) rootView.findViewById(R.id.layout_addview);
        // Built in code; the ad unit id comes from the add_mov_id string resource.
        AdView mAdView = new AdView(getActivity());
        mAdView.setAdUnitId(getString(R.string.add_mov_id));
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdListener(new PlainAdListener(this, layoutAddView));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Removes anything the container holds from the layout, so the banner ends up as its only
        // child.
        layoutAddView.removeAllViews();
        layoutAddView.addView(mAdView);
        apiToken = NetworkUtil.getApiToken();
        // Offline, the dialog is closed at once and no load starts; the list stays empty until a
        // refresh succeeds.
        if(!NetworkUtil.isOnline(getActivity()))
        {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
            return rootView;
        }

        new FixtureLoader().execute(NetworkUtil.getBaseUrl(getActivity())+"fixture?api_token="+apiToken);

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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Inner task whose onPostExecute updates matches, matchAdapter and progressDialog of the
     * enclosing fragment.
     */
    public class FixtureLoader extends AsyncTask<String, Void, ArrayList<Match>>{
        String responseBody;

        @Override
        protected ArrayList<Match> doInBackground(String... params) {

            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream stream = connection.getInputStream();
                    responseBody = readStream(stream);
                } else return null;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                return ResponseParser.parseFixtures(responseBody);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Match> result) {
            super.onPostExecute(result);
            // Runs on the UI thread; clears before checking the result so a null result empties
            // the shared list, and the adapter is told either way.
            matches.clear();

            if (result != null) {
                matches.addAll(result);
            }
            // The same matches list object is passed after every load, with its contents replaced
            // in place.
            matchAdapter.setMatches(matches);
            // Also runs after a refresh, where no dialog was shown again; dismissing a dialog that
            // is not showing has no effect.
            progressDialog.dismiss();
        }
    }
    /**
     * Joins the lines with no separators and returns the text read so far if an IOException
     * occurs. Closing the reader in finally also closes the stream.
     */
    private String readStream(InputStream stream) {
        StringBuffer buffer = new StringBuffer();

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = in.readLine()) != null)
                buffer.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return buffer.toString();
    }
}
