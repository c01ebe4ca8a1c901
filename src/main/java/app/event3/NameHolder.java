/*
 * Wraps one public, reassignable String that is passed to the constructor.
 */
package app.event3;

public class NameHolder {
	public String value;
	
	public NameHolder(String value) {
		this.value = value;
	}	
}
