/*
 * Stores an exhibitor in the default Realm and a matching user entity with an interval in the user
 * Realm, then loads the calendar list page with the ALL filter and checks that the exhibitor is
 * what it delivers.
 */
package calendar2

import android.os.Looper
import app.content.RealmUtils
import app.content.UserContentType
import app.exhibitor2.ExhibitorRealm
import app.res.AppHolder
import app.sponsor2.SponsorBannerProvider
import io.realm.RealmObject
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calendar list holds the exhibitors and event dates whose entry keeps a device calendar event. */
@RunWith(RobolectricTestRunner::class)
class CalendarListRulesTest : LocalServerTest() {

    @Test
    fun anExhibitorWithACalendarEventIsListed() {
        val component = AppHolder.component()
        component.getDefaultRealm().executeTransaction { it.createObject(ExhibitorRealm::class.java, "ex-1") }
        component.getUserRealm().executeTransaction { RealmUtils.createEntity(it, UserContentType.EXHIBITOR, "ex-1").interval = 7 }
        val page = CalendarListPage(component.linkResolver, SponsorBannerProvider(component.linkResolver))
        page.setFilter(CalendarListPage.FilterType.ALL)
        var listed: List<RealmObject>? = null
        page.loadItems({ listed = it }, null)
        // The list arrives through a callback; idling the main looper runs the pending work so
        // listed is filled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ex-1"), listed?.map { (it as ExhibitorRealm).realmId })
    }
}
