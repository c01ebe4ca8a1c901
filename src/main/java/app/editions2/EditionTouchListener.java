/*
 * Turns single taps on a RecyclerView into edition clicks by intercepting touch events and
 * forwarding the tapped child and its adapter item to EditionItemBinder.onItemClicked.
 */
package app.editions2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.article.ArticleEdition;
import app.editions.EditionsGridFragment;

import de.elmenex.messeapp.core.legacy.listengine.recycler.ListTouchHelper;

public class EditionTouchListener extends ListTouchHelper<ArticleEdition> {
    private EditionItemBinder binder;
    private EditionsGridFragment.EditionsAdapter itemSource;
    private GestureDetector gestureDetector;


    public EditionTouchListener(Context context, EditionItemBinder binder, EditionsGridFragment.EditionsAdapter itemSource){
        super(context, null, null);
        this.binder = binder;
        this.itemSource = itemSource;
        // The detector returns true only for a completed single tap, so presses, scrolls and
        // flings pass through to the list.
        gestureDetector = new GestureDetector(
                context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                }
        );
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        final View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        // The child is found from the event coordinates; a touch outside any child, or a missing
        // binder, is not intercepted.
        if (childView != null && binder != null && gestureDetector.onTouchEvent(e)) {
            final int position = recyclerView.getChildAdapterPosition(childView);
            // NO_POSITION means the child has no adapter position at the moment, so the tap is
            // left alone.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }

            // Returning true claims the gesture for this listener once the click has been
            // forwarded.
            binder.onItemClicked(childView, itemSource.getEdition(position));
            return true;
        }
        return false;
    }
}
