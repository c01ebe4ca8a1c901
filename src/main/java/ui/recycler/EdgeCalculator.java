/*
 * Reads padding and width from a RecyclerView and its layout manager to find where children start
 * and whether a child runs past the edge for the current side. isBeyondEdge works from a
 * Placement's EdgeState, and computeAnchorPoint picks the start point from the same side.
 */
package ui.recycler;

import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper for measurements taken from a RecyclerView and its layout manager.
 */
public class EdgeCalculator {
  RecyclerView.LayoutManager layoutManager;
  RecyclerView recyclerView;

  public EdgeCalculator(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
    this.layoutManager = layoutManager;
    this.recyclerView = recyclerView;
  }

  public static boolean hasOffset(EdgeState state) {
    return state.offset > 0;
  }

  /**
   * True at once when the state has a positive offset equal to the position. Otherwise RIGHT tests
   * childSize - fullChildSize < startEdge and any other side tests childSize + fullChildSize >
   * endEdge; LEFT with 900, 200 and endEdge 1000 gives 1100 > 1000, true.
   */
  public static boolean isBeyondEdge(
    int childSize,
    int fullChildSize,
    int startEdge,
    int endEdge,
    Placement placement
  ) {
    if (EdgeCalculator.hasOffset(placement.state) && ((placement.position == placement.state.offset))) {
      return true;
    }

    /* Check layout overflow. */
    switch (placement.state.side) {
      case RIGHT: {
        return childSize - fullChildSize < startEdge;
      }
      default: {
        return childSize + fullChildSize > endEdge;
      }
    }
  }

  /**
   * Returns the point at which layout starts for the placement's side.
   */
  public Point computeAnchorPoint(Placement placement) {
    switch (placement.state.side) {
      case RIGHT:
        return new Point(endEdge(), topPadding());
      default:
        return new Point(startPadding(), topPadding());
    }
  }

  /**
   * Left padding comes from the RecyclerView, while endEdge and topPadding come from the layout
   * manager.
   */
  public int startPadding() {
    return recyclerView.getPaddingLeft();
  }

  public int endEdge() {
    return (layoutManager.getWidth() - layoutManager.getPaddingRight());
  }

  public int topPadding() {
    return layoutManager.getPaddingTop();
  }

  /**
   * Width 1080, left padding 16 and right padding 24 give 1056 - 16 = 1040.
   */
  public int innerSize() {
    return endEdge() - startPadding();
  }
}
