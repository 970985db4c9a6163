package app.main.core.models;

/**
 * A highlight: its title and when it happened.
 */
public class HighLightItem {
    private final String title;
    private final String time;

    /**
     * The time is stored as given, without parsing.
     */
    public HighLightItem(String title, String time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
