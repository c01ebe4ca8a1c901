package app.routing3;

/**
 * Injection hook for a DatePickerFragment instance.
 */
public interface DatePickerInjector {
    void injectDatePicker(DatePickerFragment fragment);
}
