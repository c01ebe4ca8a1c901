package de.elmenex.messeapp.core.legacy.listengine.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener of the list engine. Plain taps reach the rows' own click listeners in the
 * adapter; this helper turns a long press into the start of selection mode, and taps on rows
 * into toggles while the adapter is selecting.
 */
public class ListTouchHelper<T> implements RecyclerView.OnItemTouchListener {

    @Nullable
    protected final ItemClickListener<T> listener;
    @Nullable
    private final SectionedListAdapter<T> adapter;
    private final GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public ListTouchHelper(Context context, @Nullable ItemClickListener<T> listener, @Nullable SectionedListAdapter<T> adapter) {
        this.listener = listener;
        this.adapter = adapter;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return ListTouchHelper.this.adapter != null && ListTouchHelper.this.adapter.isSelecting();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChild(e);
                if (child != null) {
                    selectRow(child);
                }
            }
        });
    }

    @Nullable
    private View findChild(MotionEvent e) {
        return recyclerView == null ? null : recyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    /**
     * Hands the data row under the view to the adapter, which toggles it in selection mode or starts
     * selection mode on a selectable list. Headers, ads and placeholder rows are skipped.
     */
    private boolean selectRow(View child) {
        if (adapter == null || recyclerView == null) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || adapter.getItemViewType(position) < 0) {
            return false;
        }
        Integer index = adapter.toDataIndex(position);
        if (index == null || adapter.items == null || index >= adapter.items.size()) {
            return false;
        }
        adapter.onItemClicked(child, adapter.items.get(index), position);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        this.recyclerView = recyclerView;
        if (gestureDetector.onTouchEvent(e)) {
            // Only taps while selecting get here; they toggle the row instead of opening it.
            View child = findChild(e);
            return child != null && selectRow(child);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Opens an item when its row, or a child view that the list names, is clicked.
     */
    public interface ItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    /**
     * A click listener that also names the view of a row that a swipe or option acts on.
     */
    public interface ViewIdProvider<T> extends ItemClickListener<T> {
        int getViewId(RecyclerOptions options, T item);
    }

    /**
     * What a list source hands the list engine besides its data.
     */
    public interface Callbacks<T> extends ViewIdProvider<T> {
    }
}
