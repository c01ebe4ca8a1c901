/*
 * Touch hook base whose view getters default to null; subclasses pick views and handle each
 * MotionEvent in onTouch.
 */
package ui.adapter3;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;

public abstract class AbstractTouchEventHook<Item extends IItem> implements ClickEventHook<Item> {
    @Override
    @Nullable
    public View getClickView(ViewHolder viewHolder) {
        // Default null; subclasses override this or getClickViews to choose which views receive
        // touch events.
        return null;
    }

    @Override
    @Nullable
    public List<View> getClickViews(ViewHolder viewHolder) {
        return null;
    }

    /**
     * Gets the raw MotionEvent plus the view, an int, the adapter and its item, and returns a
     * boolean.
     */
    public abstract boolean onTouch(View view, MotionEvent motionEvent, int i, FastAdapter<Item> fastAdapter, Item item);
}
