package app.theme

import app.pages.PageItemBubbler
import javax.inject.Inject

/**
 * What CoreApplication does each time the app comes to the foreground, beside its own steps: the
 * badge counts of the kept-alive pages are counted again, since the data may have changed while the
 * app was away.
 */
class ForegroundHandler @Inject constructor(private val pageItemBubbler: PageItemBubbler) {

    fun onForeground() {
        pageItemBubbler.bubbleAllPages()
    }
}
