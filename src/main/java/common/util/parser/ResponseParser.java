/*
 * Each method turns the body into a JSONObject, takes one named array from it and maps each
 * element, in feed order, to a model object. parseFixtures nests two levels, months and then their
 * matches, and hands each match to data.json.parser.ResponseParser.parseMatch, so the calendar and
 * the fixture list read matches the same way. A missing key or a value of the wrong type stops the
 * whole parse; no partial list is returned.
 */
package common.util.parser;

import app.cricket.core.model.Match;
import app.data.core.model.FixtureGroup;
import app.data.core.model.LiveScoreMatch;
import app.data.core.model.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the live-match feed, the schedule calendar and the app API's news list. Each method throws
 * JSONException for a body that is not what it expects.
 */
public class ResponseParser {

    public static ArrayList<LiveScoreMatch> parseLiveMatches(String body) throws JSONException {
        JSONArray array = new JSONObject(body).getJSONArray("matches");
        ArrayList<LiveScoreMatch> matches = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject match = array.getJSONObject(i);
            // The title joins both team names, e.g. team1 "Northern Lions" and team2 "Western
            // Sharks" give "Northern Lions v Western Sharks"; score and status are copied
            // unchanged.
            matches.add(new LiveScoreMatch(match.getString("id"), match.getString("datapath"),
                    match.getString("team1") + " v " + match.getString("team2"),
                    match.getString("score"), match.getString("status")));
        }
        return matches;
    }

    public static ArrayList<FixtureGroup> parseFixtures(String body) throws JSONException {
        JSONArray months = new JSONObject(body).getJSONArray("months");
        ArrayList<FixtureGroup> groups = new ArrayList<>();
        for (int i = 0; i < months.length(); i++) {
            JSONObject month = months.getJSONObject(i);
            JSONArray array = month.getJSONArray("matches");
            ArrayList<Match> matches = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                // Fully qualified because both parser classes are named ResponseParser; the other
                // one's parseMatch needs series_id, team1, team2, date and venue on every match.
                matches.add(data.json.parser.ResponseParser.parseMatch(array.getJSONObject(j)));
            }
            // A month whose matches array is empty still yields a group, with an empty list.
            groups.add(new FixtureGroup(month.getString("name"), matches));
        }
        return groups;
    }

    public static ArrayList<NewsItem> parseNews(String body) throws JSONException {
        JSONArray array = new JSONObject(body).getJSONArray("data");
        ArrayList<NewsItem> news = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            news.add(new NewsItem(item.getString("title"), item.getString("date"), item.getString("summary")));
        }
        return news;
    }
}
