/*
 * Holds one row of a points table as eight strings fixed at construction.
 * ResponseParser.parsePointTable fills them from the keys team, played, won, lost, tied,
 * no_result, points and nrr.
 */
package app.data.core.model;

/**
 * One team's line of a points table; every figure is kept as the text it is shown as.
 */
public class PointTableItem {
    private final String teamName;
    private final String played;
    private final String won;
    private final String lost;
    private final String tied;
    private final String noResult;
    private final String points;
    private final String netRunRate;

    /**
     * The arguments are positional and all strings, so a caller that swaps two of them still
     * compiles but mixes up columns. Keep the order: team, played, won, lost, tied, no result,
     * points, net run rate.
     */
    public PointTableItem(String teamName, String played, String won, String lost, String tied, String noResult, String points, String netRunRate) {
        this.teamName = teamName;
        this.played = played;
        this.won = won;
        this.lost = lost;
        this.tied = tied;
        this.noResult = noResult;
        this.points = points;
        this.netRunRate = netRunRate;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getPlayed() {
        return played;
    }

    public String getWon() {
        return won;
    }

    public String getLost() {
        return lost;
    }

    public String getTied() {
        return tied;
    }

    public String getNoResult() {
        return noResult;
    }

    public String getPoints() {
        return points;
    }

    public String getNetRunRate() {
        return netRunRate;
    }
}
