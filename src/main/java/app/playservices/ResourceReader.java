/*
 * Looks up string resources by name in the package that owns a marker resource.
 */
package app.playservices;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.playres.StringIds;

public class ResourceReader {
    private final String packageName;
    private final Resources resources;

    public ResourceReader(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        this.resources = context.getResources();
        // The package comes from the StringIds.packageMarker resource, not from the context's own
        // package name.
        this.packageName = this.resources.getResourcePackageName(StringIds.packageMarker);
    }

    @Nullable
    public String getStringByName(@NonNull String name) {
        int id = this.resources.getIdentifier(name, "string", this.packageName);
        // getIdentifier returns 0 when no string of that name exists, and that maps to null.
        if (id == 0) return null;

        return this.resources.getString(id);
    }
}
