package app.res

/**
 * A geofence filter that a branding lists in AppSettings.detailFilters. Its id names the
 * notification segment that the push interests carry when the user allows it (MatchRepository).
 */
interface GeofenceModule {
    val id: String
}
