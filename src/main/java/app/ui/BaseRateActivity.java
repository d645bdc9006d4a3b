/*
 * Drives an in-screen rating panel made of five stars, a title, two arrows and a tinted
 * background, which are always shown or hidden together. setupRateViews must run before
 * setRateVisible or any star tap, since it binds every view and attaches the star listeners. A
 * star tap hides the panel, stores its 1-based rating in AppPreference.rate, logs it and passes it
 * to RateHelper. A rate check requested through pendingRateCheck runs once on the next onResume
 * and prompts only while the stored rating is still 0. preferenceListener, which a subclass
 * registers and onDestroy here unregisters, hides the panel whenever the rate preference becomes
 * nonzero.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppContext;
import app.util.AppPreference;
import app.util.Preference;
import app.util.UiHelper;
import app.rate.RateHelper;
import app.log.EventLogger;
import res.R;

public abstract class BaseRateActivity extends BaseImagePickerActivity {
    private View rateBackground;
    private ImageView rateLeftArrow;
    private View rateLayout;
    private ImageView rateRightArrow;
    private TextView rateTitle;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    public ImageView[] stars;
    /**
     * CustomizeActivity sets this after the live-wallpaper picker returns; onResume clears it
     * before checking, so each request runs the check at most once.
     */
    protected boolean pendingRateCheck = false;

    /**
     * Kept as a field so that onDestroy can unregister the same instance that
     * CustomizeActivity.initData registered.
     */
    protected SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);

    private void maybeShowRateDialog() {
        // Star taps store 1 to 5, so 0 means no star has been chosen; any other value suppresses
        // the prompt.
        if ((Integer) AppPreference.rate.getValue() != 0) {
            return;
        }
        showRateDialog();
    }

    private void bindStars() {
        star1 = rateLayout.findViewById(R.id.star1);
        star2 = rateLayout.findViewById(R.id.star2);
        star3 = rateLayout.findViewById(R.id.star3);
        star4 = rateLayout.findViewById(R.id.star4);
        star5 = rateLayout.findViewById(R.id.star5);
        // Array order fixes the rating: index 0 (star1) stores 1 and index 4 (star5) stores 5.
        stars = new ImageView[]{star1, star2, star3, star4, star5};
        for (int i = 0; i < stars.length; i++) {
            // Copied into a final local because the lambda must capture a per-iteration value, not
            // the loop variable.
            final int starIndex = i;
            stars[i].setOnClickListener(v -> onStarClicked(starIndex, v));
        }
    }

    private void onStarClicked(int i, View v) {
        setRateVisible(false);
        // Example: tapping star3 (i = 2) stores 3, logs the value read back, and saves 3 through
        // RateHelper.
        AppPreference.rate.setValue(i + 1);
        EventLogger.logRating((Integer) AppPreference.rate.getValue());
        RateHelper.saveRating(this, i + 1);
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is skipped, the match on the rate key ignores case, and only a nonzero stored
        // rating hides the panel.
        if (key != null && key.equalsIgnoreCase(AppPreference.rate.key) && (Integer) AppPreference.rate.getValue() != 0) {
            setRateVisible(false);
        }
    }

    private void showRateDialog() {
        EventLogger.logRatePrompt();
        RateHelper.promptRate(this);
    }

    /**
     * All five views switch together so the panel never shows partly; the fields are null until
     * setupRateViews has run.
     */
    protected void setRateVisible(boolean visible) {
        if (visible) {
            rateLayout.setVisibility(View.VISIBLE);
            rateBackground.setVisibility(View.VISIBLE);
            rateTitle.setVisibility(View.VISIBLE);
            rateLeftArrow.setVisibility(View.VISIBLE);
            rateRightArrow.setVisibility(View.VISIBLE);
            return;
        }
        rateLayout.setVisibility(View.GONE);
        rateBackground.setVisibility(View.GONE);
        rateTitle.setVisibility(View.GONE);
        rateLeftArrow.setVisibility(View.GONE);
        rateRightArrow.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in CustomizeActivity.initData, so the listener does not
        // outlive the activity.
        Preference.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so it is used up even when a rating already exists
        // and nothing is shown.
        if (pendingRateCheck) {
            pendingRateCheck = false;
            maybeShowRateDialog();
        }
    }

    protected void setupRateViews() {
        rateLayout = findViewById(R.id.layout_rate);
        rateBackground = findViewById(R.id.layout_rate_background);
        rateTitle = findViewById(R.id.layout_rate_title);
        rateLeftArrow = findViewById(R.id.rate_left);
        rateRightArrow = findViewById(R.id.rate_right);
        rateTitle.setTypeface(UiHelper.getTertiaryFont());
        int color = AppContext.getAppContext().getResources().getColor(R.color.theme_color);
        // Alpha 138 of 255, about 54% opacity, over the theme colour's RGB channels.
        rateBackground.setBackgroundColor(Color.argb(138, Color.red(color), Color.green(color), Color.blue(color)));
        // Stars are bound last because they are looked up inside rateLayout, which must already be
        // found.
        bindStars();
    }
}
