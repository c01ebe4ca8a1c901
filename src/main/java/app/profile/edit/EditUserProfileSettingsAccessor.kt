package app.profile.edit

import app.res.AppSettings
import javax.inject.Inject

/**
 * Delegates to the [AppSettings].
 */
class EditUserProfileSettingsAccessor @Inject constructor(
    private val settings: AppSettings
) {
    /**
     * The return type is inferred from AppSettings.config, so it changes with it.
     */
    fun getSavedState() = settings.config
}
