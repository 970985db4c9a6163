/*
 * Shows a match schedule as an expandable list fetched from a remote JSON feed, with a banner ad
 * below. onCreateView builds the list over the fixtures field, shows a progress dialog, requests
 * the ad and starts FixtureTask. The task downloads and parses the feed off the main thread. Back
 * on the main thread it copies the groups into that same list, tells the adapter and dismisses the
 * dialog. The fixtures list is shared by reference with the adapter, so it is filled in place
 * rather than replaced.
 */
package com.allavik.app2222.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allavik.app2222.R;
import com.allavik.app2222.Util.NetworkUtil;

import app.adapters.FixtureAdapter;
import common.util.parser.ResponseParser;
import app.data.core.model.FixtureGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class FixtureFragment extends Fragment {

    private final String TAG = FixtureFragment.class.getSimpleName();
    View rootView;
    ProgressDialog progressDialog;
    private ArrayList<FixtureGroup> fixtures = new ArrayList<>();
    private FixtureAdapter adapter;
    private ExpandableListView expandableList;

    public FixtureFragment() {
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


        rootView = inflater.inflate(R.layout.fragment_fixture, container, false);


        expandableList = (ExpandableListView) rootView.findViewById(R.id.listview);

        //remove the default indicator icon
        expandableList.setGroupIndicator(null);

        adapter = new FixtureAdapter(getActivity(), fixtures);
        expandableList.setAdapter(adapter);
        progressDialog = new ProgressDialog(getActivity());
        // Cancelable, so the user can close the dialog with back while the load keeps running; the
        // task dismisses it again when done.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading data.....");
        progressDialog.show();

        // Offline, the dialog is closed and a message shown, but there is no return, so the ad
        // request and the fetch below still run.
        if (!NetworkUtil.isOnline(getActivity())) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Please Connect internet", Toast.LENGTH_LONG).show();
        }


        //ad code
        LinearLayout layout_addview = (LinearLayout) rootView.findViewById(R.id.layout_addview);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_mov_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        // The listener reveals layout_addview only after an ad loads, so until then the container
        // keeps the visibility its layout gives it.
        adView.setAdListener(new FixtureAdListener(FixtureFragment.this, layout_addview));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Cleared first so a container that already holds views ends up with just this banner.
        layout_addview.removeAllViews();
        layout_addview.addView(adView);

        // Started last, after the adapter and dialog exist, since onPostExecute uses both.
        new FixtureTask().execute("http://mapps.cricbuzz.com/cbzandroid/2.0/sch_calendar.json");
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
        Log.d(TAG, "onViewCreated: ");
    }


    /**
     * Reads the stream line by line into one string with line breaks dropped, so lines are joined
     * directly. On a read error the text gathered so far is returned, and the reader, and with it
     * the stream, is closed in finally.
     */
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
     * Runs the download and parse on a background thread and hands the parsed groups to
     * onPostExecute on the main thread; null stands for any failure.
     */
    public class FixtureTask extends AsyncTask<String, Integer, ArrayList<FixtureGroup>> {

        String responseBody;

        @Override
        protected ArrayList<FixtureGroup> doInBackground(String... urls) {
            try {
                HttpURLConnection conn = NetworkUtil.openConnection(urls[0]);
                // Any status other than 200 counts as failure, and no body is read.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                responseBody = readStream(conn.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


            // Parse errors of any kind are caught, so a malformed body also yields null.
            try {
                return ResponseParser.parseFixtures(responseBody);
            } catch (Exception e) {
                // exception occured while parsing
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<FixtureGroup> result) {
            super.onPostExecute(result);
            // A null result leaves the list and adapter as they were, so earlier data stays on
            // screen.
            if (result != null) {
                fixtures.clear();
                fixtures.addAll(result);
                adapter.updateItems(fixtures);
            }

            progressDialog.dismiss();
        }
    }
}
