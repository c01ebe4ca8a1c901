package consent

/**
 * showRequiredNotice is set once the user tried to go on without a required consent.
 */
data class UserConsentUiState(
    val status: UserConsentStatus = UserConsentStatus.LOADING_INIT,
    val items: List<ConsentItem> = emptyList(),
    val showRequiredNotice: Boolean = false,
)
