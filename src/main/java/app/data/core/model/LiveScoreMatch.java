package app.data.core.model;

/**
 * A current match from the live feed; the id and data path lead to its scorecard.
 */
public class LiveScoreMatch {
    private final String id;
    private final String dataPath;
    private final String title;
    private final String score;
    private final String status;

    public LiveScoreMatch(String id, String dataPath, String title, String score, String status) {
        this.id = id;
        this.dataPath = dataPath;
        this.title = title;
        this.score = score;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getDataPath() {
        return dataPath;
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
