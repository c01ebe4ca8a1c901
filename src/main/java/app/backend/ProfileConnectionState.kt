package app.backend

/**
 * Describes what happened after connection with profile and/or error reason.
 */
enum class ProfileConnectionState {
    /**
     * Only OK skips the dialog in AlertDialogPresenter. Every other value opens one.
     */
    OK,
    MATCH_REGISTRATION_NOT_ALLOWED,
    DATA_PRIVACY_DOCS_OUTDATED,
    WRONG_TOKEN,
    WRONG_EMAIL_OR_PASSWORD,
    NO_TICKET,
    INTERNAL_ERROR,
    LOGIN_BLOCKED,
    MAX_LOGIN_ATTEMPTS,
}
