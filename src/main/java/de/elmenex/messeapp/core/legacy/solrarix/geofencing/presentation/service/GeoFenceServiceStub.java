/*
 * Empty final class with no members and no behavior.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service;

public final class GeoFenceServiceStub {}
