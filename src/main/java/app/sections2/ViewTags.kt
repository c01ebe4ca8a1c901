package app.sections2

import android.view.View

// Returns the tag only if it is a pair of a String and a nullable String
fun View.getClipboardTag(): Pair<String, String?>? {
    val pair = tag as? Pair<*, *> ?: return null
    val first = pair.first
    val second = pair.second
    // A null second element still passes the String? check, so ("a", null) is accepted.
    return if (first is String && second is String?) first to second else null
}

fun View.getSocialMediaUrlTag() = tag as? String

/**
 * Both tag kinds share the single View tag slot, so setting one replaces the other.
 */
fun View.setClipboardTag(tag: Pair<String, String?>) {
    setTag(tag)
}

fun View.setSocialMediaUrlTag(tag: String) {
    setTag(tag)
}
