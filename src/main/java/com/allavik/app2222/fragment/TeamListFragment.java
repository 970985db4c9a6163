/*
 * Lists a series' teams in a RecyclerView inside TournamentDetailsActivity, with an empty view and
 * a banner ad. onCreateView reads the series id from the fragment arguments, passes it to the
 * TeamListAdapter and, when online, starts a TeamListTask on the thread pool. The task fetches and
 * parses the series' teams in the background. On the main thread, a non-null result replaces the
 * adapter's teams, and the activity's progress view is hidden whether or not the load worked.
 * onDestroyView cancels a running task.
 */
package com.allavik.app2222.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import api.json.parser.ResponseParser;

import app.adapters.TeamListAdapter;
import app.data.core.model.TeamItem;

import com.allavik.app2222.R;
import com.allavik.app2222.Util.LogUtil;
import com.allavik.app2222.Util.NetworkUtil;
import com.allavik.app2222.activity.TournamentDetailsActivity;
import com.allavik.app2222.view.RecyclerViewEmptySupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * As the SwipeRefreshLayout listener, onRefresh only logs and does not reload anything.
 */
public class TeamListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerViewEmptySupport teamList;
    private TeamListAdapter teamAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private String seriesId;

    /**
     * Kept so onDestroyView can cancel it; it stays null if the view was built while offline.
     */
    TeamListTask teamListTask;

    /**
     * Starts as the list the adapter is built with; after a successful load, the field points to
     * the received list instead.
     */
    ArrayList<TeamItem> teams = new ArrayList<TeamItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_team_list, container, false
        );
        Bundle bundle = this.getArguments();
        // Arguments with a series_id are required: a null bundle throws, and the id feeds both the
        // adapter and the request.
        seriesId = bundle.getString("series_id");

        teamList = (RecyclerViewEmptySupport) rootView.findViewById(R.id.listview_teams);
        teamList.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        teamList.setLayoutManager(layoutManager);
        teamList.setEmptyView(rootView.findViewById(R.id.list_empty));

        teamAdapter = new TeamListAdapter(getActivity(), teams, seriesId);
        teamList.setAdapter(teamAdapter);

        // When offline, no task starts, no progress view appears and no toast is shown, so the
        // empty view stays.
        if(NetworkUtil.isOnline(getActivity()))
        {
            teamListTask = new TeamListTask();
            // No parameters are passed, since doInBackground builds its URL from seriesId.
            teamListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout_addview);
        // NetworkUtil.addBannerAd places the banner in this layout, whereas the other fragments
        // build their banner inline.
        NetworkUtil.addBannerAd(getActivity(), layout);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (null != teamListTask) {
            // cancel(true) interrupts the fetch; onCancelled then hides the progress view if the
            // activity is still attached.
            teamListTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onRefresh() {
        LogUtil.log("tag", ">>>refresh");
    }

    public class TeamListTask extends AsyncTask {
            String responseBody;

            @Override
            protected void onPreExecute() {
                // The host must be a TournamentDetailsActivity; this task uses the first progress
                // view, while PointTableTask uses showProgressView2.
                super.onPreExecute();
                ((TournamentDetailsActivity) getActivity()).showProgressView();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // A task cancelled as the screen closes may finish after the fragment has left it.
                if (getActivity() != null) {
                    ((TournamentDetailsActivity) getActivity()).hideProgressView();
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {

                try {
                    HttpURLConnection connection = NetworkUtil.openConnection("http://mapps.cricbuzz.com/cricbuzz-android/series/" + seriesId);

                    // A status other than 200, a malformed URL or an IO error each give null.
                    int responseCode = connection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        responseBody = readStream(connection.getInputStream());
                        LogUtil.log("tag", ">>>server response teams: " + responseBody);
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
                try {
                    return ResponseParser.parseTeams(responseBody);
                } catch (Exception e) {
                    // Parse failures are dropped silently and also give null.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                ArrayList<TeamItem> receivedTeams = (ArrayList<TeamItem>) result;
                super.onPostExecute(receivedTeams);
                // A null result keeps the previous teams on screen, unlike the schedule list,
                // which empties after a failed load.
                if(receivedTeams != null) {
                    // The old list is cleared before the field is pointed at the received list,
                    // which is then passed to the adapter.
                    teams.clear();
                    teams = receivedTeams;
                    teamAdapter.setTeams(teams);
                }
                ((TournamentDetailsActivity) getActivity()).hideProgressView();
            }
        }

    /**
     * Concatenates the body's lines without separators. On an IOException it returns what was read
     * so far, and it closes the reader either way.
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
                if(br != null)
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
