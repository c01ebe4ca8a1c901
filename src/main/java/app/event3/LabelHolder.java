/*
 * Wraps one public, reassignable String that is passed to the constructor.
 */
package app.event3;

public class LabelHolder {
	public String value;
	
	public LabelHolder(String value) {
		this.value = value;
	}
}
