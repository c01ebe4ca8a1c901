package de.elmenex.abenteuerallrad;

/**
 * Abstract type with no body; it only combines the three listed interfaces.
 */
public abstract class BaseRequestHolder implements
        v7.e,
        z7.c.d,
        d8.a_2 {
}
