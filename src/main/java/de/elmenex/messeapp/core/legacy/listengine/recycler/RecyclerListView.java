package de.elmenex.messeapp.core.legacy.listengine.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list engine's RecyclerView: it can jump to an item so that the item's top edge, or its bottom
 * edge, stands the given offset from the list's top, or bottom.
 */
public class RecyclerListView extends RecyclerView {

    public RecyclerListView(@NonNull Context context) {
        super(context);
    }

    public RecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void jumpToPosition(final int position, boolean bottom, final int offset) {
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            scrollToPosition(position);
            return;
        }
        final LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        if (!bottom) {
            linear.scrollToPositionWithOffset(position, offset);
            return;
        }
        // The item's height is known only once it is laid out: jump first, then align its bottom.
        linear.scrollToPositionWithOffset(position, 0);
        post(() -> {
            View item = linear.findViewByPosition(position);
            if (item != null) {
                int top = getHeight() - getPaddingTop() - getPaddingBottom() - offset - item.getHeight();
                linear.scrollToPositionWithOffset(position, top);
            }
        });
    }
}
