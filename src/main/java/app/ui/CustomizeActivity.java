/*
 * Runs the customize screen: a row of category icons sits above a three-column option grid.
 * Tapping an icon scrolls the grid to that category, and scrolling the grid highlights the icon of
 * the category at the top. Work is split between backgroundExecutor, a single thread that loads
 * settings and options and writes background-style values, and mainHandler, which carries out the
 * view work. Startup goes from onCreate to initData (background), then setupViews (main), then
 * loadOptions (background). loadOptions posts one addOption per category and then
 * buildOptionsLayout, so optionViews is full before the layout is built. New images from
 * BaseImagePickerActivity and slot deletions both end in applyBackgroundStyle, which stores the
 * chosen style index and scrolls the backgrounds category to it.
 */
package app.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppContext;
import app.util.AppPreference;
import app.util.BackgroundImages;
import app.util.ErrorReporter;
import app.util.Preference;
import app.util.UiHelper;
import app.settings.AppDefaults;
import app.settings.SettingsRegistry;
import app.settings.SettingsStore;
import app.prefs.PreferenceBinder;
import app.ui.adapter.CategoryRegistry;
import app.ui.adapter.Option;
import app.ui.adapter.OptionAdapter;
import app.ui.adapter.OptionGroup;
import res.R;
import app.log.EventLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CustomizeActivity extends BaseRateActivity {
    /**
     * Index into optionViews of the highlighted icon; -1 means none, so the first
     * updateSelection(0) highlights without un-highlighting anything.
     */
    private int selectedIndex = -1;
    /**
     * Runs one task at a time in submission order, so the settings load, the option load and style
     * writes never overlap.
     */
    private ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created with the activity, so its posts run on the looper of the constructing thread, the
     * main thread.
     */
    protected Handler mainHandler = new Handler();
    /**
     * One icon view per category in category order, filled by addOption on the main thread;
     * updateSelection indexes into it.
     */
    protected final List<View> optionViews = new ArrayList<>();
    protected LinearLayout optionsContainer;
    private RecyclerView optionsRecycler;
    protected ConstraintLayout rootLayout;
    private View backgroundOverlay;
    /**
     * Package-private so ScrollListener can read it; it is null until buildOptionsLayout runs,
     * which is why callers check it.
     */
    OptionAdapter adapter;
    /**
     * Loaded in initData; its listener saves it back through SettingsStore on every change.
     */
    protected SettingsRegistry settings;
    protected Button doneButton;
    protected Button applyButton;
    protected Button previewButton;
    protected View overlayView;

    private void styleOption(View v) {
        ImageView option = v.findViewById(R.id.image_option);
        v.setBackgroundResource(R.drawable.option_background);
        option.setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Defers each row's width to OptionAdapter.getSpanSize, so rows can take different shares of
     * the grid's 3 columns; the adapter is held only weakly.
     */
    private static class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private WeakReference adapterRef;

        GroupSpanSizeLookup(OptionAdapter adapter) {
            adapterRef = new WeakReference(adapter);
        }

        @Override
        public int getSpanSize(int position) {
            return ((OptionAdapter) adapterRef.get()).getSpanSize(position);
        }
    }

    private void smoothScrollTo(int position) {
        // TopSnapScroller snaps the target to the start, so the chosen row lands at the top of the
        // grid.
        RecyclerView.SmoothScroller smoothScroller = new TopSnapScroller(this, this);
        smoothScroller.setTargetPosition(position);
        try {
            optionsRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the adapter, then finds the category named category_backgrounds (case ignored) and
     * scrolls to its first row plus index; for example, a group starting at row 12 with index 2
     * scrolls to row 14. With no matching name, group 0 is used.
     */
    private void selectPosition(int index) {
        if (adapter != null) {
            adapter.refresh();
        }
        int selectedTab = 0;
        for (int i = 0; i < CategoryRegistry.getCategories().size(); i++) {
            if (((OptionGroup) CategoryRegistry.getCategories().get(i)).getName().equalsIgnoreCase(getString(R.string.category_backgrounds))) {
                selectedTab = i;
                break;
            }
        }
        if (adapter != null) {
            int pos = adapter.findFirstRowOfGroup(selectedTab);
            scheduleScroll(pos + index);
        }
    }

    private void applyBackgroundStyle(int position) {
        // The total image count is written under this key to both the current store and settings
        // before the range binding and the index update below.
        SettingsStore.getCurrent().setNumber("background_style_v3", BackgroundImages.getTotalCount());
        settings.setNumber("background_style_v3", BackgroundImages.getTotalCount());
        PreferenceBinder.bindRange("background_style_v3", AppDefaults.getLayerSetMax() - 1, Integer.MAX_VALUE);
        PreferenceBinder.commit();
        // A new slot is 1-based: saveToSource returning 3 gives index 2, and a returned 0 gives
        // -1, which is not written.
        int styleIndex = position >= 0 ? position - 1 : position;
        // A deletion whose negated slot equals the stored value resets to the first style; one
        // before it moves the stored value down with the slots that follow it.
        int storedIndex = (Integer) settings.getValue("background_style_v3");
        // Example with stored index 5: deleting slot 5 resets to 0, deleting slot 2 gives 4, and
        // deleting slot 7 leaves -7.
        if (-position == storedIndex) {
            styleIndex = 0;
        } else if (position < 0 && -position < storedIndex) {
            styleIndex = storedIndex - 1;
        }
        // Other negative indexes are never written, but the scroll below still receives them.
        if (styleIndex >= 0) {
            settings.setValue("background_style_v3", styleIndex);
        }
        // Copied to a final local for the lambda; the scroll is posted because this method runs on
        // backgroundExecutor.
        int finalStyleIndex = styleIndex;
        mainHandler.post(() -> selectPosition(finalStyleIndex));
    }

    /**
     * Plays the ringtone chosen by magictouch_sound_v3 once; a player that cannot be created ends
     * the call silently.
     */
    private void playMagicTouchSound() {
        Integer soundIndex = (Integer) settings.getValue("magictouch_sound_v3");
        String soundPath = AppDefaults.getRingtonePath(soundIndex);
        if ("".equals(soundPath)) {
            return;
        }
        MediaPlayer mediaPlayer = MediaPlayer.create(AppContext.getAppContext(), Uri.parse(soundPath));
        if (mediaPlayer == null) {
            return;
        }
        // The stored float goes through convertToSpeedScale and is used for both the left and
        // right channels.
        float volume = AppDefaults.convertToSpeedScale((Float) settings.getValue("magictouch_volume_v4"));
        mediaPlayer.setVolume(volume, volume);
        // Each player releases itself on completion, so repeated taps need no reference kept.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    /**
     * Asks the system to open the live wallpaper component built from this app's package name. If
     * no activity handles that, it falls back to a generic set-wallpaper chooser.
     */
    private void openLiveWallpaperPicker() {
        try {
            final ComponentName componentName = new ComponentName(getPackageName(), "com.tornado.wallpaperengine.WallpaperImplementation");
            Intent intent = new Intent();
            try {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            } catch (ActivityNotFoundException e) {
                ErrorReporter.logException(e);
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            // Started for a result with request code 0, which onActivityResult turns into
            // pendingRateCheck = true.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.logException(e);
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
            // The fallback is started without a result, so it does not arm the rate check.
            startActivity(Intent.createChooser(intent, "Select Live Wallpaper"));
        }
    }

    /**
     * Scales the view about its centre (0.5/0.5 relative to itself) and blends
     * the icon tint between the two colours over the same duration. fillAfter keeps the end scale
     * once the animation finishes.
     */
    private static void animateScale(float start, float end, int animationDuration, View optionView, int startColor, int endColor) {
        Animation scaleAnim = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(animationDuration);
        optionView.startAnimation(scaleAnim);
        ImageView optionImage = optionView.findViewById(R.id.image_option);
        ValueAnimator colorAnim = new ValueAnimator();
        colorAnim.setIntValues(startColor, endColor);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(valueAnimator -> updateOptionColor(optionImage, valueAnimator));
        colorAnim.setDuration(animationDuration);
        colorAnim.start();
    }

    private void togglePreview(View v) {
        // The button text is the mode flag: "Preview" means editing, so a tap hides the editing
        // UI; any other text restores it.
        if (previewButton.getText().equals("Preview")) {
            optionsContainer.setVisibility(View.GONE);
            optionsRecycler.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            previewButton.setText("Edit");
            // In preview, the rating panel appears only while no rating is stored (a value of 0 or
            // below).
            if ((Integer) AppPreference.rate.getValue() <= 0) {
                setRateVisible(true);
            } else {
                setRateVisible(false);
            }
        } else {
            optionsContainer.setVisibility(View.VISIBLE);
            optionsRecycler.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            previewButton.setText("Preview");
            setRateVisible(false);
        }
    }

    /**
     * Done opens the camera-or-gallery dialog, and apply opens the live-wallpaper picker.
     */
    private void setupClickListeners() {
        previewButton.setOnClickListener(v -> togglePreview(v));
        doneButton.setOnClickListener(v -> onDoneClick(v));
        applyButton.setOnClickListener(v -> onLiveClick(v));
    }

    /**
     * position is a category index from addOption. The grid is shown and the label reset to
     * Preview, then the grid scrolls to that category's first row.
     */
    private void onOptionSelected(int position, View v) {
        EventLogger.logOptionSelected();
        optionsRecycler.setVisibility(View.VISIBLE);
        previewButton.setText("Preview");
        if (adapter != null) {
            scheduleScroll(adapter.findFirstRowOfGroup(position));
        }
    }

    private void addOption(int groupIndex) {
        // Inflated with the container as parent for layout params but not attached;
        // buildOptionsLayout attaches it later.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_option, optionsContainer, false);
        // Styling is posted, so it runs after this addOption call has finished.
        scheduleOptionStyle(view);
        OptionGroup group = (OptionGroup) CategoryRegistry.getCategories().get(groupIndex);
        group.bindIcon(view.findViewById(R.id.image_option));
        // Appended in category order because loadOptions posts in order, so a list index equals
        // the group index that updateSelection receives.
        optionViews.add(view);
        view.setOnClickListener(v -> onOptionSelected(groupIndex, v));
    }

    /**
     * Runs after every addOption post. Icons are separated by Spaces of weight 1, so spare width
     * is shared equally; 4 icons get 3 Spaces and none follows the last. The adapter, 3-column
     * grid and scroll listener are then created.
     */
    private void buildOptionsLayout() {
        optionsContainer.removeAllViews();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // Three or fewer icons anchor the icon row's bottom to the half guideline's bottom.
        // More icons anchor it to the top of the preview button.
        if (optionViews.size() <= 3) {
            constraintSet.connect(R.id.layout_selector_items, ConstraintSet.BOTTOM, R.id.guideline_half, ConstraintSet.BOTTOM, 0);
        } else {
            constraintSet.connect(R.id.layout_selector_items, ConstraintSet.BOTTOM, R.id.button_preview, ConstraintSet.TOP, 0);
        }
        constraintSet.applyTo(rootLayout);
        for (int i = 0; i < optionViews.size(); i++) {
            View view = optionViews.get(i);
            optionsContainer.addView(view);
            if (i != optionViews.size() - 1) {
                Space child = new Space(this);
                child.setLayoutParams(new LinearLayout.LayoutParams(1, 0, 1.0f));
                optionsContainer.addView(child);
            }
        }
        // Highlights the first category's icon; posted, so it runs after this layout pass.
        scheduleSelection(0);
        GridLayoutManager optionsLayoutManager = new GridLayoutManager(this, 3);
        adapter = new OptionAdapter(this, settings);
        optionsRecycler.setHasFixedSize(true);
        optionsRecycler.setAdapter(adapter);
        // Maps the first visible row back to its category on each scroll and highlights that icon.
        optionsRecycler.addOnScrollListener(new ScrollListener(this, optionsLayoutManager));
        optionsRecycler.setLayoutManager(optionsLayoutManager);
        adapter.rebuildRows(CategoryRegistry.getCategories());
        adapter.setRecyclerView(optionsRecycler);
        optionsLayoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(adapter));
    }

    /**
     * Runs on backgroundExecutor and attaches handlers by comparing each option's title to string
     * resources. The custom-background option gets delete, add-image gets the source picker, and
     * touch-sound and touch-volume play the sound.
     */
    private void loadOptions() {
        for (int i = 0; i < CategoryRegistry.getCategories().size(); i++) {
            for (Option option : (List<Option>) ((OptionGroup) CategoryRegistry.getCategories().get(i)).getOptions()) {
                if (option != null && option.getTitle() != null) {
                    if (option.getTitle().equals(AppContext.getAppContext().getResources().getString(R.string.option_custom_background))) {
                        // Delete callbacks carry a background slot position and are posted to the
                        // main thread.
                        option.setOnDelete(position -> onDeleteClick(position));
                    } else if (option.getTitle().equals(getResources().getString(R.string.option_add_image))) {
                        // The action's argument, named v, is an int source index: 0 is camera and
                        // 1 is gallery, as addImageFrom switches on.
                        option.setOnAction(v -> scheduleAddImage(option, v));
                    } else if (option.getTitle().equals(getResources().getString(R.string.option_touch_sound)) || option.getTitle().equals(getResources().getString(R.string.option_touch_volume))) {
                        option.setOnAction(position -> onTouchSoundClick(position));
                    }
                }
            }
            int groupIndex = i;
            // Posted per category in order, followed by the single layout post below, so the main
            // thread has every icon before the layout is built.
            mainHandler.post(() -> addOption(groupIndex));
        }
        mainHandler.post(() -> buildOptionsLayout());
    }

    /**
     * Only camera and gallery slots are deleted; daily and other sources show a toast, and a null
     * slot does nothing. After a deletion, the negated position tells applyBackgroundStyle this
     * was a removal.
     */
    private void deleteWallpaper(int position) {
        BackgroundImages.BackgroundSlot slot = BackgroundImages.getSlot(position);
        if (slot != null) {
            switch (slot.source) {
                case DAILY:
                    UiHelper.makeToast(this, "We cannot delete purchased wallpapers at this time");
                    break;
                case CAMERA:
                case GALLERY:
                    BackgroundImages.deleteSlot(slot);
                    scheduleBackgroundStyle(-position);
                    break;
                default:
                    UiHelper.makeToast(this, "We cannot delete default images");
                    break;
            }
        }
    }

    /**
     * Index 0 opens the camera and 1 the gallery, logging the option's source first when it has
     * one; other indexes do nothing.
     */
    private void addImageFrom(int sourceIndex, Option option) {
        switch (sourceIndex) {
            case 0:
                if (option.getSource() != null) {
                    EventLogger.logUse(option.getSource());
                    EventLogger.flush();
                }
                openCamera();
                break;
            case 1:
                if (option.getSource() != null) {
                    EventLogger.logUse(option.getSource());
                    EventLogger.flush();
                }
                openGallery();
                break;
        }
    }

    /**
     * Posted from setupRateViews; every button field set here must exist before
     * setupClickListeners runs.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.parent);
        optionsContainer = findViewById(R.id.layout_selector_items);
        optionsRecycler = findViewById(R.id.recycler_customize);
        doneButton = findViewById(R.id.button_done);
        applyButton = findViewById(R.id.button_apply_basic);
        previewButton = findViewById(R.id.button_preview);
        overlayView = findViewById(R.id.view_overlay);
        doneButton.setTypeface(UiHelper.getTertiaryFont());
        previewButton.setTypeface(UiHelper.getTertiaryFont());
        applyButton.setTypeface(UiHelper.getTertiaryFont());
    }

    /**
     * Main thread, after settings load. setupRateViews posts bindViews before the listener post,
     * so the buttons exist when listeners attach. Posts from loadOptions queue behind both.
     */
    private void setupViews() {
        initBase();
        setupRateViews();
        scheduleClickListeners();
        scheduleOptionsLoad();
    }

    /**
     * Runs on backgroundExecutor so the settings load stays off the main thread; UI setup is
     * posted only once settings exist.
     */
    private void initData() {
        settings = SettingsStore.load();
        // Every change is saved back at once, whatever the key.
        settings.addListener(key -> SettingsStore.save(settings));
        // Paired with the unregister in BaseRateActivity.onDestroy.
        Preference.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        mainHandler.post(() -> setupViews());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        // Only the content view is set synchronously; everything else follows from initData.
        backgroundExecutor.execute(() -> initData());
    }

    private void applyBitmap(Bitmap bitmap, BackgroundImages.BackgroundSource source) {
        // saveToSource's return value is the new slot position handed to applyBackgroundStyle.
        scheduleBackgroundStyle(BackgroundImages.saveToSource(bitmap, source));
    }

    /**
     * Called by ScrollListener on every scroll event and after layout; the update is posted to the
     * main thread.
     */
    final void scheduleSelection(int index) {
        mainHandler.post(() -> updateSelection(index));
    }

    private void scheduleOptionStyle(View v) {
        mainHandler.post(() -> styleOption(v));
    }

    private void scheduleScroll(int index) {
        mainHandler.post(() -> smoothScrollTo(index));
    }

    private void animateSelection(View view, int animationDuration, float startScale, float endScale, int startColor, int endColor) {
        mainHandler.post(() -> animateScale(startScale, endScale, animationDuration, view, startColor, endColor));
    }

    /**
     * Stores the new index before comparing, so repeated calls with the same index, which are
     * common while scrolling, return without animating. The old icon shrinks from 1.25 to 1.0 and
     * fades from highlight to theme colour over 200 ms, and the new icon does the reverse; -1 on
     * either side skips that side.
     */
    private void updateSelection(int index) {
        int lastIndex = selectedIndex;
        selectedIndex = index;
        if (lastIndex == index) {
            return;
        }
        int themeColor = getResources().getColor(R.color.theme_color);
        int highlightColor = getResources().getColor(R.color.highlight_color);
        while (optionViews.size() < lastIndex || optionViews.size() < index) {
        }
        if (lastIndex != -1) {
            View lastSelected = optionViews.get(lastIndex);
            lastSelected.setBackgroundResource(R.drawable.option_background);
            animateSelection(lastSelected, 200, 1.25f, 1.0f, highlightColor, themeColor);
        }
        if (index != -1) {
            View selected = optionViews.get(index);
            selected.setBackgroundResource(R.drawable.option_background_selected);
            animateSelection(selected, 200, 1.0f, 1.25f, themeColor, highlightColor);
        }
    }

    private void scheduleClickListeners() {
        mainHandler.post(() -> setupClickListeners());
    }

    /**
     * Options load on backgroundExecutor, behind any task already queued there.
     */
    private void scheduleOptionsLoad() {
        backgroundExecutor.execute(() -> loadOptions());
    }

    /**
     * position is positive from a new save or negative from a deletion; queuing on
     * backgroundExecutor keeps the settings writes in order.
     */
    protected void scheduleBackgroundStyle(int position) {
        backgroundExecutor.execute(() -> applyBackgroundStyle(position));
    }

    private static void updateOptionColor(ImageView optionImage, ValueAnimator valueAnimator) {
        optionImage.setColorFilter((Integer) valueAnimator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
    }

    private void onDoneClick(View v) {
        openImagePicker();
    }

    private void onLiveClick(View v) {
        openLiveWallpaperPicker();
    }

    private void scheduleAddImage(Option option, int sourceIndex) {
        mainHandler.post(() -> addImageFrom(sourceIndex, option));
    }

    /**
     * value is not used; any touch-sound or volume action just plays the sound.
     */
    private void onTouchSoundClick(int value) {
        playMagicTouchSound();
    }

    @Override
    protected void onImageReady(Context context, Bitmap bitmap, BackgroundImages.BackgroundSource source) {
        // Receives the processed picker bitmap; saving and the style update happen on
        // backgroundExecutor.
        backgroundExecutor.execute(() -> applyBitmap(bitmap, source));
    }

    private void onDeleteClick(int position) {
        mainHandler.post(() -> deleteWallpaper(position));
    }

    /**
     * The view is looked up on first use and cached; a layout without it makes the call do
     * nothing.
     */
    public void setOverlayVisibility(int visibility) {
        if (backgroundOverlay == null) {
            backgroundOverlay = findViewById(R.id.view_background_overlay);
        }
        if (backgroundOverlay != null) {
            backgroundOverlay.setVisibility(visibility);
        }
    }

    /**
     * Request codes 1105 and 1106 retry the camera and gallery pickers on RESULT_OK, and any
     * other result shows a toast. Request code 0, back from the live-wallpaper picker, asks the
     * following onResume for one rate check. The superclass handles picker results first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1105) {
            if (resultCode == RESULT_OK) {
                openCamera();
            } else {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1106) {
            if (resultCode == RESULT_OK) {
                openGallery();
            } else {
                Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 0) {
            pendingRateCheck = true;
        }
    }

    @Override
    public void onBackPressed() {
        // With the grid visible, or before it is bound, back leaves the screen; in preview mode
        // back acts like the preview button and returns to editing.
        if (optionsRecycler == null || optionsRecycler.getVisibility() == View.VISIBLE) {
            EventLogger.logBack();
            super.onBackPressed();
        } else {
            previewButton.callOnClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay is shown while paused and hidden again in onResume.
        setOverlayVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // BaseRateActivity.onResume runs first and may show the rate prompt; the overlay is hidden
        // after it.
        super.onResume();
        setOverlayVisibility(View.GONE);
    }

    @Override
    protected void setupRateViews() {
        super.setupRateViews();
        // Posted rather than called, so bindViews runs on a later main-thread turn, ahead of the
        // click-listener post that setupViews queues next.
        mainHandler.post(() -> bindViews());
    }
}
