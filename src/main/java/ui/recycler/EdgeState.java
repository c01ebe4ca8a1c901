/*
 * Mutable side and offset; an offset of 0 makes hasOffset false.
 */
package ui.recycler;

public class EdgeState {
  public Direction side = Direction.LEFT;
  public int offset = 0;

  /**
   * New instance with both fields copied, so later changes to either leave the other alone.
   */
  public static EdgeState copyOf(EdgeState source) {
    EdgeState result = new EdgeState();
    result.side = source.side;
    result.offset = source.offset;
    return result;
  }
}
