/*
 * Immutable holder wrapping a single title string in a public field.
 */
package app.value2;

public class Title {
	public final String title;
	
	public Title(final String title) {
		this.title = title;
	}
}
