/*
 * Image view that always shows the app icon resource, set once on construction.
 */
package de.elmenex.messeapp.core.legacy.view

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import app.res.ResourceIds

class AppIconView(context: Context) : AppCompatImageView(context) {

    init {
        setImageResource(ResourceIds.app_icon)
    }
}
