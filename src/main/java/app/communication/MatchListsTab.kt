package app.communication

/**
 * Enum values for the tabs in MatchListsFragment, represented by the tabs' index.
 */
enum class MatchListsTab private constructor(val index: Int) {
    /**
     * Restoring the saved tab matches these names, so renaming a value breaks it.
     */
    RELEVANT(0), REQUESTED(1), CONNECTED(2), CHAT(3);
}
