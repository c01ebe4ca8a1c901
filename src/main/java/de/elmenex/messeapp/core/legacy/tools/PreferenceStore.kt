/*
 * Gives typed get and put access to whichever SharedPreferences a subclass provides. Reads go
 * through the full preferences map, and writes pick an editor method by the value's runtime type,
 * with each write committed on its own.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.SharedPreferences

abstract class PreferenceStore {

    abstract val preferences: SharedPreferences

    /**
     * Absent keys and stored nulls both yield defaultValue; the cast is unchecked, so R must match
     * the type that was stored under the key.
     */
    fun <R> getValue(key: String, defaultValue: R): R {
        val value = preferences.all[key]
        return if (null == value) defaultValue else value as R
    }

    /**
     * Despite its name, defaultValue is the value written, and its runtime type alone chooses the
     * editor call.
     */
    fun <R> putValue(key: String, defaultValue: R) {
        val editor = preferences.edit()
        when (defaultValue) {
            null, is String -> editor.putString(key, defaultValue as String?)
            is Int          -> editor.putInt(key, defaultValue)
            is Boolean      -> editor.putBoolean(key, defaultValue)
            is Float        -> editor.putFloat(key, defaultValue)
            is Long         -> editor.putLong(key, defaultValue)
            is Set<*>       -> putStringSet(editor, key, defaultValue as Set<*>)
            else            -> throw UnsupportedOperationException("Not yet implemented")
        }
        // commit writes synchronously, so each putValue call blocks until the file is written.
        editor.commit()
    }

    private fun putStringSet(editor: SharedPreferences.Editor, keyName: String, value: Set<*>) {
        try {
            editor.putStringSet(keyName, value as Set<String>)
        } catch (e: Exception) {
            throw UnsupportedOperationException("Not yet implemented")
        }
    }

}
