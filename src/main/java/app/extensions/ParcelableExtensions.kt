package app.extensions

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Compatibility extension function to handle deprecation of Bundle.getParcelableArrayList(name).
 * This function uses the new API (getParcelableArrayList(name, class)) for API level 33 and above.
 * For lower API levels, it falls back to the deprecated getParcelableArrayList(name).
 */
fun <T : Parcelable> Bundle.getParcelableArrayListCompat(name: String, clazz: Class<T>): ArrayList<T>? {
    // The class-typed overload exists only from API 33 (TIRAMISU), so clazz is unused on older
    // devices.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayList(name, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayList(name)
    }
}

/**
 * Extension function to read a parcelable list from the intent's extras.
 * It delegates to getParcelableArrayListCompat and returns null if the intent has no extras.
 */
fun <T : Parcelable> Intent.getParcelableArrayListExtraCompat(name: String, clazz: Class<T>): ArrayList<T>? {
    // An intent without extras yields null, the same as a missing key.
    return this.extras?.getParcelableArrayListCompat(name, clazz)
}

/**
 * Compatibility extension function to handle deprecation of Bundle.getParcelable(name).
 * This function uses the new API (getParcelable(name, class)) for API level 33 and above.
 * For lower API levels, it falls back to the deprecated getParcelable(name).
 */
fun <T : Parcelable> Bundle.getParcelableCompat(name: String, clazz: Class<T>): T? {
    // Below API 33 clazz is ignored and the stored value is returned as whatever type it has.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(name, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(name)
    }
}

/**
 * Extension function to read a parcelable from the intent's extras.
 * It delegates to getParcelableCompat and returns null if the intent has no extras.
 */
fun <T : Parcelable> Intent.getParcelableExtraCompat(name: String, clazz: Class<T>): T? {
    return this.extras?.getParcelableCompat(name, clazz)
}

/**
 * Extension function to handle deprecation of Bundle.getSerializable(name).
 * This function uses the new API (getSerializable(name, class)) for API level 33 and above.
 * For lower API levels, it falls back to the deprecated getSerializable(name).
 */
fun <T : Serializable> Bundle.getSerializableCompat(name: String, clazz: Class<T>): T? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return getSerializable(name, clazz)
    } else {
        // Below API 33 the value is read untyped. Because T is erased, the cast below is
        // unchecked: a value of another type passes here and fails only where the caller uses it
        // as T.
        @Suppress("DEPRECATION") val inst = getSerializable(name)

        if (inst != null) {
            return inst as T
        } else {
            return null
        }
    }
}

/**
 * Extension function to read a serializable from the intent's extras.
 * It delegates to getSerializableCompat and returns null if the intent has no extras.
 */
fun <T : Serializable> Intent.getSerializableExtraCompat(name: String, clazz: Class<T>): T? {
    return this.extras?.getSerializableCompat(name, clazz)
}
