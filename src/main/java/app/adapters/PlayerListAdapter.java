/*
 * Shows a list of PlayerItem objects as RecyclerView rows, each with a title and an icon that
 * Picasso loads from baseUrl plus the item's image name. onCreateViewHolder inflates a row and
 * finds its views, and onBindViewHolder fills them for the item at that position.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.core.models.PlayerItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.allavik.app2222.R;
import com.allavik.app2222.Util.NetworkUtil;

import java.util.ArrayList;

public class PlayerListAdapter extends RecyclerView.Adapter {
    Context context;
    private ArrayList<PlayerItem> items;
    /**
     * Prefix that onBindViewHolder joins directly to each item's image name to form the image URL,
     * with no separator added.
     */
    String baseUrl ;

    public PlayerListAdapter(Context context, final ArrayList<PlayerItem> items) {
        this.items = items;
        this.context = context;
        baseUrl ="https://faceImages/";
    }
    public void setItems(final ArrayList<PlayerItem> items) {
        // Holds the given list itself and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast relies on onCreateViewHolder only creating PlayerViewHolder.
        PlayerViewHolder vh = (PlayerViewHolder) viewHolder;
        final PlayerItem item = items.get(i);
        vh.titleView.setText(item.getTitle());
        try {
            // Picasso shows icon_user while loading and on failure, scales the image to a 30 dp
            // square converted to pixels, and crops it centered. into() ties the load to this
            // row's ImageView, so a recycled row's earlier request is replaced.
            RequestCreator request = Picasso.with(context).load(baseUrl + item.getImageName());
            request.placeholder(R.drawable.icon_user);
            request.error(R.drawable.icon_user);
            request.resize(NetworkUtil.dpToPx(context, 30), NetworkUtil.dpToPx(context, 30));
            request.centerCrop();
            request.noFade();
            request.into(vh.iconView, new ImageCallback(vh));
        } catch (Exception e) {
        }
    }
    class ImageCallback implements Callback {
        ImageCallback(PlayerViewHolder vh) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_player_list_items, viewGroup, false);
        return new PlayerViewHolder(v);
    }


    public class PlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView iconView;
        public PlayerViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView)itemView.findViewById(R.id.imv_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
