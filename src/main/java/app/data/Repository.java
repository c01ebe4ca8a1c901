/*
 * Closeable store of T that saves items, switches their enabled state for all or by id, and
 * collects unconfirmed ones.
 */
package app.data;

import java.io.Closeable;
import java.util.Collection;
import java.util.List;

public interface Repository<T> extends Closeable {
    List<T> getUnconfirmed();
    void setEnabledForAll(boolean enabled);
    void save(T data);
    List<T> handleUnconfirmedIds(Collection<String> confirmedIds);
    @Override
    void close();
    void setEnabledByIds(boolean enabled, Collection<String> ids);
}
