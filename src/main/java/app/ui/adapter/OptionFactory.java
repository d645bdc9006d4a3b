package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;

import app.util.AppContext;

/**
 * Builds groups and options from resources looked up by name: a category's title is the string and
 * its icon the drawable named after it; an option's title is the string named after its key and its
 * summary the string named key + "_summary".
 */
public abstract class OptionFactory {

    public static OptionGroup createGroup(String categoryName) {
        // A category with no drawable of its name gets icon id 0.
        return new OptionGroup(categoryName, getString(categoryName), getIdentifier(categoryName, "drawable"));
    }

    public static Option createOption(String name) {
        // The key also serves as the source. A missing summary string gives a null summary.
        return new Option(name, getString(name), getString(name + "_summary"), name);
    }

    /**
     * A name without a string resource gives null.
     */
    private static String getString(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? null : AppContext.getAppContext().getString(id);
    }

    private static int getIdentifier(String name, String type) {
        Context context = AppContext.getAppContext();
        Resources resources = context.getResources();
        // getIdentifier gives 0 when no resource has that name and type.
        return resources.getIdentifier(name, type, context.getPackageName());
    }
}
