package app.data.core.model;

/**
 * A current match from the live feed; the id and data path lead to its scorecard.
 */
public class LiveScoreMatch extends MatchItem {
    private final String id;
    private final String dataPath;

    /**
     * The title, score and status go to MatchItem, so live rows bind like other match rows.
     */
    public LiveScoreMatch(String id, String dataPath, String title, String score, String status) {
        super(title, score, status);
        this.id = id;
        this.dataPath = dataPath;
    }

    public String getId() {
        return id;
    }

    public String getDataPath() {
        return dataPath;
    }
}
