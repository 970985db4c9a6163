/*
 * Backs a RecyclerView of scheduled matches and turns a tap into a TournamentDetailsActivity
 * launch that carries the match's series id. The list is swapped whole by setMatches, which
 * redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.cricket.core.model.Match;

import com.allavik.app2222.activity.TournamentDetailsActivity;

import java.util.ArrayList;

/**
 * Shows each fixture with its date and venue; a tap opens the teams and points table of the
 * fixture's series.
 */
public class MatchAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<Match> matches;

    public MatchAdapter(Context context, ArrayList<Match> matches) {
        this.context = context;
        this.matches = matches;
    }

    public void setMatches(ArrayList<Match> matches) {
        this.matches = matches;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final Match match = matches.get(i);
        ((ListItemViewHolder) viewHolder).bind(match.getTitle(), match.getDate() + ", " + match.getVenue());
        // A new listener is set on every bind and captures this position's match. A recycled row
        // therefore opens the match it now shows, not the one it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TournamentDetailsActivity.class);
                // TournamentDetailsActivity reads this same "series_id" key and hands it to both
                // of its fragments.
                intent.putExtra("series_id", match.getSeriesId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same holder type, and the cast in onBindViewHolder relies on that.
        return ListItemViewHolder.create(viewGroup);
    }
}
