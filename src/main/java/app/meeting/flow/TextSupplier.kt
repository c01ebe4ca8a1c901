package app.meeting.flow

/**
 * Source that yields a text value on demand.
 */
fun interface TextSupplier {
    
    /**
     * Retrieve the current text value.
     * 
     * @return the text, or null if none is available
     */
    fun get(): String?
}
