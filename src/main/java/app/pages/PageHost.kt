/*
 * Contract for a host that supplies a PageItemBubbler and accepts a PageManager.
 */
package app.pages

interface PageHost {
    fun getClock(): PageItemBubbler
    fun attachCorePageManager(corePageManager: PageManager)
}
