/*
 * Wraps one public, reassignable String that is passed to the constructor.
 */
package app.event3;

public class KeyHolder {
	public String value;
	
	public KeyHolder(String value) {
		this.value = value;
	}
}
