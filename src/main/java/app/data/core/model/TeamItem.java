package app.data.core.model;

/**
 * A team taking part in a series.
 */
public class TeamItem {
    private final String name;

    /**
     * ResponseParser reads this value from each element's "name".
     */
    public TeamItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
