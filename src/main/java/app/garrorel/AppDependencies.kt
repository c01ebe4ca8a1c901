/*
 * Declares two accessors: a Provider of PlayableChecker and a PreferenceStore2 instance.
 */
package app.garrorel

import app.result.PlayableChecker
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Provider

interface AppDependencies {
    fun viewModelProvider(): Provider<PlayableChecker>
    fun appResources(): PreferenceStore2
}
