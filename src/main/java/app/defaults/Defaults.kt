package app.defaults

/**
 * Exposes the shared default instance through its companion.
 */
interface Defaults {
    companion object {
        /**
         * Always the single DefaultImpl object; no new instance is created per access.
         */
        val default: Defaults = DefaultImpl
    }//END companion
}//END Defaults
