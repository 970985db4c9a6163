/*
 * Backs a RecyclerView of team names from TeamItem objects; setTeams swaps the list and redraws
 * every row.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.data.core.model.TeamItem;

import java.util.ArrayList;

/**
 * Shows the teams of one series, a name a row; the series id is not shown.
 */
public class TeamListAdapter extends RecyclerView.Adapter {
    private ArrayList<TeamItem> teams;

    public TeamListAdapter(Context context, ArrayList<TeamItem> teams, String seriesId) {
        this.teams = teams;
    }

    public void setTeams(ArrayList<TeamItem> teams) {
        this.teams = teams;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    /**
     * Passing null as the detail makes the shared row hide its second line, so each team shows as
     * a single line of text even in a recycled row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ListItemViewHolder) viewHolder).bind(teams.get(i).getName(), null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One holder type for every row keeps the cast in onBindViewHolder valid.
        return ListItemViewHolder.create(viewGroup);
    }
}
