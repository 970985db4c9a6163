/*
 * Lists current matches fetched from a remote JSON feed, with a banner ad, and opens a details
 * screen when a row is tapped. A load starts in onCreateView when online, and again whenever the
 * host calls refresh. Each LiveScoreTask shows a non-cancelable progress dialog in onPreExecute
 * and downloads and parses the feed in the background. Back on the main thread it replaces the
 * contents of the matches list the adapter shares, dismisses the dialog and re-enables the host's
 * refresh control. The host must be a LiveScoreActivity, since the fragment casts its activity to
 * that type.
 */
package com.allavik.app2222.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allavik.app2222.R;
import com.allavik.app2222.Util.LogUtil;
import com.allavik.app2222.Util.NetworkUtil;
import com.allavik.app2222.activity.CricketMatchDetailsActivity;
import com.allavik.app2222.activity.LiveScoreActivity;
import com.allavik.app2222.activity.MainActivity;

import app.adapters.LiveScoreAdapter;
import common.util.parser.ResponseParser;
import app.data.core.listener.AdEventListener;
import app.data.core.model.LiveScoreMatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class LiveScoreFragment extends Fragment implements MainActivity.RefreshListener {

    ListView listView;
    View rootView;
    ProgressDialog progressDialog;
    private ArrayList<LiveScoreMatch> matches = new ArrayList<>();
    private LiveScoreAdapter adapter;

    public LiveScoreFragment() {
    }

    /**
     * Creates a new dialog on each call and stores it in the field, which onPostExecute and
     * onDestroyView read to dismiss it. It is not cancelable, so it stays until the load ends or
     * the view is destroyed.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading data.....");
        progressDialog.show();

    }

    /**
     * Called by the host to reload; offline it only shows a message, otherwise it starts a new
     * task whose onPreExecute shows the dialog.
     */
    @Override
    public void refresh() {
        if (!NetworkUtil.isOnline(getActivity())) {
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
            return;
        }
        // Same feed as the first load in onCreateView.
        new LiveScoreTask().execute("http://mapps.cricbuzz.com/cbzandroid/2.0/currentmatches.json");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.info("tag", ">>>streamlist: live score");
        rootView = inflater.inflate(
                R.layout.fragment_live_score, container, false);

        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new LiveScoreAdapter(getActivity(), matches);
        listView.setAdapter(adapter);

        //ad code
        LinearLayout layout_addview = (LinearLayout) rootView.findViewById(R.id.layout_addview);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_mov_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new LiveScoreAdListener(LiveScoreFragment.this, layout_addview));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        layout_addview.removeAllViews();
        layout_addview.addView(adView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // If showInterstitial returns false, as when the ad fails to show, the details open
                // at once; if it returns true they open after the ad closes.
                if (!NetworkUtil.showInterstitial(getActivity(), new AdEventListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClosed() {
                        // Runs in the ad callback after the interstitial closes, using the final
                        // position captured from the click.
                        openMatchDetails(position);
                    }

                    @Override
                    public void onAdFailed() {

                    }
                })) {
                    openMatchDetails(position);
                }
            }
        });

        // When offline the view is returned early; the item click listener above is already
        // attached, so rows that a later refresh loads still open their match.
        if (!NetworkUtil.isOnline(getActivity())) {
            // The dialog is created only in a task's onPreExecute, so it is set here only if a
            // task has started and not yet finished.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
            return rootView;
        }
        ((LiveScoreActivity) getActivity()).setRefreshEnabled(false);
        // Refresh stays disabled while this load runs and is re-enabled in onPostExecute; the cast
        // throws if the host is not a LiveScoreActivity.
        new LiveScoreTask().execute("http://mapps.cricbuzz.com/cbzandroid/2.0/currentmatches.json");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A load still running finds the field cleared and dismisses nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }


    private String readStream(InputStream is) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(is));

            String data;

            while ((data = br.readLine()) != null) {
                buffer.append(data);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Reads the tapped row from the adapter, so position must be within its range, and passes the
     * item's data path and id under the keys match_datapath and match_id.
     */
    private void openMatchDetails(int position) {
        Intent intent = new Intent(getActivity(), CricketMatchDetailsActivity.class);

        intent.putExtra("match_datapath", adapter.getItem(position).getDataPath());
        intent.putExtra("match_id", adapter.getItem(position).getId());
        startActivity(intent);
    }


    /**
     * One instance per load, since an AsyncTask runs only once, so refresh creates a new one each
     * time. onPreExecute and onPostExecute run on the main thread, doInBackground off it.
     */
    public class LiveScoreTask extends AsyncTask<String, Integer, ArrayList<LiveScoreMatch>> {

        String responseBody;

        @Override
        protected ArrayList<LiveScoreMatch> doInBackground(String... urls) {
            try {
                HttpURLConnection conn = NetworkUtil.openConnection(urls[0]);
                // Any status other than 200 counts as failure with no body read; any exception
                // while opening or reading also yields null.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                responseBody = readStream(conn.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


            try {
                // Parse errors are caught too, so a malformed body ends as a null result.
                return ResponseParser.parseLiveMatches(responseBody);
            } catch (Exception e) {
                // exception occured while parsing
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(ArrayList<LiveScoreMatch> result) {
            super.onPostExecute(result);
            // The list is cleared even when the result is null, and the adapter is told either
            // way, so a failed load empties the list.
            matches.clear();
            if (result != null) {
                matches.addAll(result);
            }
            adapter.updateItems(matches);

            // Null-checked because onDestroyView may already have dismissed and cleared it.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A load that outlives its screen (turned or closed) has no activity left to tell.
            if (getActivity() != null) {
                ((LiveScoreActivity) getActivity()).setRefreshEnabled(true);
            }
        }
    }

}
