/*
 * parseFixtures and the calendar parser both build each Match through parseMatch, which takes a
 * JSONObject that was already parsed. parseScorecard reads a flat players array of id and name,
 * then two team objects that list their players by id only, through parseTeam. The Team objects
 * hold only those id strings; pairing ids with names is left to whoever uses the Scorecard.
 */
package data.json.parser;

import app.cricket.core.model.Match;
import app.cricket.core.model.Player;
import app.cricket.core.model.Scorecard;
import app.cricket.core.model.Team;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the app API's fixture list and a match's scorecard. Each method throws JSONException for a
 * body that is not what it expects.
 */
public class ResponseParser {

    public static ArrayList<Match> parseFixtures(String body) throws JSONException {
        JSONArray array = new JSONObject(body).getJSONArray("data");
        ArrayList<Match> matches = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            matches.add(parseMatch(array.getJSONObject(i)));
        }
        return matches;
    }

    public static Match parseMatch(JSONObject match) throws JSONException {
        // The series id goes in first, then the "team1 v team2" title, then date and venue as
        // strings.
        return new Match(match.getString("series_id"),
                match.getString("team1") + " v " + match.getString("team2"),
                match.getString("date"), match.getString("venue"));
    }

    public static Scorecard parseScorecard(String body) throws JSONException {
        JSONObject scorecard = new JSONObject(body);
        JSONArray array = scorecard.getJSONArray("players");
        ArrayList<Player> players = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject player = array.getJSONObject(i);
            // Only id and name are read, so any other fields on a player are ignored.
            players.add(new Player(player.getString("id"), player.getString("name")));
        }
        // team1 and team2 must both be present, or the players already read are discarded along
        // with the exception.
        return new Scorecard(parseTeam(scorecard.getJSONObject("team1")),
                parseTeam(scorecard.getJSONObject("team2")), players);
    }

    private static Team parseTeam(JSONObject team) throws JSONException {
        JSONArray array = team.getJSONArray("players");
        ArrayList<String> playerIds = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a value getString accepts; the ids stay in feed order.
            playerIds.add(array.getString(i));
        }
        return new Team(team.getString("name"), playerIds);
    }
}
