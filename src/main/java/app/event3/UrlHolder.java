/*
 * Wraps one public, reassignable String that is passed to the constructor.
 */
package app.event3;

public class UrlHolder {
	public String value;
	
	public UrlHolder(String value) {
		this.value = value;
	}
}
