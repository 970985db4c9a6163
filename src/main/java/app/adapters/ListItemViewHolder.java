package app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allavik.app2222.R;

/**
 * The row that the match, news, team and fixture lists share: a bold title over a line of detail.
 * It is kept as the row's tag so that a ListView can reuse it with a recycled row.
 */
class ListItemViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final TextView subtitleView;

    ListItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
        // The tag set here is what of() reads back when a row is recycled.
        itemView.setTag(this);
    }

    static ListItemViewHolder create(ViewGroup parent) {
        return new ListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item, parent, false));
    }

    /**
     * A non-null convertView must be a row made by create(), or the tag cast fails.
     */
    static ListItemViewHolder of(View convertView, ViewGroup parent) {
        return convertView == null ? create(parent) : (ListItemViewHolder) convertView.getTag();
    }

    View bind(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // A null subtitle hides the detail line, which is how a row shows a bare title.
        subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        return itemView;
    }
}
