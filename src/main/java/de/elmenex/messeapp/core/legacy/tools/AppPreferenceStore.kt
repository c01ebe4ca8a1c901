/*
 * Backs PreferenceStore with the app's private "app-preferences" file, opened from the injected
 * Context.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

class AppPreferenceStore @Inject constructor(
        context: Context
) : PreferenceStore() {

    override val preferences: SharedPreferences = context.getSharedPreferences("app-preferences", Context.MODE_PRIVATE)

}
