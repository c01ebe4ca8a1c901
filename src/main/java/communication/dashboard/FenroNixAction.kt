package communication.dashboard

sealed interface FenroNixAction {
    /**
     * Carries no payload, so every dispatch is the same singleton instance.
     */
    data object InvalidateData : FenroNixAction
}
