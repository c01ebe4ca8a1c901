/*
 * Declares an injectable page item builder for the requests list presenter. Its default title is
 * the requests string resource, looked up once when the builder is constructed.
 */
package app.hilt

import androidx.compose.runtime.internal.StabilityInferred
import app.pages.PageItemBuilder
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider

@StabilityInferred(parameters = 1)
class RequestsHeader @Inject constructor(
    pageItemProvider: Provider<RequestsListPresenter>
) : PageItemBuilder<RequestsHeader, RequestsListPresenter>(pageItemProvider) {

    /** A default title provided by this builder */
    private val TITLE6 = AppUtils.resString(StringIds.requestsTitle)

    override fun defaultTitle() = TITLE6
}
