package y7;

import android.app.Service;

public interface d {

	/**
	 * Supplies the Service instance before build(); returns this builder so calls can chain.
	 */
	d a(Service serviceInstance);
	dagger.hilt.android.components.ServiceComponent build();
}
