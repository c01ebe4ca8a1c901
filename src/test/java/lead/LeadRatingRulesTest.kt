/*
 * Checks that a first rating sticks: it builds a LeadRatingRepositoryImpl from an empty tag
 * resource, the app component's realm and sync manager, and a preference-backed
 * ClassificationTagStore, then rates a user and reads the rating back.
 */
package lead

import app.preferences.KeyValueStorageImpl
import app.res.AppHolder
import app.result.DataResult
import com.fasterxml.jackson.databind.ObjectMapper
import de.elmenex.messeapp.core.legacy.favorites.ApiUserClassificationTag
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTagResource
import de.elmenex.messeapp.core.legacy.tools.AppPreferenceStore
import favorites.ClassificationTagStore
import jobs.LocalServerTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A lead's rating is kept on the device, also the first one given to a user with no stored entry yet. */
@RunWith(RobolectricTestRunner::class)
class LeadRatingRulesTest : LocalServerTest() {

    @Test
    fun aFirstRatingIsKept() {
        val component = AppHolder.component()
        // The resource lists no tags, so the result depends only on the device-side storage.
        val tags = object : UserClassificationTagResource {
            override suspend fun loadTags() = emptyList<ApiUserClassificationTag>()
        }
        val store = ClassificationTagStore(KeyValueStorageImpl(AppPreferenceStore(AppHolder.appContext())), ObjectMapper())
        // The realm and sync manager are passed as lambdas, so the repository reads them from the
        // component only when it needs them.
        val repository = LeadRatingRepositoryImpl(tags, { component.getUserRealm() }, { component.syncManager }, store)
        runBlocking {
            repository.updateRating("p-lena", 4, emptySet())
            // Any result other than DataResult.Success fails the cast, and null data fails on the
            // !! check.
            assertEquals(4, (repository.getUserRating("p-lena") as DataResult.Success).data!!.rating)
        }
    }
}
