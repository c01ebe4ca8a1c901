package app.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet whose content the caller builds: setContent hands it an empty vertical container,
 * the caller adds its rows, and the container becomes the sheet's content.
 */
class BottomSheetDialog2(context: Context) : BottomSheetDialog(context) {

    fun setContent(content: (ViewGroup) -> Unit) {
        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content(container)
        setContentView(container)
    }
}
