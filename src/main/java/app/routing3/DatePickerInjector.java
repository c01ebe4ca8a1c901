package app.routing3;

/**
 * Injection hook for a RoutingFragment instance.
 */
public interface DatePickerInjector {
    void injectDatePicker(RoutingFragment fragment);
}
