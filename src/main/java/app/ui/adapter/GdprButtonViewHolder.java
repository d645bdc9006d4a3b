/*
 * Holds the privacy category's button row; create inflates it without attaching it to parent, and
 * bind gives the button whatever listener the owner supplies for opening the details.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import res.R;

/*
 * The button of the privacy category that opens the GDPR details.
 */

public class GdprButtonViewHolder extends RecyclerView.ViewHolder {

    public Button detailsButton;

    public GdprButtonViewHolder(View itemView) {
        super(itemView);

        this.detailsButton = itemView.findViewById(R.id.button_gdpr);
    }

    public static GdprButtonViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_gdpr_button, parent, false);

        GdprButtonViewHolder holder = new GdprButtonViewHolder(view);
        return holder;
    }

    public void bind(View.OnClickListener listener) {
        // Setting a listener replaces the one from an earlier binding of this recycled holder, so
        // rebinding never stacks clicks.
        detailsButton.setOnClickListener(listener);
    }
}
