/*
 * Single-method callback that receives the SwipeRefreshLayout a refresh started on.
 */
package app.listing2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface SwipeRefreshCallback {
    void onRefreshStarted(SwipeRefreshLayout view);
}
