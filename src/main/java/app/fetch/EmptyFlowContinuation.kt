package app.fetch

// Returns the response body unchanged
private suspend fun <T : Any?> passThroughBody(body: T): T = body
