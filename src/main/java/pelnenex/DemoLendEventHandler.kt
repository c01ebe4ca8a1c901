package pelnenex

/**
 * Lets the view model's onEvent be passed anywhere a plain event callback is expected.
 */
class DemoLendEventHandler(private val viewModel: DemoProductLendViewModel) : (DemoProductLendEvent) -> Unit {
    override fun invoke(event: DemoProductLendEvent) {
        dispatchEvent(event)
    }

    private fun dispatchEvent(event: DemoProductLendEvent) {
        viewModel.onEvent(event)
    }
}
