package de.elmenex.messeapp.core.legacy.listengine.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical fast scroller beside a list: a handle that follows the list's scroll position and can
 * be dragged to jump through it, and a bubble that shows the current section's title while
 * dragging when the list's adapter is a {@link SectionTitleProvider}.
 */
public class RecyclerViewFastScroller extends LinearLayout {

  /** An adapter that names the section of each position, for the bubble. */
  public interface SectionTitleProvider {
    String getSectionTitle(int position);
  }

  private TextView bubble;
  private View handle;
  private RecyclerView recyclerView;
  private int height;

  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
      if (handle == null || handle.isSelected()) {
        return;
      }
      int offset = recyclerView.computeVerticalScrollOffset();
      int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
      setHandlePosition(range <= 0 ? 0f : (float) offset / range);
    }
  };

  public RecyclerViewFastScroller(Context context) {
    this(context, null);
  }

  public RecyclerViewFastScroller(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RecyclerViewFastScroller(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(HORIZONTAL);
    setClipChildren(false);
  }

  /**
   * Inflates the scroller's layout into this view and takes the bubble and the handle from it. The
   * bubble stays hidden until the handle is dragged.
   */
  public void setViews(int layoutResId, int bubbleResId, int handleResId) {
    LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    bubble = findViewById(bubbleResId);
    if (bubble != null) {
      bubble.setVisibility(INVISIBLE);
    }
    handle = findViewById(handleResId);
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    if (this.recyclerView != null) {
      this.recyclerView.removeOnScrollListener(scrollListener);
    }
    this.recyclerView = recyclerView;
    if (recyclerView != null) {
      recyclerView.addOnScrollListener(scrollListener);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    height = h;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (handle == null || recyclerView == null) {
      return super.onTouchEvent(event);
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Only a touch at the handle's column starts a drag.
        if (event.getX() < handle.getX() - handle.getPaddingLeft()) {
          return false;
        }
        handle.setSelected(true);
        // fall through: the list jumps to the touched position at once
      case MotionEvent.ACTION_MOVE:
        float proportion = height == 0 ? 0f : Math.max(0f, Math.min(1f, event.getY() / height));
        setHandlePosition(proportion);
        scrollToProportion(proportion);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        handle.setSelected(false);
        if (bubble != null) {
          bubble.setVisibility(INVISIBLE);
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  private void scrollToProportion(float proportion) {
    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
    if (adapter == null || adapter.getItemCount() == 0) {
      return;
    }
    int itemCount = adapter.getItemCount();
    int position = Math.min(itemCount - 1, (int) (proportion * itemCount));
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
    } else {
      recyclerView.scrollToPosition(position);
    }
    if (bubble != null && adapter instanceof SectionTitleProvider) {
      String title = ((SectionTitleProvider) adapter).getSectionTitle(position);
      bubble.setText(title);
      bubble.setVisibility(title == null || title.isEmpty() ? INVISIBLE : VISIBLE);
    }
  }

  /** Moves the handle, and the bubble beside it, to the proportion (0 top, 1 bottom) of the height. */
  private void setHandlePosition(float proportion) {
    int handleHeight = handle.getHeight();
    float handleY = Math.max(0, Math.min(height - handleHeight, (int) ((height - handleHeight) * proportion)));
    handle.setY(handleY);
    if (bubble != null) {
      int bubbleHeight = bubble.getHeight();
      bubble.setY(Math.max(0, Math.min(height - bubbleHeight, handleY + handleHeight / 2f - bubbleHeight)));
    }
  }
}
