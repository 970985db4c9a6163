/*
 * Binds a list of HighLightItem objects to RecyclerView rows showing each item's title and time,
 * and passes row clicks to one OnItemClickListener. onCreateViewHolder inflates a row and finds
 * its two text views, onBindViewHolder fills them for a position, and each HighLightViewHolder
 * reports its own adapter position when tapped.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.main.core.models.HighLightItem;

import com.allavik.app2222.R;

import java.util.ArrayList;

public class HighLightListAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every instance of this adapter shares it, and the last setClickListener call on
     * any of them wins.
     */
    private static OnItemClickListener clickListener;
    private ArrayList<HighLightItem> items;

    public HighLightListAdapter(Context context, final ArrayList<HighLightItem> items) {
        this.items = items;
    }
    public void setItems(ArrayList<HighLightItem> items) {
        // The given list is held as is, not copied, and every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    public HighLightItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast relies on onCreateViewHolder only ever creating HighLightViewHolder.
        HighLightViewHolder vh = (HighLightViewHolder) viewHolder;
        vh.titleView.setText(items.get(i).getTitle());
        vh.timeView.setText(items.get(i).getTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_high_light_list_item, viewGroup, false);
        return new HighLightViewHolder(v);
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        HighLightListAdapter.clickListener = itemClickListener;
    }

    public static class HighLightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView timeView;
        public HighLightViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textView);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setClickListener must be called before any row can be tapped, because the listener
            // is used without a null check. The position may be RecyclerView.NO_POSITION while the
            // row is being removed.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
