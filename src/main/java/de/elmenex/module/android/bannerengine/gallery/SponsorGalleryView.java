/*
 * Shows sponsor banners in a horizontal RecyclerView that moves forward by itself. A
 * java.util.Timer fires every 5 seconds after a first 5-second delay, measures the first visible
 * child and posts a smooth scroll of three child widths to the UI thread, which runs only while
 * the list is idle. startGallery starts in the middle of the adapter and ties the timer to the
 * scroll state: dragging stops it, idle starts it again. Detaching stops the timer and records
 * whether to restart it on the next attach.
 */
package de.elmenex.module.android.bannerengine.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import banner.Banner;
import banner.BannerProvider;

import io.SponsorAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SponsorGalleryView extends RecyclerView {

    /**
     * Null means auto-scroll is stopped; startAutoScroll creates a timer only when this is null,
     * so at most one runs.
     */
    private Timer scrollTimer;

    /**
     * Set on detach when a timer was running, and consumed on the next attach.
     */
    private boolean resumeOnAttach;

    private final SponsorAdapter adapter;

    public SponsorGalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SponsorGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        adapter = new SponsorAdapter(context);
        setAdapter(adapter);

    }

    private void startAutoScroll() {
        if (scrollTimer == null) {
            scrollTimer = new Timer();
            scrollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the timer thread; a list without children skips this tick.
                    final View firstVisibleChild = getLayoutManager().getChildAt(0);
                    if (firstVisibleChild == null) {
                        return;
                    }
                    final int pageWidth = firstVisibleChild.getWidth();

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (getScrollState() == SCROLL_STATE_IDLE) {
                                // Example: with a child 300 px wide, each tick scrolls 900 px to
                                // the right.
                                smoothScrollBy(pageWidth * 3, 0);
                            }
                        }
                    });

                }

            }, 5000, 5000);
        }
    }

    private void stopAutoScroll() {
        if (scrollTimer != null) {
            // Cancel and purge drop the scheduled task; nulling the field lets startAutoScroll
            // create a new timer.
            scrollTimer.cancel();
            scrollTimer.purge();
            scrollTimer = null;
        }
    }

    public void clear() {
        stopAutoScroll();
        setSponsors(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before stopAutoScroll sets the field to null.
        resumeOnAttach = scrollTimer != null;
        // After super: its stopScroll reports an idle state, which would start the timer again.
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void startGallery() {
        // Starts in the middle, so with 100 items the list opens at position 50.
        scrollToPosition(adapter.getItemCount() / 2);
        startAutoScroll();
        // Replaces any earlier listener, so repeated calls do not stack listeners.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (SCROLL_STATE_DRAGGING == newState) {
                    stopAutoScroll();
                } else if (newState == SCROLL_STATE_IDLE) {
                    startAutoScroll();
                }
            }
        });
    }

    public void setBannerHandler(BannerProvider bannerHandler) {
        adapter.setBannerHandler(bannerHandler);
    }

    public void setSponsors(List<Banner> sponsors) {
        adapter.setSponsors(sponsors);
    }
}
