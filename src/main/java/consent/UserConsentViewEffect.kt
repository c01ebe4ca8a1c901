package consent

/**
 * One-off effects the consent screen carries out.
 */
sealed class UserConsentViewEffect {
    object ShowError : UserConsentViewEffect()
    object Close : UserConsentViewEffect()
}
