/*
 * Holds a story's title, date and summary as strings fixed at construction. NewsAdapter shows the
 * title above the date and summary.
 */
package app.data.core.model;

/**
 * One news story as the news list shows it.
 */
public class NewsItem {
    private final String title;
    private final String date;
    private final String summary;

    public NewsItem(String title, String date, String summary) {
        this.title = title;
        this.date = date;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getSummary() {
        return summary;
    }
}
