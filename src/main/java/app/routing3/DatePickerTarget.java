/*
 * Single hook through which a GeneratedDatePickerFragment receives its dependencies.
 */
package app.routing3;

public interface DatePickerTarget {
    void inject(GeneratedDatePickerFragment fragment);
}
