package app.data.core.model;

/**
 * A live match row from the app's API: the teams, the score and the state of play.
 */
public class MatchItem {
    private final String title;
    private final String score;
    private final String status;

    /**
     * ResponseParser builds the title as "team1 v team2", e.g. "A v B".
     */
    public MatchItem(String title, String score, String status) {
        this.title = title;
        this.score = score;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }
}
