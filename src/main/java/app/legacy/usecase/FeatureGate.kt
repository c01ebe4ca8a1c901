/*
 * Exposes an isTablet flag whose value is the backend's logged-in state.
 */
package app.legacy.usecase

import app.backend.BackendHelper
import javax.inject.Inject

class FeatureGate @Inject constructor() {
    val isTablet: Boolean
        get() = BackendHelper.isLoggedIn()
}
