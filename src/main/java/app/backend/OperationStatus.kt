package app.backend

/**
 * Describes what happened after operation.
 */
enum class OperationStatus {
    /**
     * Outcome values for backend operations. FORBIDDEN is kept separate from FAILED.
     */
    OK,
    FAILED,
    FORBIDDEN
}
