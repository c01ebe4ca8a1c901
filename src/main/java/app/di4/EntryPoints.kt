/*
 * Fetches Hilt entry points: entryPointOf looks one up on the application reached from any
 * context, entryPointOfFragment on the given fragment, so the interface must be installed in the
 * matching component.
 */
package app.di4

import android.content.Context
import androidx.fragment.app.Fragment

object EntryPoints {

    /**
     * Returns the current instance of the entry point interface
     */
    @JvmStatic
    fun <T> entryPointOf(context: Context, entryPoint: Class<T>): T {
        return dagger.hilt.EntryPoints.get(
            dagger.hilt.android.internal.Contexts.getApplication(context.applicationContext),
            entryPoint
        )
    }

    @JvmStatic
    fun <T> entryPointOfFragment(fragment: Fragment, entryPoint: Class<T>): T {
        return dagger.hilt.EntryPoints.get(
            fragment,
            entryPoint
        )
    }
}
