/*
 * Immutable holder wrapping a single label string in a public field.
 */
package app.value2;

public class Label {
	public final String label;

	public Label(final String label) {
		this.label = label;
	}
}
