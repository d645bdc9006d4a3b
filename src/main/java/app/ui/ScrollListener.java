/*
 * Keeps the icon row in step with the grid. On every scroll it finds the first visible row, asks
 * the activity's adapter which category owns that row, and passes that index to scheduleSelection.
 * Nothing happens until the adapter exists.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {
    final CustomizeActivity activity;
    final GridLayoutManager manager;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int pos = manager.findFirstVisibleItemPosition();
        if (activity.adapter != null) {
            int index = activity.adapter.getGroupIndex(pos);
            activity.scheduleSelection(index);
        }
    }

    ScrollListener(CustomizeActivity customizeActivity, GridLayoutManager gridLayoutManager) {
        this.activity = customizeActivity;
        this.manager = gridLayoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
