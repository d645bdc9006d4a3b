/*
 * Holds a category header row: create inflates item_group_header detached from the grid, and bind
 * writes the title into the text view found once in the constructor.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.R;

/*
 * The header row that starts each category in the grid.
 */

public class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public GroupHeaderViewHolder(View itemView) {
        super(itemView);

        this.titleView = itemView.findViewById(R.id.title);
    }

    public static GroupHeaderViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed only
        // so the root's layout params are made for it.
        final View view = inflater.inflate(R.layout.item_group_header, parent, false);

        GroupHeaderViewHolder holder = new GroupHeaderViewHolder(view);
        return holder;
    }

    public void bind(String title) {
        this.titleView.setText(title);
    }
}
