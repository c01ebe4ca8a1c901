/*
 * Converts API consent documents into domain ConsentDocument values. Text fields prefer the entry
 * for the device's default language and fall back to the top-level field, and the type string is
 * mapped onto ConsentType.
 */
package app.fetch

import app.result.ConsentDocument
import app.result.ConsentDocument.ConsentType
import app.result.warnOn
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentDocument
import java.util.Locale

/**
 * Matches exact, case-sensitive strings, so "tracking" does not match "Tracking". Any other value
 * is logged and becomes UNKNOWN instead of throwing.
 */
private fun String.toConsentType(): ConsentType = when (this) {
    "TermsOfService" -> ConsentType.TERMS_OF_SERVICE
    "ProductIndemnificationClause" -> ConsentType.PRODUCT_INDEMNIFICATION_CLAUSE
    "Tracking" -> ConsentType.TRACKING
    "TermsOfServiceEventOrEventdate" -> ConsentType.TERMS_OF_SERVICE_EVENT_OR_EVENT_DATE
    else -> {
        warnOn("unknown consent document type: '$this'")
        ConsentType.UNKNOWN
    }
}

fun ApiConsentDocument.toConsentDocument(): ConsentDocument {
    // The locale is read on every call, so a change of default locale affects the next mapping.
    val language = Locale.getDefault().language
    // This is null when localized is null or has no entry for the language. In that case every
    // field below falls back to its top-level value.
    val localization = localized?.get(language)

    with(this) {
        // Each field falls back on its own, so a localized entry with a null title still uses the
        // top-level title while keeping its localized description.
        return ConsentDocument(
            id = id,
            title = localization?.title ?: title,
            description = localization?.description ?: description,
            checkboxText = localization?.checkboxText ?: checkboxText,
            fullTextUrl = localization?.fullTextUrl ?: fullTextUrl,
            hasPrivacyImplications = hasPrivacyImplications,
            type = type.toConsentType()
        )
    }
}
