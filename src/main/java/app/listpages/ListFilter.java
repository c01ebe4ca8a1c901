/*
 * Lists two filter choices, FAVORITES and SCHEDULED, in that order.
 */
package app.listpages;

public enum ListFilter {
    FAVORITES, SCHEDULED
}
