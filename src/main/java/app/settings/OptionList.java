/*
 * Holds an ordered list of option strings, added into a new ArrayList when constructed, with a
 * default index of 0 unless one is given. getItems returns that same list, so callers can change
 * it.
 */
package app.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All Options for a setting.
 */
public class OptionList {

    private int defaultIndex;
    private List<String> items = new ArrayList<>();
    
    public OptionList(String... options) {
        this(0, options);
    }

    public OptionList(int defaultIndex, String... options) {
        this.defaultIndex = defaultIndex;
        Collections.addAll(items, options);
    }

    public List<String> getItems() {
        return items;
    }
}
