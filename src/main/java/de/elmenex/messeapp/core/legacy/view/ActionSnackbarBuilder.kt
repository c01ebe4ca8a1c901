/*
 * Shows an indefinite snackbar whose stock look is replaced by a custom inflated layout. The
 * snackbar's own layout is made transparent and unpadded, and the custom view is inserted as its
 * first child. Tapping the card's content text runs the caller's callback.
 */
package de.elmenex.messeapp.core.legacy.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.binding.CardFrameBinding
import com.google.android.material.snackbar.Snackbar
import app.res.MainResourceIds

class ActionSnackbarBuilder(private val context: Context, private val parentView: View) {
    fun showSnackbar(actionCallback: () -> Unit): Snackbar? {
        val snackView = LayoutInflater.from(context).inflate(MainResourceIds.layout_snackbar_action, null)
        val binding = CardFrameBinding.bind(snackView)
        binding.textViewCardContent.setOnClickListener {
            actionCallback.invoke()
        }
        return try {
            Snackbar.make(parentView, "", Snackbar.LENGTH_INDEFINITE).also {
                (it.view as Snackbar.SnackbarLayout).apply {
                    setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                    setPadding(0, 0, 0, 0)
                    addView(snackView, 0)
                    it.show()
                }
            }
        } catch (e: IllegalArgumentException) {
            // Snackbar.make throws this when it finds no suitable parent from parentView, so
            // nothing is shown.
            null
        }
    }
}
