package de.elmenex.abenteuerallrad

import android.content.Context
import app.res.AppSettings
import app.res.AppSettings.PlanningMode
import app.res.NetworkModule
import app.res.Topic

/**
 * This app's settings: one series of topics, the yearly fair, with the core defaults for the rest.
 */
class BrandingAppSettings(context: Context) : AppSettings(context) {

    override var modules: Array<NetworkModule> = arrayOf()

    override val titleText: String = context.getString(R.string.appTitle)

    /** The series of topics' name, as the backend and the content server know it. */
    override val subtitleText: String = "oad"

    /** The navigation's search is the tabbed one (a tab per kind: exhibitors, persons, sessions, products). */
    override val isAlternativeSearchEnabled: Boolean = true

    override val topics: Array<Topic> = arrayOf(Topic("oad27", "2027-05-14 08:00", "2027-05-16 18:00"))

    /** The app looks for new event data hourly and on each return to the foreground (NewDataCheckScheduler). */
    override val isPeriodicNewDataCheckEnabled: Boolean = true

    override val isOneTimeNewDataCheckEnabled: Boolean = true

    init {
        // The fair's exhibitor page: without the networking buttons (no matchmaking at this fair), the main and
        // co-exhibitor links, the media and the documents, whose data the event's exhibitors do not carry, and the
        // planned days (a visit is planned through the page's menu).
        titleStyle.configure { removeBlockIds("networking", "mainExhibitors", "coExhibitors", "multimedia", "documents", "planning") }
        // The promotion page: without the blocks that its delegate does not build.
        actionStyle.configure { removeBlockIds("badges", "categories", "links", "persons", "notes") }
        // the fair's visitors plan their days and the route through them (route planner)
        planningMode = PlanningMode.FULL
    }
}
