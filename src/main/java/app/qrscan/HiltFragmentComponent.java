/*
 * Injection entry point for ContentFragment; HiltFragmentBase casts the generated component to
 * this type.
 */
package app.qrscan;

public interface HiltFragmentComponent {
    void inject(ContentFragment fragment);
}
