package consent

/**
 * LOADING_INIT until the documents are loaded, LOADING_UPDATE while the choices are saved.
 */
enum class UserConsentStatus {
    LOADING_INIT,
    ERROR,
    CONTENT,
    LOADING_UPDATE,
}
