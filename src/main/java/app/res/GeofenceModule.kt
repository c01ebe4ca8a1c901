package app.res

/**
 * A geofence filter that a branding lists in AppSettings.detailFilters. Nothing in the tree reads a
 * member of it yet.
 */
interface GeofenceModule
