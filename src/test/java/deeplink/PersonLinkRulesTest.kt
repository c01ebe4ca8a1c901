package deeplink

import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionType
import jobs.LocalServerTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A person link names its id after a "u-" (a user) or "p-" (a person) prefix: the action carries the id, not the
 * prefix's letter.
 */
@RunWith(RobolectricTestRunner::class)
class PersonLinkRulesTest : LocalServerTest() {

    @Test
    fun aPersonLinkOpensThePersonItNames() {
        val resolver = DeepLinkResolverImpl()
        assertEquals(ActionRouter.Action(ActionType.SOT_USER_LINK, "4711"),
            resolver.resolveUrl("https://fair.example/person/u-4711--mara-dunes"))
        assertEquals(ActionRouter.Action(ActionType.PERSON_LINK, "815"),
            resolver.resolveUrl("https://fair.example/eventguide/person/p-815--tom-ridge"))
    }
}
