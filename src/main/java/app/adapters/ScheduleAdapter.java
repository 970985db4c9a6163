/*
 * Backs a RecyclerView of live match rows made from MatchItem objects, such as those
 * ResponseParser.parseMatches builds. setMatches swaps the list and redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.data.core.model.MatchItem;

import java.util.ArrayList;

/**
 * Shows each live match with its score and the state of play.
 */
public class ScheduleAdapter extends RecyclerView.Adapter {
    private ArrayList<MatchItem> matches;

    public ScheduleAdapter(Context context, ArrayList<MatchItem> matches) {
        this.matches = matches;
    }

    public void setMatches(ArrayList<MatchItem> matches) {
        this.matches = matches;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Score and status are joined by a newline, so the detail spans two lines under the "A v
        // B" title.
        MatchItem match = matches.get(i);
        ((ListItemViewHolder) viewHolder).bind(match.getTitle(), match.getScore() + "\n" + match.getStatus());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row is the shared holder, which the cast in onBindViewHolder depends on.
        return ListItemViewHolder.create(viewGroup);
    }
}
