// Adapter: dagger.hilt.internal.GeneratedComponentManagerHolder under its shortened name d8.c; a holder
// that implements it is a holder to Hilt's own code too.
package d8;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

public interface c extends GeneratedComponentManagerHolder {
}
