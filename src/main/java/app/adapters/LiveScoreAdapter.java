/*
 * Backs a ListView of current matches from LiveScoreMatch items held by reference; updateItems
 * swaps the list and notifies the view. Each row reuses the holder of a recycled view when one is
 * passed in.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.data.core.model.LiveScoreMatch;

import java.util.ArrayList;

/**
 * Shows each current match with its score and status in a ListView.
 */
public class LiveScoreAdapter extends BaseAdapter {
    private ArrayList<LiveScoreMatch> matches;

    public LiveScoreAdapter(Context context, ArrayList<LiveScoreMatch> matches) {
        this.matches = matches;
    }

    public void updateItems(ArrayList<LiveScoreMatch> matches) {
        this.matches = matches;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public LiveScoreMatch getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveScoreMatch match = matches.get(position);
        // Score and status are joined by a newline, which puts them on two lines under the title.
        return ListItemViewHolder.of(convertView, parent).bind(match.getTitle(), match.getScore() + "\n" + match.getStatus());
    }
}
