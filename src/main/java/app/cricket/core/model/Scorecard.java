package app.cricket.core.model;

import java.util.ArrayList;

/**
 * The two sides of a match and every player that either names.
 */
public class Scorecard {
    private final Team team1;
    private final Team team2;
    private final ArrayList<Player> players;

    /**
     * The player list covers both sides. getPlayers returns this same list, so a caller's edits
     * change it.
     */
    public Scorecard(Team team1, Team team2, ArrayList<Player> players) {
        this.team1 = team1;
        this.team2 = team2;
        this.players = players;
    }

    public Team getTeam1() {
        return team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }
}
