package app.hilt.viewmodel;

import java.util.HashSet;
import java.util.Set;

public final class StateDispatcher implements u7.a_2, u7.e {
	private final Set<c8.b_2> listeners = new HashSet<>();
	private boolean ready = false;

	/**
	 * Sets ready first, then notifies each listener in unspecified HashSet order.
	 */
	public void dispatchReady() {
		x7.b_2.a();
		this.ready = true;

		for(c8.b_2 listener: listeners) {
			listener.a();
		}
	}

}
