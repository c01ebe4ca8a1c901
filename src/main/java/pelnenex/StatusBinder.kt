/*
 * Fills a view's labels from an equipment record and its optional current rental, and colors the
 * status label as a rounded badge. When a rental exists, bind calls scheduleTimer, which puts one
 * repeating task per label on a single shared Timer thread and keeps it in timers, so rebinding
 * the same label replaces its task instead of adding another. Each task hands its text update to
 * the label's UI thread once a second. cancel ends the shared thread, and a cancelled
 * java.util.Timer refuses new tasks, so bind must not be given a rental after that.
 */
package pelnenex

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.extensions.formatElapsed
import app.extensions.setGone
import app.extensions.setVisible
import app.rental.Equipment
import app.rental.Rental
import app.rental.DemoProductStatus
import app.res.ColorValueIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * A class that handles the data binding for status views.
 *
 * This class is responsible for binding the status data to the corresponding views, such as the
 * elapsed time label, title, status, color, and background color of the status.
 */
class StatusBinder {
    /**
     * Keyed by the label view, so a reused view always has at most one live task.
     */
    private val timers: MutableMap<TextView, TimerTask>
    private var timer: Timer = Timer()

    init {
        timers = linkedMapOf()
    }

    fun bind(view: View, entity: Equipment, currentCheckout: Rental?) {
        val elapsedLabel = view.findViewById<TextView>(ResourceIdsPrimary.elapsedLabel)
        val nameLabel = view.findViewById<TextView>(ResourceIdsPrimary.nameLabel)
        val serialNumLabel = view.findViewById<TextView>(ResourceIdsPrimary.serialNumLabel)
        val statusLabel = view.findViewById<TextView>(ResourceIdsPrimary.statusLabel)

        nameLabel?.text = entity.name
        serialNumLabel?.text = AppUtils.resFormat(StringIds.serialNumberFormat, entity.serialNumber)

        // elapsed
        if (elapsedLabel != null) {
            // Without a rental, the ticker left from an earlier binding of this view is stopped,
            // so it cannot write into the now hidden label.
            currentCheckout?.let {
                elapsedLabel.setVisible()
                scheduleTimer(elapsedLabel, it.startDateTime)
            } ?: run {
                timers.remove(elapsedLabel)?.cancel()
                elapsedLabel.setGone()
            }
        }

        // status title
        if (statusLabel != null) {
            // Any other status gives null, which clears text left from an earlier binding.
            val str = when (entity.status) {
                DemoProductStatus.Available -> view.context.getString(StringIds.statusAvailable)
                DemoProductStatus.OutOfOrder -> view.context.getString(StringIds.statusOutOfOrder)
                DemoProductStatus.CheckedOut -> view.context.getString(StringIds.statusCheckedOut)
                else -> null
            }
            statusLabel.text = str
        }

        view.context?.let { context ->
            val color = when (entity.status) {
                DemoProductStatus.Available -> ContextCompat.getColor(context, ColorValueIds.availableColor)
                DemoProductStatus.OutOfOrder -> ContextCompat.getColor(context, ColorValueIds.outOfOrderColor)
                DemoProductStatus.CheckedOut -> ContextCompat.getColor(context, ColorValueIds.checkedOutColor)
                else -> Color.GRAY
            }
            // Each bind builds a new badge background; 5dp becomes pixels by scaling with density,
            // for example 15px at density 3.
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                val cornerRadius =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        context.resources.displayMetrics
                    )
                setCornerRadius(cornerRadius)
                setColor(color)
            }
            statusLabel?.background = gradientDrawable
            statusLabel?.setTextColor(Color.WHITE)
        }
    }

    private fun scheduleTimer(v: TextView, start: Date) {
        // The old task is cancelled and the queue purged before its replacement is registered.
        timers.remove(v)?.let {
            it.cancel()
            timer.purge()
        }
        val task = ElapsedTimerTask(v, start)
        timers[v] = task
        // A delay of 0 shows the elapsed time at once, then it refreshes every 1000 ms.
        timer.schedule(task, 0, 1000)
    }

    /**
     * Ends the timer thread with all of its tasks; the owner calls this when its page closes.
     */
    fun cancel() {
        timers.clear()
        timer.cancel()
    }

    class ElapsedTimerTask(private val view: TextView, private val date: Date) : TimerTask() {
        override fun run() {
            // run executes on the Timer thread, so the TextView change is posted to the view's UI
            // thread.
            view.post { updateElapsedText(view, date) }
        }

        private fun updateElapsedText(view: TextView, date: Date) {
            // The text is recomputed from the fixed start date on every tick, so late ticks add no
            // drift.
            val elapsedStr = date.formatElapsed()
            val replace = AppUtils.resFormat(StringIds.elapsedTimeFormat, elapsedStr)
            view.text = replace
        }
    }
}
