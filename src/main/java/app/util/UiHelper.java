/*
 * Provides shared UI helpers. Four typefaces are each loaded from assets on first use and then
 * reused. Other helpers turn HTML into styled text, show a styled long toast near the bottom of
 * the screen, and open a store listing. Every helper reads resources through AppContext, so the
 * application Context must be set before any of them is called.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dialog.Dialogs;

import res.R;

public abstract class UiHelper {

    private static Typeface primaryFont = null;
    private static Typeface secondaryFont = null;
    private static Typeface tertiaryFont = null;
    private static Typeface quaternaryFont = null;

    public static Spanned toSpanned(String html) {
        // From API 24, fromHtml needs a mode flag, and the legacy mode is passed. Older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static Typeface getPrimaryFont() {
        if (primaryFont == null) {
            // The font is created on the first call only, and every later call returns the same
            // Typeface.
            primaryFont = Typeface.createFromAsset(AppContext.getAppContext().getAssets(), AppContext.getAppContext().getResources().getString(R.string.fontPrimary));
        }
        return primaryFont;
    }

    public static Typeface getSecondaryFont() {
        if (secondaryFont == null) {
            secondaryFont = Typeface.createFromAsset(AppContext.getAppContext().getAssets(), AppContext.getAppContext().getResources().getString(R.string.fontSecondary));
        }
        return secondaryFont;
    }

    public static Typeface getTertiaryFont() {
        if (tertiaryFont == null) {
            tertiaryFont = Typeface.createFromAsset(AppContext.getAppContext().getAssets(), AppContext.getAppContext().getResources().getString(R.string.fontTertiary));
        }
        return tertiaryFont;
    }

    public static Typeface getQuaternaryFont() {
        if (quaternaryFont == null) {
            quaternaryFont = Typeface.createFromAsset(AppContext.getAppContext().getAssets(), AppContext.getAppContext().getResources().getString(R.string.fontQuaternary));
        }
        return quaternaryFont;
    }

    public static Toast makeToast(Activity activity, String text) {
        // The offset is a dimension resource converted to whole pixels, and the toast is centered
        // horizontally.
        int yOffset = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.toastOffset);
        return makeToastAt(activity, text, 0, yOffset);
    }

    /**
     * Inflates the custom toast layout, shows the toast immediately and returns it. If any
     * exception occurs along the way, the stack trace is printed and null is returned.
     */
    public static Toast makeToastAt(Activity activity, String text, int xOffset, int yOffset) {
        try {
            final LayoutInflater inflater = activity.getLayoutInflater();
            final View layout = inflater.inflate(R.layout.toast, null);

            // set a message
            final TextView messageTextView = layout.findViewById(R.id.text);
            messageTextView.setTypeface(UiHelper.getQuaternaryFont());
            messageTextView.setText(text);

            final Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, xOffset, yOffset);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            return toast;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openStorePage(Context context, final String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // NEW_TASK lets this start an activity from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final Exception e) { // if market not available
            // If no app can handle the link, a dialog is shown instead of letting the exception
            // escape.
            ErrorReporter.logException(e);
            Dialogs.show(context, null, "Looks like you don't have a market :(", "OK", null, null, null);
        }
    }

    public static void setHtmlText(TextView textView, String text) {
        textView.setText(toSpanned(text));
    }

}
