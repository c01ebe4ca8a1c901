package app.fetch

/**
 * Lists two flow outcomes, CONTINUE and STOP, for callers to branch on.
 */
public enum class FlowControl {

    CONTINUE,
    STOP
}
