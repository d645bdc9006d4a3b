package app.attrs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Resolves attributes against a context's theme.
 */
public abstract class ThemeAttributes {

    /**
     * @return the resolved value, or null when the theme does not set the attribute.
     */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so value holds the final resource rather than a
        // reference to it.
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * Like resolveRequired against the view's context, naming the view's class.
     */
    public static TypedValue resolveFromView(View view, int attr) {
        return resolveRequired(view.getContext(), attr, view.getClass().getName());
    }

    /**
     * @throws IllegalArgumentException naming the attribute and the one that needs it when the
     *                                  theme does not set it.
     */
    public static TypedValue resolveRequired(Context context, int attr, String name) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(name + " needs the theme attribute "
                    + context.getResources().getResourceName(attr) + ", which the theme does not set");
        }
        return value;
    }

    /**
     * The attribute's boolean value, or defaultValue when it is not set or not a boolean.
     */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolve(context, attr);
        // A set attribute of another type, such as a reference or a colour, falls back to
        // defaultValue instead of being read as a boolean.
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            // Any non-zero data counts as true.
            return value.data != 0;
        }
        return defaultValue;
    }
}
