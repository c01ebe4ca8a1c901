/*
 * Wraps one public, reassignable String that is passed to the constructor.
 */
package app.event3;

public class TitleHolder {
	public String value;
	
	public TitleHolder(String value) {
		this.value = value;
	}
}
