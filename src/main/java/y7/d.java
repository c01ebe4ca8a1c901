/*
 * Chained builder interface that takes a Service instance and produces a Hilt ServiceComponent.
 */
package y7;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;

public interface d {

	d a(Service serviceInstance);
	dagger.hilt.android.components.ServiceComponent build();
}
