/*
 * Supplies a holder that behaves like ImageViewHolder but inflates the compact item layout;
 * OptionAdapter uses it for view types 3, 4 and 5.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.R;

/*
 * Used for preview images of background style, layers and frame.
 */

public class CompactImageViewHolder extends ImageViewHolder {

    public CompactImageViewHolder(View itemView) {
        super(itemView);
    }

    public static CompactImageViewHolder createCompact(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, since the RecyclerView attaches the row itself.
        final View view = inflater.inflate(R.layout.item_option_image_compact, parent, false);

        CompactImageViewHolder holder = new CompactImageViewHolder(view);
        return holder;
    }
}
