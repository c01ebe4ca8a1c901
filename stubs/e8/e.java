// Adapter: dagger.internal.Factory under its shortened name e8.e. The generated factories and modules
// that implement it offer only static create/newInstance/provide methods, so it carries no get().
package e8;

public interface e {
}
