/*
 * Shows one image row for each sub-item of an option and keeps the option's stored integer value
 * in step with which row looks selected. bind reads the stored value, marks the row selected when
 * it equals this row's sub index, loads the preview image and installs click and long-click
 * listeners. A click stores the new index, then asks the adapter to rebind the old selected row,
 * this row and the sub rows of linked keys. A long click goes only to the option's long-click
 * callback.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import app.log.EventLogger;
import app.prefs.PreferenceBinder;
import res.R;
import selection.SelectionHelper;
import app.settings.OptionList;
import app.util.AppContext;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public ImageView selectedView;
    public ImageView foregroundView;
    public ImageView backgroundView;

    public ImageViewHolder(View itemView) {
        super(itemView);

        this.imageView = itemView.findViewById(R.id.image);
        this.selectedView = itemView.findViewById(R.id.selected);
        this.foregroundView = itemView.findViewById(R.id.foreground);
        this.backgroundView = itemView.findViewById(R.id.background);

        int clr = AppContext.getAppContext().getResources().getColor(R.color.selection_overlay);
        // Keeps the red, green and blue of selection_overlay but sets alpha to 140 out of 255,
        // about 55% opacity, so the image still shows through.
        clr = Color.argb(140, Color.red(clr), Color.green(clr), Color.blue(clr));

        this.foregroundView.setBackgroundColor(clr);
    }

    private void animateScale(View view, int duration, float a, float b) {
        // The pivot is the centre of the view (0.5 relative to self), so the row grows evenly on
        // all sides; fillAfter holds the end scale instead of snapping back.
        Animation animation = new ScaleAnimation(a, b, a, b, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setFillAfter(true);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static ImageViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_image, parent, false);

        ImageViewHolder holder = new ImageViewHolder(view);
        return holder;
    }

    private void onItemClicked(Option option, OptionAdapter adapter, int nIndex, View v) {
        EventLogger.logOptionClicked(option.getKey());

        ArrayList rowsToUpdate = new ArrayList();
        // When a list exists for this key, PreferenceBinder.updateLinkedOptions runs for the key,
        // and the sub-item rows of every listed key are collected for redraw.
        OptionList list = adapter.settings.getOptions(option.getKey());

        if (list != null) {
            PreferenceBinder.updateLinkedOptions(option.getKey(), adapter.settings);

            Iterator iter = list.getItems().iterator();

            while (iter.hasNext()) {
                String key = (String) iter.next();

                rowsToUpdate.addAll(adapter.findRowsForKey(key));
            }

        }

        Object currentValue = adapter.settings.getValue(option.getKey());
        int previous = 0;

        // Non-integer or missing values count as 0, the row that bind shows as selected.
        if (currentValue == null || !(currentValue instanceof Integer)) {
            previous = 0;
        } else {
            previous = (Integer) currentValue;
        }

        adapter.settings.setValue(option.getKey(), nIndex);

        // Sub-item rows of one option sit next to each other in sub index order, so the old
        // selection is delta rows away. Example: this row is at position 10 with sub index 3 and
        // the stored value was 1, so delta is -2 and row 8 (sub index 1) is redrawn as unselected.
        int delta = previous - nIndex;
        int currentIndex = getAdapterPosition();

        adapter.notifyItemChanged(currentIndex + delta);
        adapter.notifyItemChanged(getAdapterPosition()); // updates itself

        for (int j = 0; j < rowsToUpdate.size(); j++) {
            adapter.notifyItemChanged((Integer) rowsToUpdate.get(j));
        }

        if (option.getClickCallback() != null) {
            option.getClickCallback().onSelected(nIndex);
        }
    }

    private boolean onItemLongClicked(Option option, int nIndex, View v) {
        // Focus moves to the image first; returning false when there is no callback leaves the
        // long press unhandled for the view.
        this.imageView.requestFocus();

        if (option.getLongClickCallback() != null) {
            option.getLongClickCallback().onSelected(nIndex);
            return true;
        } else {
            return false;
        }
    }

    protected void bind(OptionAdapter adapter) {
        int position = getAdapterPosition();
        final Option option = adapter.getOption(position);
        final int nIndex = adapter.getSubIndex(position);

        Object currentValue = adapter.settings.getValue(option.getKey());
        int currentIndex = 0;

        if (currentValue == null || !(currentValue instanceof Integer)) {
            currentIndex = 0;
        } else {
            currentIndex = (Integer) currentValue;
        }

        // Selection compares the stored value to this row's sub index; missing values count as 0
        // here, as on click.
        setSelectedState(SelectionHelper.isSelected(currentIndex, nIndex));
        // The sub index picks which preview image for this option key goes into imageView.
        PreferenceBinder.loadPreview(option.getKey(), this.imageView, nIndex, adapter.settings);

        // Listeners are rebuilt on each bind, so a recycled holder acts on its current row's
        // option and index.
        bindClick(adapter, option, nIndex);
        bindLongClick(option, nIndex);
    }

    public void setSelectedState(boolean selected) {
        this.selectedView.setSelected(selected);

        if (selected) {
            this.foregroundView.setVisibility(View.VISIBLE);
            this.itemView.setElevation(AppContext.getAppContext().getResources().getDimension(R.dimen.elevation_selected));
            // Both branches animate, so every bind replays a 50 ms scale: from 1 to 1.02 when
            // selected and from 1.02 to 1 otherwise.
            animateScale(this.itemView, 50, 1f, 1.02f);
        } else {
            this.foregroundView.setVisibility(View.INVISIBLE);
            this.itemView.setElevation(AppContext.getAppContext().getResources().getDimension(R.dimen.elevation_normal));
            animateScale(this.itemView, 50, 1.02f, 1f);
        }
    }

    public void bindClick(OptionAdapter adapter, Option option, int index) {
        setClickListener(v -> onItemClicked(option, adapter, index, v));
    }

    public void setClickListener(View.OnClickListener listener) {
        this.imageView.setOnClickListener(listener);
    }

    public void bindLongClick(Option option, int index) {
        setLongClickListener(v -> onItemLongClicked(option, index, v));
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.imageView.setOnLongClickListener(listener);
    }
}
