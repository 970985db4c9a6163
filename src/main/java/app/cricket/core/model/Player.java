package app.cricket.core.model;

/**
 * A player as a scorecard lists him.
 */
public class Player {
    private final String id;
    private final String name;

    /**
     * Both values are stored exactly as given.
     */
    public Player(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
