/*
 * Immutable holder wrapping a single code string in a public field.
 */
package app.value2;

public class Code {
    public final String code;
    
    public Code(final String code) {
        this.code = code;
    }
}
