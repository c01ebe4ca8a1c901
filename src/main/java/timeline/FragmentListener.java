/*
 * Declares a callback that is handed the TimelineFragment to attach to.
 */
package timeline;

public interface FragmentListener {

	public void attachTo(TimelineFragment fragment);
	
}
