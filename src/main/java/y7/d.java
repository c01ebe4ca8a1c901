package y7;

import android.app.Service;

public interface d {

	/**
	 * Supplies the Service instance before build(); returns this builder so calls can chain.
	 */
	d a(Service serviceInstance);
	v7.d build();
}
