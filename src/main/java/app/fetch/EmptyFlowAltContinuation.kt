package app.fetch

// Returns the response body unchanged
private suspend fun <T : Any?> passThroughBodyAlt(body: T): T = body
