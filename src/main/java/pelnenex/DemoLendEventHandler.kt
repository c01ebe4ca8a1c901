/*
 * Forwards each scan event unchanged to the view model's onEvent, so the handler can be passed as
 * a plain function.
 */
package pelnenex

class DemoLendEventHandler(private val viewModel: DemoProductViewModel) : (ScanEvent) -> Unit {
    override fun invoke(event: ScanEvent) {
        dispatchEvent(event)
    }

    private fun dispatchEvent(event: ScanEvent) {
        viewModel.onEvent(event)
    }
}
