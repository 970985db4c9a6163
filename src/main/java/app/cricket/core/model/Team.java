package app.cricket.core.model;

import java.util.ArrayList;

/**
 * A side of a scorecard: its name and the ids of its playing XI.
 */
public class Team {
    private final String name;
    private final ArrayList<String> playerIds;

    public Team(String name, ArrayList<String> playerIds) {
        this.name = name;
        this.playerIds = playerIds;
    }

    public String getName() {
        return name;
    }

    /**
     * This returns the held list, not a copy, so a caller's edits change this team.
     */
    public ArrayList<String> getPlayerIds() {
        return playerIds;
    }
}
