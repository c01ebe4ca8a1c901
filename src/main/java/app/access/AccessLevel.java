/*
 * Lists the four access levels as plain constants, with no fields or methods.
 */
package app.access;

public enum AccessLevel {
    PUBLIC,
    BACKOFFICE,
    TICKET,
    CONTINGENT,
}
