package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonAutoDetect

/**
 * Empty request body of the data privacy documents call (serialized as {}).
 */
@JsonAutoDetect
class MatchDataPrivacyDocsRequest
