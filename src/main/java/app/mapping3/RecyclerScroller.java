/*
 * Scrolls a recycler list to a position after a delay on the main thread. At most one scroll is
 * kept waiting, because scheduling again cancels the earlier task before posting the new one.
 */
package app.mapping3;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerListView;

public class RecyclerScroller {
    private Handler handler;
    private RecyclerListView recyclerView;
    private ScrollTask pendingTask;

    public RecyclerScroller(RecyclerListView recyclerView) {
        this.recyclerView = recyclerView;
        handler = new Handler(Looper.getMainLooper());
    }

    public void scheduleScroll(final int pos, boolean smooth, int delay) {
        if (pendingTask != null) {
            // Without this removal, a burst of calls would run every queued scroll; with it, only
            // the latest one runs.
            handler.removeCallbacks(pendingTask);
        }
        pendingTask = new ScrollTask(pos, smooth);
        handler.postDelayed(pendingTask, delay);
    }

    private class ScrollTask implements Runnable {
        private int position;
        private boolean smoothScroll;

        private ScrollTask(int position, boolean smoothScroll) {
            this.position = position;
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void run() {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (smoothScroll) {
                // SNAP_TO_START makes the smooth scroll stop with the target item aligned to the
                // top edge.
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(position);
                layoutManager.startSmoothScroll(smoothScroller);
            } else {
                // With a LinearLayoutManager, an offset of 0 puts the item at the top; other
                // managers only scroll until the item is visible.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                } else {
                    layoutManager.scrollToPosition(position);
                }
            }
        }
    }
}
