package ui.adapter3;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import s6.b_2;
import s6.l;

/**
 * Both view lookups return null by default; a subclass overrides the one it uses.
 */
public abstract class AbstractTouchEventHook<Item extends l> implements ClickEventHook<Item> {
    @Override
    @Nullable
    public View getClickView(ViewHolder viewHolder) {
        return null;
    }

    @Override
    @Nullable
    public List<View> getClickViews(ViewHolder viewHolder) {
        return null;
    }

    /**
     * Receives the raw MotionEvent and returns a boolean result.
     */
    public abstract boolean onTouch(View view, MotionEvent motionEvent, int i, b_2<Item> fastAdapter, Item item);
}
