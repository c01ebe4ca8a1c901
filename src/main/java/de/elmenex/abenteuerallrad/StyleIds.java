/*
 * Holds the resource ID that BrandingDashboardActivity_ passes to setContentView in onCreate.
 */
package de.elmenex.abenteuerallrad;

public final class StyleIds {

    public static int styleId = 2131623968;
}
