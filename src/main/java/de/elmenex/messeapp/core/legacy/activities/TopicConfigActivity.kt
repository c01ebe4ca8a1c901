/*
 * Drawer-enabled activity for the topicConfig navigation type that keeps the app outside any
 * topic: it clears the current topic when created and again on each resume, and takes its realm
 * from the app service.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.os.Bundle
import app.res.AppHolder
import app.res.ResourceIdsPrimary
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_topic_config")
open class TopicConfigActivity : ContactBaseActivity() {

    override fun getNavigationType(): Int = ResourceIdsPrimary.topicConfig

    override fun usesDrawer(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onResume repeats this clear, but only when a topic is set by then.
        AppHolder.getService().topicManager.setCurrentTopic(null, false)
        realm = AppHolder.getService().realm
    }

    override fun onResume() {
        super.onResume()
        val topicManager = AppHolder.getService().topicManager

        // sicherstellen, dass man nicht im Topic ist
        if (topicManager.currentTopic != null)
            topicManager.setCurrentTopic(null, false)
    }

}
