/*
 * Shows one icon button for each sub-item row of view type 12. bind picks the icon from the row's
 * sub index and sets a click that logs the option key and passes the sub index to the option's
 * click callback.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.log.EventLogger;
import res.R;

/*
 * For showing an icon button, used by the background add option.
 */

public class IconButtonViewHolder extends RecyclerView.ViewHolder {

    public MaterialButton iconButton;

    public IconButtonViewHolder(View itemView) {
        super(itemView);

        this.iconButton = itemView.findViewById(R.id.image);
    }

    public static IconButtonViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_icon_button, parent, false);

        IconButtonViewHolder holder = new IconButtonViewHolder(view);
        return holder;
    }

    private static void onIconClicked(Option option, int nIndex, View v) {
        EventLogger.logOptionClicked(option.getKey());

        if (option.getClickCallback() != null) {
            option.getClickCallback().onSelected(nIndex);
        }
    }

    protected void bind(OptionAdapter adapter) {
        int position = getAdapterPosition();
        final Option option = adapter.getOption(position);
        final int nIndex = adapter.getSubIndex(position);

        int drawableId = 0;
        int colorId = 0;

        // Sub index 1 gets the secondary icon, and 0 or any other index gets the primary one, so
        // row order decides which icon shows.
        if (nIndex == 1) {
            drawableId = R.drawable.ic_action_secondary;
        } else {
            drawableId = R.drawable.ic_action_primary;
        }

        colorId = R.color.icon_tint;

        iconButton.setIconResource(drawableId);

        iconButton.setIconTintResource(colorId);

        // The listener is reset on every bind, so a recycled holder reports the option and index
        // of the row it now shows.
        iconButton.setOnClickListener(v -> onIconClicked(option, nIndex, v));

    }
}
