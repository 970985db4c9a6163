/*
 * Shows a news list in a RecyclerView, fetched from the app's own API with a token, plus a banner
 * ad and a text view for empty or failed loads. onCreateView sets up the list over the news field
 * and shows a progress dialog. It then requests the ad and, when online, starts NewsTask with a
 * URL built from the base URL and the token. The task downloads and parses in the background. Back
 * on the main thread it refills the shared list, picks the empty-view message, tells the adapter
 * and dismisses the dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.allavik.app2222.R;
import com.allavik.app2222.Util.NetworkUtil;

import app.adapters.NewsAdapter;
import common.util.parser.ResponseParser;
import app.data.core.model.NewsItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class NewsFragment extends Fragment {


    View rootView;
    /**
     * Fetched in onCreateView and appended as the api_token query parameter of the request URL.
     */
    String apiToken;
    ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private NewsAdapter adapter;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<NewsItem> news = new ArrayList<>();

    /**
     * Shows a no-news message when a load returns zero items and a network-error message when it
     * fails; it is hidden when items arrive.
     */
    private TextView emptyView;

    public NewsFragment() {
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_news_list, container, false);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NewsAdapter(this.getActivity(), news);
        recyclerView.setAdapter(adapter);

        // Shown before the online check, so the offline path closes it at once; otherwise NewsTask
        // dismisses it when done.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setMessage("Loading data.....");
        progressDialog.show();
        // The list is still empty here, so the adapter starts with no items.
        adapter.updateItems(news);


        //ad code
        LinearLayout layout_addview = (LinearLayout) rootView.findViewById(R.id.layout_addview);
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(getString(R.string.add_mov_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new NewsAdListener(NewsFragment.this, layout_addview));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        layout_addview.removeAllViews();
        layout_addview.addView(adView);

        apiToken = NetworkUtil.getApiToken();

        // Offline, no task is started and the dialog is closed; the list stays empty and the empty
        // view keeps its layout state.
        if (!NetworkUtil.isOnline(getActivity())) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "Please Connect internet and then refresh", Toast.LENGTH_LONG).show();
            return rootView;
        }

        // The URL is the base URL followed directly by news?api_token= and the token, so no
        // separator is added between base and path.
        new NewsTask().execute(NetworkUtil.getBaseUrl(getActivity()) + "news?api_token=" + apiToken);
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


    /**
     * Joins all lines with their line breaks dropped; on a read error it returns the text read so
     * far and still closes the reader.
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
     * Delivers null for any failed request, non-200 status or parse error, which onPostExecute
     * turns into the network-error message.
     */
    public class NewsTask extends AsyncTask<String, Integer, ArrayList<NewsItem>> {

        String responseBody;

        @Override
        protected ArrayList<NewsItem> doInBackground(String... urls) {
            try {
                HttpURLConnection conn = NetworkUtil.openConnection(urls[0]);
                // Non-200 responses fail without reading a body.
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


            // Any exception from the parser is caught and logged, so a malformed body gives null.
            try {
                return ResponseParser.parseNews(responseBody);
            } catch (Exception e) {
                // exception occured while parsing
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<NewsItem> result) {
            super.onPostExecute(result);
            // Cleared before the check, and the adapter is told either way, so a failure empties
            // the list.
            news.clear();
            if (result != null) {
                emptyView.setText(R.string.empty_news_text);
                // A successful but empty result shows the no-news text; any items hide the view.
                emptyView.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
                news.addAll(result);
            } else {
                emptyView.setText(R.string.empty_network_error_text);
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.updateItems(news);

            // Null-checked because the dialog field is cleared after the first dismissal, here or
            // when the view is destroyed.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
