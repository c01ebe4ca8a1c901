/*
 * Returns a summary's title, or null when the summary itself is null.
 */
package pelnenex

internal object ItemTitleMapper : (DemoProductSheetModel.DemoProductSummary?) -> String? {
    override fun invoke(summary: DemoProductSheetModel.DemoProductSummary?): String? {
        return summary?.title
    }
}
