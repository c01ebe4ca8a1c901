/*
 * Pairs a list position with an EdgeState; copyOf duplicates the state while wrap shares it.
 */
package ui.recycler;

public class Placement {
  public EdgeState state;
  public int position;

  /**
   * Source state must be non-null, since EdgeState.copyOf reads its fields.
   */
  public static Placement copyOf(Placement source) {
    Placement result = new Placement();
    result.position = source.position;
    result.state = EdgeState.copyOf(source.state);
    return result;
  }

  /**
   * Position stays 0, and changes to the passed state show through the wrapper.
   */
  public static Placement wrap(EdgeState state) {
    Placement result = new Placement();
    result.state = state;
    return result;
  }

}
