/*
 * Immutable holder wrapping a single text string in a public field.
 */
package app.value2;

public class Tag {
	public final String text;
	
	public Tag(final String text) {
		this.text = text;
	}
}
