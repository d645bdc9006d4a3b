/*
 * Builds the option groups for the settings list once and caches them in a static field; preload
 * only triggers that first build, so later callers get the cached list.
 */
package app.ui.adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.R;
import app.util.AppContext;

public abstract class CategoryRegistry {

    /**
     * Null until the first getCategories call fills it.
     */
    private static List categories;

    public static List getCategories() {
        if (categories == null) {
            List categoryNames = Arrays.asList(AppContext.getAppContext().getResources().getStringArray(R.array.option_categories));
            categories = new ArrayList(categoryNames.size());
            for (int idx = 0; idx < categoryNames.size(); ++idx) {
                String categoryName = (String) categoryNames.get(idx);
                OptionGroup category = OptionFactory.createGroup(categoryName);
                // Each category name is also the name of an array resource in the app package, and
                // that array's entries are the option names for the group.
                List options = Arrays.asList(AppContext.getAppContext().getResources().getStringArray(AppContext.getAppContext().getResources().getIdentifier(categoryName, "array", AppContext.getAppContext().getPackageName())));
                categories.add(category);
                for (int i = 0; i < options.size(); ++i) {
                    category.addOption(OptionFactory.createOption((String) options.get(i)));
                }
            }
        }
        return categories;
    }

    public static void preload() {
        getCategories();
    }
}
