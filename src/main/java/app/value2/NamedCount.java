/*
 * Immutable pair of a name and its integer count.
 */
package app.value2;

public class NamedCount {
	public final String name;
	public final int count;

	public NamedCount(final String name, final int count) {
		this.name = name;
		this.count = count;
	}
}
