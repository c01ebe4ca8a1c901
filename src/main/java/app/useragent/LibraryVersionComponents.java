package app.useragent;

import android.content.Context;

import p4.c;
import p4.q;

public class LibraryVersionComponents {

    public interface VersionResolver<T> {
        String resolve(T t);
    }

    /**
     * For versions known up front; the value is built once, when this is called.
     */
    public static c<?> componentFor(String str, String str2) {
        return c.l(LibraryVersion.create(str, str2), LibraryVersion.class);
    }

    /**
     * The version is resolved from the container's Context when the component is created; a null
     * result throws NullPointerException.
     */
    public static c<?> contextComponent(String str, VersionResolver<Context> versionResolver) {
        return c.m(LibraryVersion.class).b(q.i(Context.class)).f(container -> LibraryVersion.create(str, versionResolver.resolve(container.get(Context.class)))).d();
    }
}
