package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller used by CustomizeActivity.smoothScrollTo; its override always returns -1.
 */
class TopSnapScroller extends LinearSmoothScroller {
    final CustomizeActivity activity;

    TopSnapScroller(CustomizeActivity customizeActivity, Context context) {
        super(context);
        activity = customizeActivity;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return -1;
    }
}
