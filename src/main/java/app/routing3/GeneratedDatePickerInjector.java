package app.routing3;

/**
 * Injection hook for a GeneratedDatePicker instance.
 */
public interface GeneratedDatePickerInjector {
    void injectGeneratedDatePicker(GeneratedDatePicker fragment);
}
