/*
 * Maps country and language codes to display names and adds null and blank helpers; an unmatched
 * country code is returned unchanged.
 */
package app.extensions

import java.util.Locale

fun String.displayCountryName(): String = Locale.getAvailableLocales()
        .firstOrNull { it.country.lowercase() == lowercase() }
        ?.displayCountry ?: this

fun String.displayLanguageName(): String = Locale.forLanguageTag(this).displayLanguage

fun CharSequence?.isNotNullOrBlank() = !isNullOrBlank()

fun String.nullIfBlank() = if (isBlank()) null else this

fun String?.nullIfEmpty() = if (isNullOrEmpty()) null else this
