/*
 * Immutable holder wrapping a single note string in a public field.
 */
package app.value2;

public class Note {
	public final String note;
	
	public Note(final String note) {
		this.note = note;
	}
}
