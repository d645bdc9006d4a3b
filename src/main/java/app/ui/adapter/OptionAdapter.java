/*
 * Flattens the option groups into one list of rows and serves them to a RecyclerView. rebuildRows
 * walks every group and option and records a view type, sub index, option index and group index
 * for each row. getOption, getGroup, getSubIndex and getSpanSize read these records back by
 * position, and onCreateViewHolder and onBindViewHolder turn the type into a holder and hand the
 * adapter to it. Holders read and write values through the shared settings field and use
 * findRowsForKey and notifyItemChanged to redraw related rows. Until rebuildRows runs, the list is
 * empty.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornado.application.gdpr.GDPRDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.log.EventLogger;
import res.R;
import app.settings.SettingsRegistry;
import app.settings.SettingsStore;
import app.util.AppContext;

public class OptionAdapter extends RecyclerView.Adapter {

    // One list row: its view type, sub-item index, option index and group index.
    private static class ItemEntry {

        public int type;
        public int subIndex;
        public int optionIndex;
        public int groupIndex;

        public ItemEntry(int type, int subIndex, int optionIndex, int groupIndex) {
            this.type = type;
            this.subIndex = subIndex;
            this.optionIndex = optionIndex;
            this.groupIndex = groupIndex;
        }
    }

    /**
     * Shared store of option values; holders read it in bind and write it on user input.
     */
    protected SettingsRegistry settings;

    /**
     * One ItemEntry per row, with its index equal to the adapter position; rebuildRows clears and
     * refills it.
     */
    private ArrayList rows;
    /**
     * The group list last given to rebuildRows; group indexes in rows point into it.
     */
    protected List items;
    /**
     * Held weakly so the adapter does not keep the context alive, which means readers must handle
     * null.
     */
    protected WeakReference contextRef;
    protected WeakReference recyclerView;
    private final String packageName;

    public OptionAdapter(Context context, SettingsRegistry settings) {
        rows = new ArrayList();
        contextRef = new WeakReference(context);
        this.settings = settings;

        packageName = AppContext.getAppContext().getPackageName();
    }

    private void openGdprDetail(View v) {
        EventLogger.logGdprDetailOpened();

        Context context = (Context) contextRef.get();

        // The context may already have been collected; in that case the click does nothing beyond
        // the log event.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, GDPRDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the position of the first row whose group index matches, which is that group's
     * header row, or 0 if no row matches.
     */
    public int findFirstRowOfGroup(int groupIndex) {
        for (int i = 0; i < rows.size(); i++) {
            try {
                ItemEntry entry = (ItemEntry) rows.get(i);
                if (entry.groupIndex == groupIndex) {
                    return i;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int getSubIndex(int row) {
        // Out-of-range or empty positions read as sub index 0 instead of throwing.
        if (row < 0 || row >= rows.size() || rows.get(row) == null) {
            return 0;
        }
        return ((ItemEntry) rows.get(row)).subIndex;
    }

    /**
     * Span width for each row: image, compact image, choice and icon-button rows (types 2 to 6 and
     * 12) take 1, every other existing row takes 3, and invalid positions take 1.
     */
    public int getSpanSize(int position) {
        if (rows != null && position >= 0 && position < rows.size() && rows.get(position) != null) {
            switch (((ItemEntry) rows.get(position)).type) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 12:
                    return 1;
            }
            return 3;
        }
        return 1;
    }

    public Option getOption(int row) {
        // Looks up the group through the row's group index, then the option inside it through the
        // row's option index.
        return getGroup(row).getOption(getOptionIndex(row));
    }

    public int getOptionIndex(int row) {
        if (row < 0 || row >= rows.size() || rows.get(row) == null) {
            return 0;
        }
        return ((ItemEntry) rows.get(row)).optionIndex;
    }

    /**
     * Null input leaves the current rows untouched; otherwise the list replaces items and every
     * row is rebuilt from scratch.
     */
    public void rebuildRows(List items) {
        List options;
        if (items == null) {
            return;
        }
        this.items = items;

        rows.clear();
        for (int m = 0; m < this.items.size(); m++) {
            String groupName = null;
            try {
                groupName = ((OptionGroup) this.items.get(m)).getName();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // The privacy group gets no header at the start. Instead each of its options gets its
            // own header, title, consent and GDPR button rows below.
            if (!AppContext.getAppContext().getString(R.string.category_privacy).equals(groupName)) {
                rows.add(new ItemEntry(14, -1, -1, m));
            }
            try {
                options = ((OptionGroup) this.items.get(m)).getOptions();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                options = null;
            }

            for (int j = 0; j < options.size(); j++) {
                Option option = (Option) options.get(j);

                if (AppContext.getAppContext().getString(R.string.category_privacy).equals(groupName)) {
                    rows.add(new ItemEntry(14, -1, j, m));
                    rows.add(new ItemEntry(0, -1, j, m));
                    rows.add(new ItemEntry(8, -1, j, m));
                    rows.add(new ItemEntry(11, -1, j, m));
                } else {
                    String settingsKey = option.getKey();
                    // Every ordinary option starts with its title row, type 0.
                    rows.add(new ItemEntry(0, -1, j, m));

                    switch (settingsKey) {
                        case "magictouch_volume_v4":
                        case "element_number_v4":
                        case "emoji_number_v4":
                        case "element_size_v4":
                        case "element_size_delta_v4":
                        case "emoji_size_v4":
                        case "yourname_size_v4":
                        case "element_speed_v4":
                        case "decoration_speed_v4":
                        case "emoji_speed_v4":
                        case "clock_size_v4":
                            // Keys in this list become one slider row and get no sub-item rows in
                            // the loop below.
                            rows.add(new ItemEntry(15, -1, j, m));
                            break;
                    }

                    // getNumber gives the number of choices for the key. Each choice becomes one
                    // row whose type depends on the key and whose sub index k is its choice index.
                    // Example: a default key with 4 choices adds four type 2 rows with sub indexes
                    // 0 to 3, right after its title row.
                    for (int k = 0; k < SettingsStore.getCurrent().getNumber(settingsKey); k++) {
                        switch (settingsKey) {
                            case "magictouch_volume_v4":
                            case "element_number_v4":
                            case "emoji_number_v4":
                            case "element_size_v4":
                            case "element_size_delta_v4":
                            case "emoji_size_v4":
                            case "yourname_size_v4":
                            case "element_speed_v4":
                            case "decoration_speed_v4":
                            case "emoji_speed_v4":
                            case "clock_size_v4":
                                // Slider keys were handled above, so nothing is added here.
                                break;
                            case "background_parallax_v3":
                            case "yourname_typeface_v3":
                            case "magictouch_sound_v3":
                            case "background_shuffle_v3":
                                rows.add(new ItemEntry(6, k, j, m));
                                break;
                            case "background_frame_v3":
                                rows.add(new ItemEntry(5, k, j, m));
                                break;
                            case "background_layers_v3":
                                rows.add(new ItemEntry(4, k, j, m));
                                break;
                            case "background_style_v3":
                                rows.add(new ItemEntry(3, k, j, m));
                                break;
                            case "yourname_text_v3":
                            case "emoji_items_v3":
                                rows.add(new ItemEntry(13, k, j, m));
                                break;
                            case "background_add_v3":
                                rows.add(new ItemEntry(12, k, j, m));
                                break;
                            default:
                                rows.add(new ItemEntry(2, k, j, m));
                                break;
                        }
                    }
                }
            }
        }
        // Positions change wholesale, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int row) {
        if (rows == null || row < 0 || row >= rows.size() || rows.get(row) == null) {
            // Invalid positions report type 2, the plain image row.
            return 2;
        }
        return ((ItemEntry) rows.get(row)).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int itemPosition) {
        // The holder's current position is used instead of itemPosition, and stale positions
        // return without binding.
        int adapterPosition = holder.getAdapterPosition();

        if (rows == null || adapterPosition < 0 || adapterPosition >= rows.size() || rows.get(adapterPosition) == null) {
            return;
        }

        // The order of these checks matters: CompactImageViewHolder extends ImageViewHolder and so
        // reaches the last branch.
        if (holder instanceof GroupHeaderViewHolder) {
            int groupIndex = ((ItemEntry) rows.get(adapterPosition)).groupIndex;

            // Header rows bind the group title only when their group index points into items.
            if (groupIndex < items.size() && groupIndex >= 0) {
                ((GroupHeaderViewHolder) holder).bind(((OptionGroup) items.get(groupIndex)).getTitle());
            }
        } else if (holder instanceof ConsentViewHolder) {

            ((ConsentViewHolder) holder).bind((Context) contextRef.get());
        } else if (holder instanceof GdprButtonViewHolder) {
            ((GdprButtonViewHolder) holder).bind(v -> openGdprDetail(v));
        } else if (holder instanceof OptionTitleViewHolder) {

            ((OptionTitleViewHolder) holder).bind(getOption(adapterPosition).getTitle(), getOption(adapterPosition).getSummary());
        } else if (holder instanceof TextViewHolder) {
            ((TextViewHolder) holder).bind(this);
        } else if (holder instanceof ChoiceViewHolder) {
            ((ChoiceViewHolder) holder).bind(this);
        } else if (holder instanceof IconButtonViewHolder) {
            ((IconButtonViewHolder) holder).bind(this);
        } else if (holder instanceof SliderViewHolder) {
            ((SliderViewHolder) holder).bind(this);
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type that rebuildRows produces has a case here; types 3, 4 and 5 share the compact
        // image holder.
        switch (viewType) {
            case 0:
                return OptionTitleViewHolder.create(parent);
            case 2:
                return ImageViewHolder.create(parent);
            case 3:
            case 4:
            case 5:
                return CompactImageViewHolder.createCompact(parent);
            case 6:
                return ChoiceViewHolder.create(parent);
            case 15:
                return SliderViewHolder.create(parent);
            case 14:
                return GroupHeaderViewHolder.create(parent);
            case 12:
                return IconButtonViewHolder.create(parent);
            case 8:
                return ConsentViewHolder.create(parent);
            case 13:
                return TextViewHolder.create(parent);
            case 11:
                return GdprButtonViewHolder.create(parent);
        }

        return null;
    }

    /**
     * Finds the group and option that own key, stopping at the first match. It then returns every
     * row of that option that has a sub index, so title and slider rows are left out. If no option
     * has the key, both indexes stay -1, no row matches and the list is empty.
     */
    public List findRowsForKey(String key) {
        ArrayList matches = new ArrayList();
        int groupIndex = -1;
        int optionIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            try {
                OptionGroup group = (OptionGroup) items.get(i);

                for (int o = 0; o < group.getOptions().size(); o++) {
                    Option option = group.getOption(o);

                    if (option != null && option.getKey() != null && option.getKey().equals(key)) {
                        groupIndex = i;
                        optionIndex = o;
                        break;
                    }
                }

                if (groupIndex != -1) {
                    break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < rows.size(); i++) {
            try {
                ItemEntry entry = (ItemEntry) rows.get(i);

                if (entry.groupIndex == groupIndex && entry.optionIndex == optionIndex && entry.subIndex != -1) {
                    matches.add(i);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return matches;
    }

    public OptionGroup getGroup(int row) {
        int groupIndex = getGroupIndex(row);

        // An out-of-range group index falls back to the first group.
        if (groupIndex < 0 || groupIndex >= items.size()) {
            groupIndex = 0;
        }

        return (OptionGroup) items.get(groupIndex);
    }

    public int getGroupIndex(int row) {
        if (row < 0 || row >= rows.size() || rows.get(row) == null) {
            return 0;
        }

        return ((ItemEntry) rows.get(row)).groupIndex;
    }

    public Context getContext() {
        if (contextRef == null) {
            return null;
        }

        return (Context) contextRef.get();
    }

    /**
     * Rebuilds from the same group list, picking up changed choice counts from SettingsStore.
     */
    public void refresh() {
        rebuildRows(items);
    }

    /**
     * Returns this so the call can be chained.
     */
    public OptionAdapter setRecyclerView(RecyclerView mRecyclerView) {
        recyclerView = new WeakReference(mRecyclerView);

        return this;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
