package app.ui.adapter;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of options: its array name, the title and icon shown for it, and its options in order.
 */
public class OptionGroup {

    private final String name;
    private final String title;
    private final int iconResId;
    /**
     * getOptions hands out this live list, so changes made through it show in the group. getOption
     * casts each entry to Option.
     */
    private final List options = new ArrayList();

    public OptionGroup(String name, String title, int iconResId) {
        this.name = name;
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List getOptions() {
        return options;
    }

    public Option getOption(int index) {
        return (Option) options.get(index);
    }

    public void addOption(Option option) {
        options.add(option);
    }

    public void bindIcon(ImageView imageView) {
        imageView.setImageResource(iconResId);
    }
}
