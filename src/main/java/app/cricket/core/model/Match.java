/*
 * Holds one scheduled match as four strings fixed at construction. FixtureAdapter and MatchAdapter
 * show its title, date and venue, and MatchAdapter sends the series id to the details screen.
 */
package app.cricket.core.model;

/**
 * A scheduled match: its series, the teams, when and where.
 */
public class Match {
    private final String seriesId;
    private final String title;
    private final String date;
    private final String venue;

    public Match(String seriesId, String title, String date, String venue) {
        this.seriesId = seriesId;
        this.title = title;
        this.date = date;
        this.venue = venue;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getVenue() {
        return venue;
    }
}
