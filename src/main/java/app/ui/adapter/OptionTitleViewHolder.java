/*
 * Holds the row with an option's title and summary; create inflates item_option_title, and the
 * constructor finds both text views once so each bind only sets their text.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.R;

/*
 * The title and summary row above an option's cells.
 */

public class OptionTitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView summaryView;

    public OptionTitleViewHolder(View itemView) {
        super(itemView);

        this.titleView = itemView.findViewById(R.id.title);
        this.summaryView = itemView.findViewById(R.id.summary);
    }

    public static OptionTitleViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_title, parent, false);

        OptionTitleViewHolder holder = new OptionTitleViewHolder(view);
        return holder;
    }

    /**
     * A null title or summary shows as empty text, since TextView treats null as an empty string.
     */
    public void bind(String title, String summary) {
        this.titleView.setText(title);
        this.summaryView.setText(summary);
    }
}
