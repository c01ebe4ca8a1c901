/*
 * Returns a summary's subtitle, or an empty string when there is none.
 */
package pelnenex

internal object ItemSubtitleMapper : (DemoProductSheetModel.DemoProductSummary?) -> String {
    override fun invoke(summary: DemoProductSheetModel.DemoProductSummary?): String {
        return summary?.subtitle ?: ""
    }
}
