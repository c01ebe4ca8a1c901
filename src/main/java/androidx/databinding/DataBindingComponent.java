package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding compiler writes for each app. This app
 * declares no binding adapters of its own, so it has no members.
 */
public interface DataBindingComponent {
}
