package de.elmenex.abenteuerallrad;

/**
 * Abstract type with no body; it only combines the listed interfaces.
 */
public abstract class BaseComponentHolder implements
        v7.b_2,
        a8.a_2.a_3,
        a8.b_2.d,
        d8.a_2 {
}
