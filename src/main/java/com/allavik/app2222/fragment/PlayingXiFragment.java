/*
 * Loads a match scorecard and shows both teams' players side by side, one row per index. Loading
 * starts when the view is created and again on each pull-to-refresh. loadScorecard builds the
 * request URL from the "match_datapath" argument and starts a ScorecardLoader, which fetches and
 * parses the JSON off the UI thread. On success the loader stores the result in the scorecard
 * field and posts a ScorecardUpdater, which calls populateScorecard to turn each team's player ids
 * into names and inflate the rows. A scroll listener allows the refresh gesture only while the
 * scroll view is at the top.
 */
package com.allavik.app2222.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allavik.app2222.R;
import com.allavik.app2222.Util.LogUtil;
import com.allavik.app2222.Util.NetworkUtil;

import app.cricket.core.model.Player;
import app.cricket.core.model.Scorecard;
import app.cricket.core.model.Team;
import data.json.parser.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class PlayingXiFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the arguments in onCreateView; while it is null no load ever starts. No separator
     * is added before "scorecard.json", so any slash must already be part of this value.
     */
    private String dataPath;

    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Written only by ScorecardLoader.onPostExecute after a successful parse, then read by
     * populateScorecard; a failed refresh keeps the previous scorecard.
     */
    Scorecard scorecard;

    LinearLayout playersLayout;
    TextView team1Label, team2Label;

    /**
     * When dataPath is set, each call starts a separate ScorecardLoader; overlapping loads are not
     * merged, and the last successful one to finish sets the scorecard.
     */
    private void loadScorecard(){
        if(dataPath!=null){

            String url = "http://mapps.cricbuzz.com/cbzandroid/3.0/match/"+dataPath+"scorecard.json";

            new ScorecardLoader().execute(url);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
          //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_playing_11, container, false);
        Bundle args = getArguments();
        // Requires an arguments Bundle; without the key, dataPath stays null and nothing is
        // loaded.
        dataPath = args.getString("match_datapath");
        playersLayout = (LinearLayout) view.findViewById(R.id.body_playing_11);

        team1Label = (TextView) view.findViewById(R.id.team1);
        team2Label = (TextView) view.findViewById(R.id.team2);

        LogUtil.log("tag", ">>>dataPath: "+dataPath);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshView);
        refreshLayout.setOnRefreshListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Without this, SwipeRefreshLayout would treat a downward drag at any scroll position as a
        // refresh. At scrollY 120 the gesture is disabled until the view returns to 0, so the
        // ScrollView can scroll up normally.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                if (scrollView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                    LogUtil.log("tag", ">>>refreshView enable");
                } else {
                    refreshLayout.setEnabled(false);
                    LogUtil.log("tag", ">>>refreshView disable");
                }
            }
        });

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here, after onCreateView has set dataPath and every view field that
        // onPostExecute and populateScorecard use.
        loadScorecard();
    }

  

    @Override
    public void onRefresh() {
        LogUtil.log("tag", ">>>refresh");
        // The spinner shown by the gesture is stopped in ScorecardLoader.onPostExecute, whether
        // the load succeeds or fails.
        loadScorecard();
    }

    /**
     * Inner task that uses refreshLayout, scorecard and readStream of the enclosing fragment
     * directly.
     */
    public class ScorecardLoader extends AsyncTask<String, Void, Scorecard>{

        // Lets the UI-thread runnable reach the enclosing fragment
        final PlayingXiFragment fragment = PlayingXiFragment.this;

        String responseBody;
        @Override
        protected Scorecard doInBackground(String... params) {

            try {
                HttpURLConnection connection = NetworkUtil.openConnection(params[0]);
                if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                    InputStream stream = connection.getInputStream();
                    responseBody = readStream(stream);
                }else return null;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {
                return ResponseParser.parseScorecard(responseBody);
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Scorecard newScoreCard) {
            // Stopped before the null check so a failed load also ends the refresh animation.
            refreshLayout.setRefreshing(false);
            if (newScoreCard != null){
                scorecard = newScoreCard;

                try{
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs the
                    // updater at once. Any exception, such as getActivity() returning null after
                    // detach, is ignored and the view stays as it was.
                    getActivity().runOnUiThread(new ScorecardUpdater(this));
                }catch (Exception e){
                }
            }
            super.onPostExecute(newScoreCard);
        }

    }

    /**
     * Joins the lines with no separators, so line breaks in the body are dropped. An IOException
     * ends reading and returns the text read so far.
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

    final void populateScorecard() {
        try {
            // Old rows are removed first, so repeated refreshes replace the table instead of
            // stacking rows.
            playersLayout.removeAllViews();
            Team team1 = scorecard.getTeam1(), team2 = scorecard.getTeam2();
            ArrayList<Player> allPlayers = scorecard.getPlayers();
            ArrayList<String> team1Players = getPlayerNames(team1, allPlayers), team2Players = getPlayerNames(team2, allPlayers);
            team1Label.setText(team1.getName());
            team2Label.setText(team2.getName());

            // Rows follow the longer of the two lists; the shorter team's cells stay blank.
            if(!(team1Players.size() == 0 && team2Players.size() == 0)){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // With 11 names for team1 and 12 for team2 this makes 12 rows, and row 11 has an
                // empty team1 cell.
                for (int i = 0; i < Math.max(team1Players.size(), team2Players.size()); i++){
                    // Inflated without a parent, so the row root's XML layout params are ignored;
                    // addView gives it playersLayout's default params.
                    View item = inflater.inflate(R.layout.layout_playing_11_item, null, false);
                    TextView t1 = (TextView) item.findViewById(R.id.team1_player);
                    TextView t2 = (TextView) item.findViewById(R.id.team2_player);
                    t1.setText(i < team1Players.size() ? team1Players.get(i) : "");
                    t2.setText(i < team2Players.size() ? team2Players.get(i) : "");
                    playersLayout.addView(item);
                }
            }

        } catch (Exception e) {
     }


    }

    /**
     * Names follow the team's id order, with ids matched case-insensitively. An id with no
     * matching player adds nothing, and an id matching several players adds each name, so the
     * result can be shorter or longer than the id list.
     */
    private ArrayList<String> getPlayerNames(Team team, List<Player> playerList){
        ArrayList<String> names = new ArrayList<>();
        for (String playerId : team.getPlayerIds())
            for (Player player : playerList)
                if (playerId.equalsIgnoreCase(player.getId()))
                    names.add(player.getName());

        return names;
    }
}
