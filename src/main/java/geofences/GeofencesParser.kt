package geofences

/**
 * The geofences parser that AppComponent.injectGeofencesParser injects. Nothing in the tree builds
 * or calls it, so it has no members of its own yet.
 */
class GeofencesParser
