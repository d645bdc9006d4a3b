package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.R;
import app.settings.AppDefaults;
import app.util.AppContext;

/*
 * An image cell with a label, used by the choice settings (parallax, shuffle, typeface, sound).
 */

public class ChoiceViewHolder extends ImageViewHolder {

    public TextView labelView;

    public ChoiceViewHolder(View itemView) {
        super(itemView);

        this.labelView = itemView.findViewById(R.id.label);
    }

    public static ChoiceViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_choice, parent, false);

        ChoiceViewHolder holder = new ChoiceViewHolder(view);
        return holder;
    }

    /**
     * Typefaces are labelled by their style names; other keys by the string array named after the
     * key, where choices past its end repeat its last label with their index.
     */
    @Override
    protected void bind(OptionAdapter adapter) {
        // The parent's binding runs first; this only adds the label.
        super.bind(adapter);

        int position = getAdapterPosition();
        String key = adapter.getOption(position).getKey();
        int nIndex = adapter.getSubIndex(position);

        if (key.equals("yourname_typeface_v3")) {
            labelView.setText(AppDefaults.getStyleName(nIndex));
        } else {
            Context context = AppContext.getAppContext();
            // The array's resource name must equal the key. getIdentifier gives 0 otherwise, and
            // getStringArray then throws.
            String[] labels = context.getResources().getStringArray(context.getResources().getIdentifier(key, "array", context.getPackageName()));
            // Example: labels {Off, Slow, Fast} and index 4 show "Fast 4". The array must not be
            // empty.
            labelView.setText(nIndex < labels.length ? labels[nIndex] : labels[labels.length - 1] + " " + nIndex);
        }
    }
}
