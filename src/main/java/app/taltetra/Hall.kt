/*
 * Wraps one HallFeature as a MarkerFeature, adding no members.
 */
package app.taltetra

class Hall(
    feature: HallFeature
) : MarkerFeature<HallFeature>(feature)
