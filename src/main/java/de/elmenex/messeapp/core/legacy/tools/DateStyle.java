/*
 * Maps each date/time style to its java.text.DateFormat style constant, with NONE (-1) meaning
 * that part is left out.
 */
package de.elmenex.messeapp.core.legacy.tools;

import java.text.DateFormat;

public enum DateStyle {
    NONE(-1),
    SHORT(DateFormat.SHORT),
    MEDIUM(DateFormat.MEDIUM),
    LONG(DateFormat.LONG),
    FULL(DateFormat.FULL);

    private int code;

    DateStyle(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
