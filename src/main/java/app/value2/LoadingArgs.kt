package app.value2

class LoadingArgs @JvmOverloads constructor(
    val sourceFragmentTag: String?,
    val showLoadingIndicator: Boolean = false
)
