/*
 * Shows a detail screen for one record and an action button whose behaviour depends on the
 * record's purchase type. The record is found in the host activity's realm by the id passed in the
 * arguments. onCreateView inflates the layout and fills in the title, colours, image and web
 * content, and it enables or disables the button. A click hands the same record to
 * performTopicAction. The INAPP path switches the current topic and opens the settings activity.
 * The STORE path tries to launch an installed package, and if that fails it opens the store URL.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.extensions.loadLocalFile
import app.product.inject.TopicConfigDetailsPage
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.NavigationTargets
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.res.Topic
import com.google.android.material.appbar.CollapsingToolbarLayout
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.JavascriptBridge
import lanlera.DateRangeRecord
import lanlera.PurchaseType
import javax.inject.Inject

class TopicDetailFragment : BaseFragment() {

    /**
     * This is read only on an INAPP click, to get the settings activity class.
     */
    @Inject
    lateinit var activityState: NavigationTargets

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(MainResourceIds.fragment_topic_detail, container, false)

        val topicId = arguments?.getString(TopicConfigDetailsPage.TOPIC_CONFIG_ID_KEY)
        // If the arguments or the id are missing, or no record matches, topic is null. Every later
        // use tolerates that: the title stays null, the button stays enabled, the info text is
        // hidden and a click does nothing.
        val topic = hostActivity.realm.where(DateRangeRecord::class.java).equalTo("realmId", topicId).findFirst() as DateRangeRecord?

        val topicImage = view.findViewById<ImageView>(ResourceIdsPrimary.topic_image)
        val topicButton = view.findViewById<Button>(ResourceIdsPrimary.topic_button)
        val textView = view.findViewById<WebView>(ResourceIdsPrimary.topic_web_view)
        val topicInfoTextView = view.findViewById<TextView>(ResourceIdsPrimary.topic_info_text)

        // The web view shows the record's content file through a file URL, so page scripts need
        // JavaScript and file access. The bridge is exposed to those scripts under the name
        // "android".
        textView.addJavascriptInterface(JavascriptBridge(), "android")
        textView.settings.allowFileAccess = true
        textView.settings.javaScriptEnabled = true

        view.findViewById<CollapsingToolbarLayout>(ResourceIdsPrimary.collapsing_toolbar).run {
            title = topic?.title

            val configColor = topic?.color
            // Color.parseColor throws on an unparseable string. The scrim, button and status bar
            // colours are changed only when the record has a colour.
            val color = if (configColor != null) Color.parseColor(configColor) else null
            if (color != null) {
                setContentScrimColor(color)
                topicButton.setBackgroundColor(color)

                // adjust statusbar color
                hostActivity.window.statusBarColor = color
            }

        }

        view.findViewById<Toolbar>(ResourceIdsPrimary.toolbar).run {
            hostActivity.setSupportActionBar(this)
            hostActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // The button is disabled for a STORE record without a URL or an INAPP record that isn't
        // available. A null record or any other type falls into the enabled branch.
        if ((topic?.type == PurchaseType.STORE && topic.storeUrl == null)
            || (topic?.type == PurchaseType.INAPP && !topic.isAvailable)
        ) {
            topicButton.isEnabled = false

            topicButton.setBackgroundColor(AppUtils.resColor(ColorValueIds.topic_button_disabled))
            topicButton.text = AppUtils.getString(StringIds.topic_button_disabled_text)
        } else {
            topicButton.isEnabled = true
            topicButton.text = AppUtils.getString(StringIds.topic_button_text)
        }

        // The info text is hidden for a null record or any type other than INAPP and STORE.
        when (topic?.type) {
            PurchaseType.INAPP -> topicInfoTextView.text = AppUtils.getString(StringIds.topic_info_inapp)
            PurchaseType.STORE -> topicInfoTextView.text = AppUtils.getString(StringIds.topic_info_store)
            else -> topicInfoTextView.visibility = View.GONE
        }

        topic?.image?.let {
            topicImage.loadLocalFile(it)
        }

        // The listener keeps the record fetched above, so a click always acts on that one object.
        topicButton.setOnClickListener { performTopicAction(topic) }

        // Calculate the height from half of the screen height
        val displaymetrics = DisplayMetrics()
        hostActivity.windowManager.defaultDisplay.getMetrics(displaymetrics)
        // Half the display height is used, so a 2000 px tall display gives a 1000 px image.
        topicImage.layoutParams.height = (displaymetrics.heightPixels * 0.5).toInt()

        // Nothing is loaded when the record has no content file name.
        topic?.contentFile?.fileName?.let {
            textView.loadUrl(AppUtils.getFilesUrl() + it)
        }

        return view
    }

    private fun performTopicAction(topicConfig: DateRangeRecord?) {
        if (topicConfig != null) {
            when (topicConfig.type) {
                PurchaseType.INAPP -> {
                    // The current topic is set before the settings activity starts, and
                    // onTopicChanged fires afterwards.
                    AppHolder.service.topicManager.setCurrentTopic(Topic(topicConfig.getId()), true)
                    startActivity(Intent(context, activityState.getSettingsActivityClass()))
                    AppHolder.service.onTopicChanged.invoke()
                }
                PurchaseType.STORE -> {
                    val appStoreUrl = topicConfig.storeUrl
                    if (appStoreUrl != null) {
                        val intent: Intent? = appStoreUrl.indexOf("id=").let { index ->
                            if (index != -1 && appStoreUrl.length >= index + 3) {
                                // getLaunchIntentForPackage returns null when that package isn't
                                // installed. A null context also gives null, and either case leads
                                // to the URL fallback.
                                appStoreUrl.substring(index + 3).let { packageName ->
                                    context?.packageManager?.getLaunchIntentForPackage(packageName)
                                }
                            } else {
                                null
                            }
                        }
                        if (intent != null) {
                            startActivity(intent)
                        } else {
                            Intent(Intent.ACTION_VIEW).apply {
                                // An invalid URL starts no activity, so the click has no effect.
                                if (URLUtil.isValidUrl(appStoreUrl)) {
                                    data = Uri.parse(appStoreUrl)
                                    startActivity(this)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
