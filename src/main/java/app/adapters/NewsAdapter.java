/*
 * Backs a RecyclerView of news stories held by reference; updateItems swaps the list and redraws
 * every row. Each row uses the shared title-and-detail layout.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.data.core.model.NewsItem;

import java.util.ArrayList;

/**
 * Shows each news story with its date and summary.
 */
public class NewsAdapter extends RecyclerView.Adapter {
    private ArrayList<NewsItem> news;

    public NewsAdapter(Context context, ArrayList<NewsItem> news) {
        this.news = news;
    }

    public void updateItems(ArrayList<NewsItem> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The story's date and summary go on two lines below its title, split by a newline.
        NewsItem item = news.get(i);
        ((ListItemViewHolder) viewHolder).bind(item.getTitle(), item.getDate() + "\n" + item.getSummary());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All rows share one holder type, so the cast made when binding always holds.
        return ListItemViewHolder.create(viewGroup);
    }
}
