/*
 * Binds one slider row to a float setting. The stored value is shown as progress, and the new
 * progress is written back and reported to the option's click callback only when the user lets go
 * of the thumb. The two end icons show the option's previews for sub indexes 0 and 1.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceBinder;
import res.R;

public class SliderViewHolder extends RecyclerView.ViewHolder {

    public ImageView minIcon;
    public ImageView maxIcon;
    public SeekBar slider;

    public SliderViewHolder(View itemView) {
        super(itemView);

        this.minIcon = itemView.findViewById(R.id.image_min);
        this.maxIcon = itemView.findViewById(R.id.image_max);
        this.slider = itemView.findViewById(R.id.slider);
    }

    public static SliderViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_slider, parent, false);

        SliderViewHolder holder = new SliderViewHolder(view);
        return holder;
    }

    protected void bind(OptionAdapter adapter) {
        // Get the data model based on position
        int position = getAdapterPosition();
        Option option = adapter.getOption(position);
        Object value = adapter.settings.getValue(option.getKey());

        // Anything other than a stored Float reads as 0. The value is scaled by 100, so 0.37f
        // shows as progress 37.
        float prevValue = (value != null && value instanceof Float) ? (Float) value : 0f;
        slider.setProgress(Math.round(prevValue * 100));

        // A new listener replaces the old one on each bind, so a recycled holder writes to its
        // current option.
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {      }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing is written while dragging. On release, progress 80 is stored as 0.8f,
                // while the callback receives the raw 80.
                adapter.settings.setValue(option.getKey(), seekBar.getProgress() * 0.01f);
                if (option.getClickCallback() != null) {
                    option.getClickCallback().onSelected(seekBar.getProgress());
                }
            }
        });

        // Populate the data into the template view using the data object
        PreferenceBinder.loadPreview(option.getKey(), this.minIcon, 0, adapter.settings);
        PreferenceBinder.loadPreview(option.getKey(), this.maxIcon, 1, adapter.settings);

    }
}
