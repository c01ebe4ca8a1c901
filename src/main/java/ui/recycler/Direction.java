/*
 * Two sides a placement can lay out from; EdgeState starts on LEFT.
 */
package ui.recycler;

public enum Direction {
  LEFT,
  RIGHT
}
