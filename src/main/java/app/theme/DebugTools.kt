package app.theme

import app.res.AppSettingsValidator
import javax.inject.Inject

/**
 * The checks that debug builds run at start (CoreApplication calls init only when it is enabled):
 * the branded settings are validated, so a detail page that lacks a block of its default
 * configuration fails at once with MissingBlocksException.
 */
class DebugTools @Inject constructor(private val appSettingsValidator: AppSettingsValidator) {

    fun init() {
        appSettingsValidator.validate()
    }
}
