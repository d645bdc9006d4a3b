package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller used by CustomizeActivity.smoothScrollTo; it always snaps the target to the start.
 */
class TopSnapScroller extends LinearSmoothScroller {
    final CustomizeActivity activity;

    TopSnapScroller(CustomizeActivity customizeActivity, Context context) {
        super(context);
        activity = customizeActivity;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
