/*
 * Turns JSON response bodies from the app's API into the lists the screens show. Each of the three
 * static methods parses the whole body as one object, takes the array under one key and maps every
 * element, in array order, to a model object. An empty array gives an empty list. The methods
 * share no state, so they may be called in any order.
 */
package api.json.parser;

import app.data.core.model.MatchItem;
import app.data.core.model.PointTableItem;
import app.data.core.model.TeamItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the app API's live matches, a series' teams and its points table. Each method throws
 * JSONException for a body that is not what it expects.
 */
public class ResponseParser {

    public static ArrayList<MatchItem> parseMatches(String body) throws JSONException {
        // A body that is not a JSON object, or that has no "data" array, throws here before any
        // list is built.
        JSONArray array = new JSONObject(body).getJSONArray("data");
        ArrayList<MatchItem> matches = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject match = array.getJSONObject(i);
            // The title joins both team names: team1 "A" and team2 "B" give "A v B".
            matches.add(new MatchItem(match.getString("team1") + " v " + match.getString("team2"),
                    match.getString("score"), match.getString("status")));
        }
        return matches;
    }

    public static ArrayList<TeamItem> parseTeams(String body) throws JSONException {
        JSONArray array = new JSONObject(body).getJSONArray("teams");
        ArrayList<TeamItem> teams = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            teams.add(new TeamItem(array.getJSONObject(i).getString("name")));
        }
        return teams;
    }

    public static ArrayList<PointTableItem> parsePointTable(String body) throws JSONException {
        JSONArray array = new JSONObject(body).getJSONArray("table");
        ArrayList<PointTableItem> table = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            // The eight keys are passed in PointTableItem's constructor order, from team through
            // nrr. A missing key in any row throws, so the caller gets the exception and no list.
            table.add(new PointTableItem(row.getString("team"), row.getString("played"),
                    row.getString("won"), row.getString("lost"), row.getString("tied"),
                    row.getString("no_result"), row.getString("points"), row.getString("nrr")));
        }
        return table;
    }
}
