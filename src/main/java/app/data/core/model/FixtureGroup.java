package app.data.core.model;

import app.cricket.core.model.Match;

import java.util.ArrayList;

/**
 * A heading of the schedule calendar (a month) with its matches.
 */
public class FixtureGroup {
    private final String title;
    private final ArrayList<Match> matches;

    public FixtureGroup(String title, ArrayList<Match> matches) {
        this.title = title;
        this.matches = matches;
    }

    public String getTitle() {
        return title;
    }

    /**
     * FixtureAdapter counts and indexes this list for its child rows, so it must not be null.
     */
    public ArrayList<Match> getMatches() {
        return matches;
    }
}
