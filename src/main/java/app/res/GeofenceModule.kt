package app.res

/**
 * A notification segment that a branding lists in AppSettings.detailFilters: a [LabelPair] of its
 * label and its id. The id names the segment that the push interests carry when the user allows it
 * (MatchRepository, PrivacySettingsFragment).
 */
typealias GeofenceModule = LabelPair
