package app.result

/** Prüft, ob eine URL abspielbar ist. */
interface PlayableChecker {
    /**
     * Headers default to an empty map, so callers may omit them.
     */
    suspend fun isPlayable(url: String, headers: Map<String, String> = emptyMap()): Boolean
}
