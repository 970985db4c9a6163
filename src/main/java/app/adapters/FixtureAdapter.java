/*
 * Feeds an ExpandableListView with month groups and their matches. The groups list is held by
 * reference and replaced whole through updateItems, which notifies the view. Every count and
 * lookup reads through that list, so group and child positions must index it as it currently
 * stands. Group rows and match rows both use the shared two-line row and reuse recycled views.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import app.cricket.core.model.Match;
import app.data.core.model.FixtureGroup;

import java.util.ArrayList;

/**
 * Shows the schedule calendar: a group per month and a row per match in it.
 */
public class FixtureAdapter extends BaseExpandableListAdapter {
    private ArrayList<FixtureGroup> groups;

    public FixtureAdapter(Context context, ArrayList<FixtureGroup> groups) {
        this.groups = groups;
    }

    public void updateItems(ArrayList<FixtureGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count comes straight from its match list, so a group with no matches
        // shows no children.
        return groups.get(groupPosition).getMatches().size();
    }

    @Override
    public FixtureGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Match getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getMatches().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group, so they are unique only within a group. Because
        // hasStableIds returns false, the list does not rely on them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FixtureGroup group = getGroup(groupPosition);
        // The header's detail line counts the month's matches: three matches give "3 matches".
        return ListItemViewHolder.of(convertView, parent).bind(group.getTitle(), group.getMatches().size() + " matches");
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Match match = getChild(groupPosition, childPosition);
        // The detail line is the date, a comma and a space, and then the venue.
        return ListItemViewHolder.of(convertView, parent).bind(match.getTitle(), match.getDate() + ", " + match.getVenue());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Match rows are for display only and report no selection.
        return false;
    }
}
