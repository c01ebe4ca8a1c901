/*
 * Builds display strings for events, people, products, exhibitors, trademarks and news items from
 * their model objects. Each function is independent: it reads a few fields, drops null or blank
 * parts, and joins what remains with separators or a resource format string. Some functions read
 * AppHolder.service.settings.isShowNavigation and return a single field instead of a combined one.
 * The object holds no state of its own, so the functions can be called in any order.
 */
package de.elmenex.messeapp.core.legacy.tools

import app.content3.ContentEntityRealm
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import app.event4.CachedAccount
import app.exhibitor2.ExhibitorRealm
import app.extensions.nullIfEmpty
import app.joboffer.MyScheduleEntry
import app.news.NewsItem
import app.product.data.RealmProduct
import app.model.RealmEntityModel
import app.res.AppHolder
import app.res.StringIds
import trademark.Trademark
import app.result.Contact
import java.util.Calendar
import java.util.Date

object EventTextFormatter {
    private fun formatTime(it: Date): CharSequence = DateUtils2.formatTime(it)

    @Suppress("RedundantNullableReturnType")
    fun promotionName(promotion: RealmEntityModel): String? =
        promotion.descriptionTitle ?: promotion.subtitle ?: promotion.description

    /**
     * Returns the all-day text, or else the minutes between start and end by time of day only. A
     * missing start counts as 0 and a missing end as 24*60; for example, 09:30 to 11:00 gives 570
     * and 660, so the duration is 90.
     */
    fun formatDurationText(eventDate: CachedAccount): String {
        if (eventDate.isAllDay) {
            return AppUtils.resString(StringIds.all_day)
        }

        val startDate = eventDate.startDate
        val endDate = eventDate.endDate

        val calendar = Calendar.getInstance()

        var startTime = 0
        if (startDate != null) {
            calendar.time = startDate
            startTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        }
        var endTime = 24 * 60
        if (endDate != null) {
            calendar.time = endDate
            endTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        }

        val duration = endTime - startTime

        String.format(AppUtils.resString(StringIds.duration_minutes), duration)
        return AppUtils.resFormatString(StringIds.duration_minutes, duration)
    }

    /**
     * Only non-null times are joined, so one time yields just that time and none yields an empty
     * string.
     */
    fun formatDateRange(eventDate: CachedAccount): String = listOfNotNull(eventDate.startDate, eventDate.endDate)
        .joinToString(separator = "\n–\n", transform = { formatTime(it) })

    /**
     * Falls back to the entity's date when no start date is set.
     */
    fun formatStartTime(eventDate: CachedAccount): String =
        DateUtils2.formatTime(eventDate.startDate ?: eventDate.date)

    fun getPromotionTitle(promotion: RealmEntityModel): String? = promotion
        .requireExhibitor()
        .name

    /**
     * Takes the first character of the first name and of the last name, skipping names that are
     * null or blank, then uppercases them; for example, "anna" and "schmidt" give "AS", and a
     * missing last name gives "A".
     */
    fun initials(person: MatchParticipant): String = ""
        .let { i -> person.firstName?.takeIf { it.trim().isNotEmpty() }?.let { "$i${it[0]}" } ?: i }
        .let { i -> person.lastName?.takeIf { it.trim().isNotEmpty() }?.let { "$i${it[0]}" } ?: i }
        .uppercase()

    /**
     * Same as initials, but a null or empty contact name falls back to the person's fullName for
     * the first letter and sortKey for the second.
     */
    fun feUserInitials(feUser: Contact, person: ContentEntityRealm?): String = ""
        .let { i -> (feUser.firstName?.nullIfEmpty() ?: person?.fullName)?.takeIf { it.trim().isNotEmpty() }?.let { "$i${it[0]}" } ?: i }
        .let { i -> (feUser.lastName?.nullIfEmpty() ?: person?.sortKey)?.takeIf { it.trim().isNotEmpty() }?.let { "$i${it[0]}" } ?: i }
        .uppercase()

    /**
     * One attachment gives its description; two or more give the first description followed by ",
     * ..."; none gives null.
     */
    fun firstProductName(product: RealmProduct): String? = when {
        product.attachments.size == 1 -> product.attachments[0]?.description
        product.attachments.size >= 2 -> StringBuilder().append(product.attachments[0]?.description).append(", ...")
            .toString()
        else -> null
    }

    @Suppress("RedundantNullableReturnType")
    fun productNames(product: RealmProduct): String? {
        // Joins all primary group names with ", ", replacing newlines with spaces and null names
        // with an empty string; an empty list gives null.
        if (product.primaryGroups.isEmpty()) {
            return null
        }
        return buildString {
            for (groupBinding in product.primaryGroups) {
                if (!isEmpty()) {
                    append(", ")
                }
                append(groupBinding.name.orEmpty().replace("\n", " "))
            }
        }
    }

    @Suppress("RedundantNullableReturnType")
    fun positionAndCompany(userProfile: UserProfile): String? {
        // Null or blank parts are dropped and the rest trimmed: one part is returned as is, two go
        // through the joined_pair format, and none gives null.
        val parts = listOfNotNull(userProfile.position, userProfile.company).filter { it.isNotBlank() }.map { it.trim() }
        return when (parts.size) {
            1 -> parts[0]
            2 -> AppUtils.resFormatString(StringIds.joined_pair, parts[0], parts[1])
            else -> null
        }
    }

    @Suppress("RedundantNullableReturnType")
    fun personDisplayName(person: MatchParticipant): String? {
        // With this setting on, only the job title is returned and the salutation is skipped.
        if (AppHolder.service.settings.isShowNavigation) {
            return person.jobTitle
        }
        val parts = listOfNotNull(person.salutation, person.jobTitle).filter { it.isNotBlank() }.map { it.trim() }
        return when (parts.size) {
            1 -> parts[0]
            2 -> AppUtils.resFormatString(StringIds.joined_pair, parts[0], parts[1])
            else -> null
        }
    }

    @Suppress("RedundantNullableReturnType")
    fun trademarkNames(trademark: Trademark): String? {
        if (trademark.links.isEmpty()) {
            return null
        }
        return buildString {
            for (exhibitor in trademark.links) {
                if (!isEmpty()) {
                    append(", ")
                }
                append(exhibitor.name.orEmpty().replace("\n", " "))
            }
        }
    }

    /**
     * Picks the first binding in the set's iteration order; more than one binding appends ", ...".
     */
    fun exhibitorStandName(exhibitor: ExhibitorRealm): String? = when {
        exhibitor.standBindings.size == 1 -> exhibitor.standBindings.toList()[0]?.stand?.description
        exhibitor.standBindings.size >= 2 ->
            StringBuilder().append(exhibitor.standBindings.toList()[0]?.stand?.description)
                .append(", ...")
                .toString()
        else -> null
    }

    @Suppress("RedundantNullableReturnType")
    fun fullName(feUser: Contact, person: ContentEntityRealm?): String? {
        // Contact fields take precedence; the person's notes and phone are used only when they are
        // null.
        val company = feUser.company ?: person?.notes
        val position = feUser.position ?: person?.phone

        if (AppHolder.service.settings.isShowNavigation) {
            return company
        }
        val parts = listOfNotNull(position, company).filter { it.isNotBlank() }.map { it.trim() }
        return when (parts.size) {
            1 -> parts[0]
            2 -> AppUtils.resFormatString(StringIds.joined_pair, parts[0], parts[1])
            else -> null
        }
    }

    fun jobOfferTitle(jobOffer: MyScheduleEntry): String? = jobOffer.exhibitor.name

    @Suppress("RedundantNullableReturnType")
    fun newsSubtitle(newsItem: NewsItem, omitExhibitor: Boolean = false): String? {
        val settings = AppHolder.service.settings
        // Joins the formatted publish date and the name from H() with " / "; a blank date is
        // dropped, the name is dropped when omitExhibitor is true, and an empty result becomes
        // null.
        return listOfNotNull(
            DateUtils2.formatDateTime(newsItem.publishedAt, settings.dateFormat, settings.timeFormat)
                .let { it.ifBlank { null } },
            newsItem.H()?.name.takeUnless { omitExhibitor },
        ).joinToString(separator = " / ").ifBlank { null }
    }
}
