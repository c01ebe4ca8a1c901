package start

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ContentProvider
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.Locale

/**
 * The host's part of a run under Robolectric: it starts the activities and services that the app
 * asks for (results go back to the activity that asked), finishes them when they finish, lets time
 * pass on the main looper, and does the user's steps: tap a text, type into a field, press back,
 * open a URI, wait. After each step it prints the screen's visible texts and saves a PNG of it.
 */
class AppHost(private val screens: File) {

    private class Running(val controller: ActivityController<out Activity>, val requester: Activity?, val requestCode: Int) {
        var stopped = false
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Running>()
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var shots = 0
    private var lastToast: String? = null

    val top: Activity? get() = stack.lastOrNull()?.controller?.get()

    /** The intents that the app handed to other apps (browser, dialer, mail, share, PDF viewer), in their order. */
    val otherApps = ArrayList<Intent>()
    private val handedOn = ArrayList<String>()

    /** The user's answers to the system's permission requests, by the permission's last name part (CAMERA); unlisted ones are denied. */
    val permissionAnswers = HashMap<String, Boolean>()
    private val answeredRequests = HashSet<ShadowActivity.PermissionsRequest>()

    /** Starts the launcher activity of the manifest, as the home screen does. */
    fun launch() {
        // the app runs in its default process, named after its package (WorkManager schedules work only there)
        if (app.applicationInfo.processName == null) app.applicationInfo.processName = app.packageName
        ShadowApplication.setProcessName(app.applicationInfo.processName)
        deviceCallbacks()
        installProviders()
        Robolectric.setupContentProvider(DeviceCalendar::class.java, "com.android.calendar")
        // the device's storage: 1 GB of 4 KB blocks, half of it free
        ShadowStatFs.registerStats(app.filesDir.parentFile!!.parentFile!!, 262144, 131072, 131072)
        // the device's cameras: a back and a front one (HostCamera hands their pictures)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        online()
        // the display's frames come every 16 ms of the main looper's clock, as a device's vsync does, rather than at once
        // (an animation that keeps asking for frames, e.g. an open Compose dropdown's, would otherwise never let it rest)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        start(intent, null, -1)
        settle()
    }

    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)!!

    /** The device's network is up and validated (as WorkManager's network constraint asks); the app's network callbacks hear of it. */
    private fun online() {
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.toList().forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, capabilities) }
    }

    /** The device loses its network (e.g. flight mode); the app's network callbacks hear of it. */
    private fun offline() {
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        shadowOf(connectivity).networkCallbacks.toList().forEach { it.onLost(network) }
    }

    /** The home button: the top activity is paused and stopped, the app goes to the background. */
    fun home() {
        val running = stack.lastOrNull()?.takeUnless { it.stopped } ?: return
        running.controller.pause().stop()
        running.stopped = true
    }

    /** Back to the app from the home screen (or a notification's tap): its top activity comes back. */
    fun comeBack() {
        val running = stack.lastOrNull()?.takeIf { it.stopped } ?: return
        running.controller.restart().resume()
        running.stopped = false
    }

    /** Pulls the shown list down with a finger, as a swipe-to-refresh asks. */
    fun pull() {
        val layout = all().firstOrNull { it is SwipeRefreshLayout && it.isShown } ?: error("nothing to pull down")
        val x = layout.width / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) =
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0).also { layout.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 10f)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, 10f + layout.height * 0.08f * i)
        touch(MotionEvent.ACTION_UP, 10f + layout.height * 0.8f)
        // A device draws the spinner's animation, whose end tells the listener; Robolectric draws no frames, so the
        // host does that part once the pull has set the spinner refreshing.
        if (layout is SwipeRefreshLayout && layout.isRefreshing) {
            ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(layout, "mListener")?.onRefresh()
        }
    }

    /** The device is at the place LAT,LNG: its GPS provider reports the fix to the app's location listeners. */
    fun moveTo(place: String) {
        val (latitude, longitude) = place.split(',').map { it.trim().toDouble() }
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        val locations = shadowOf(app.getSystemService(LocationManager::class.java)!!)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(fix)
    }

    /** The time of the app's next alarm comes: the alarm manager sends its pending intent (a service it names then starts). */
    fun alarm() {
        val alarms = shadowOf(app.getSystemService(android.app.AlarmManager::class.java)!!)
        checkNotNull(alarms.peekNextScheduledAlarm()) { "the app has set no alarm" }.operation!!.send()
        settle()
    }

    /** scroll: the user swipes the shown list (the tallest shown one that can move down) up by its height. */
    fun scroll() {
        val list = all().filter { it.isShown && it.canScrollVertically(1) && (it is androidx.recyclerview.widget.RecyclerView ||
            it is android.widget.ScrollView || it is androidx.core.widget.NestedScrollView) }.maxByOrNull { it.height } ?: error("nothing to scroll")
        list.scrollBy(0, list.height)
    }

    /** The notifications the app shows now: title and text of each. */
    fun notifications(): List<String> =
        shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications.map {
            listOfNotNull(it.extras.getCharSequence(Notification.EXTRA_TITLE), it.extras.getCharSequence(Notification.EXTRA_TEXT)).joinToString(": ")
        }

    /**
     * On a device (the Dalvik VM) Retrofit hands the callbacks of enqueued calls to the main thread;
     * on this JVM it would call them on OkHttp's threads. Its platform is read once, so it is read
     * here with the device's VM name.
     */
    private fun deviceCallbacks() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, app.javaClass.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** Creates the manifest's content providers (androidx.startup's among them), as the system does for the app's process. */
    @Suppress("UNCHECKED_CAST")
    private fun installProviders() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers?.forEach { Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it) }
    }

    /** Runs one step, given as verb or verb:argument (see README's start command). */
    fun perform(step: String) {
        val verb = step.substringBefore(':').trim()
        val arg = step.substringAfter(':', "").trim()
        when (verb) {
            "tap" -> tap(arg)
            "type" -> type(arg)
            "back" -> back()
            "menu" -> menu(arg)
            "open" -> open(arg)
            "taps" -> repeat(arg.substringBefore(':').toInt()) { tap(arg.substringAfter(':')); pass(100) }
            "store" -> store(arg)
            "shortcut" -> shortcut(arg)
            "tapin" -> tapIn(arg.substringBefore('>').trim(), arg.substringAfter('>').trim())
            "allow" -> answerPermission(arg, true)
            "deny" -> answerPermission(arg, false)
            "wait" -> if (arg.toDoubleOrNull() != null) pass((arg.toDouble() * 1000).toLong()) else waitFor(arg)
            "home" -> home()
            "return" -> comeBack()
            "pull" -> pull()
            "scroll" -> scroll()
            "offline" -> offline()
            "online" -> online()
            "language" -> Locale.setDefault(Locale.forLanguageTag(arg))
            "code" -> typeMailedCode(arg)
            "location" -> moveTo(arg)
            "scan" -> check(HostCamera.showCode(arg.replace("{\$serverUrl}", System.getProperty("app.serverUrl") ?: ""))) { "no camera preview runs to show the code to" }
            "alarm" -> alarm()
            "push" -> push(arg.split('|').associate { it.substringBefore('=').trim() to it.substringAfter('=', "").trim() })
            "notification" -> tapNotification(arg)
            "fab" -> tapFab()
            "pick" -> pick(arg)
            "tapbelow" -> tapBelow(arg)
            // the device has Google Play services (signed as Play services' own client library checks) and its maps module
            "playservices" -> {
                val certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza").apply { isAccessible = true }.get(null) as Array<*>
                val cert = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf").apply { isAccessible = true }.invoke(certs[0]) as ByteArray
                for (name in listOf("com.google.android.gms", "com.android.vending")) shadowOf(app.packageManager).installPackage(
                    android.content.pm.PackageInfo().apply {
                        packageName = name; longVersionCode = 250_000_000; signatures = arrayOf(android.content.pm.Signature(cert))
                        applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = name; enabled = true }
                    })
                mapsrenderer.MapsRenderer.install()
            }
            "marker" -> check(mapsrenderer.MapsRenderer.clickMarker(arg)) { "no marker '$arg' shows on the map" }
            "polygon" -> check(mapsrenderer.MapsRenderer.clickPolygon(arg)) { "no polygon '$arg' shows on the map" }
            "zoom" -> mapsrenderer.MapsRenderer.pinch(arg.toFloat())
            // a text on a Compose sheet drawn over views that show the same text (the demo product's status)
            "tapsheet" -> tapCompose(findCompose(arg, exact = true) ?: error("no Compose text '$arg'"), arg)
            // web:BRIDGE.CALL(A,B) is what the shown web page's script does on a tap: it calls the app's bridge (its JS interface)
            "web" -> all().filterIsInstance<WebView>().last { it.isShown }.let { page ->
                val call = arg.substringBefore('(').substringAfter('.'); val args = arg.substringAfter('(').removeSuffix(")").split(',').filter { it.isNotEmpty() }
                val bridge = shadowOf(page).getJavascriptInterface(arg.substringBefore('.'))
                bridge.javaClass.methods.first { it.name == call && it.parameterCount == args.size }.apply { isAccessible = true }.invoke(bridge, *args.toTypedArray())
            }
            // swipe scrolls the screen's Compose list (the schedule's sections) down by most of its height, as a finger does
            "swipe" -> windows().asReversed().flatMap { root -> all(root).filterIsInstance<ViewRootForTest>().flatMap { composeNodes(it as View) } }
                .lastOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null }?.let { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, it.size.height * 0.8f) } ?: error("no Compose list to swipe")
            else -> error("unknown step '$step': use tap:TEXT, taps:N:TEXT, type:[FIELD=]TEXT, back, open:URI, shortcut:LABEL, store:offer, store:accept, wait:SECONDS, wait:TEXT, home, return, pull, offline, online, language:TAG, code:E-MAIL, alarm, push:KEY=VALUE|..., notification:TEXT, scan:TEXT, fab or location:LAT,LNG")
        }
        settle()
    }

    /** Prints the visible texts under a heading and saves the screen as the next PNG. */
    fun report(title: String) {
        shots++
        println("== $shots. $title (${top?.javaClass?.simpleName ?: "no activity"})")
        visibleTexts().forEach { println("  $it") }
        all().filterIsInstance<androidx.appcompat.widget.Toolbar>().firstOrNull { it.isShown }?.let(::menuItems)
            ?.takeIf { it.isNotEmpty() }?.let { items -> println("  menu: ${items.joinToString { it.title.toString() }}") }
        val toast = ShadowToast.getTextOfLatestToast()
        if (toast != null && toast != lastToast) println("  toast: $toast")
        webPages().forEach { println("  web page: $it") }
        handedOn.forEach { println("  $it") }
        handedOn.clear()
        lastToast = toast
        notifications().forEach { println("  notification: $it") }
        screens.mkdirs()
        val file = File(screens, "%02d.png".format(shots))
        FileOutputStream(file).use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screen: $file")
    }

    /** The texts of the shown text views, top window last; a field's text stands in brackets, its error after "! ". */
    fun visibleTexts(): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) {
                texts += if (view is EditText) "[${view.text}]" else view.text.toString().trim()
            } else if (view is EditText) {
                texts += "[${view.hint ?: ""}]"
            }
            if (view is ViewRootForTest) composeNodes(view).forEach { texts += composeLabels(it, printed = true) }
            if (view is EditText && view.error != null) texts += "! ${view.error}"
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach(::walk)
        return texts
    }

    fun tap(text: String) {
        val accept = { v: View -> v is TextView || v.contentDescription != null }
        // a Compose text (or description) counts like a view's: exact matches first, then containing ones
        if (find(text, exact = true, accept) == null) {
            val node = findCompose(text, exact = true) ?: findCompose(text, exact = false).takeIf { find(text, accept = accept) == null }
            if (node != null) return tapCompose(node, text)
        }
        val view = find(text, accept = accept) ?: error("no visible text '$text'")
        // an entry of a list (a popup menu's) is tapped through its list, as a finger on the screen does
        val list = generateSequence(view.parent) { it.parent }.firstOrNull { it is AdapterView<*> } as AdapterView<*>?
        if (list != null && !view.isClickable) {
            val entry = generateSequence(view as View) { it.parent as? View }.first { it.parent === list }
            val position = list.getPositionForView(entry)
            return check(list.performItemClick(entry, position, list.getItemIdAtPosition(position))) { "'$text' does not answer a tap" }
        }
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        // nothing clickable around the text: a finger touches it, down and up, through its window (a list's touch listener takes it)
        if (target == null) return check(touchAt(view)) { "'$text' does not answer a tap" }
        check(target.performClick()) { "'$text' does not answer a tap" }
    }

    /** Sends a tap's touch events (down, up) through the view's window, at the middle of its shown part (or of the shown part of the row around it). */
    private fun touchAt(view: View): Boolean {
        val shown = android.graphics.Rect()
        generateSequence(view) { it.parent as? View }.firstOrNull { it.getGlobalVisibleRect(shown) } ?: return false
        val down = SystemClock.uptimeMillis()
        return listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).map { action ->
            MotionEvent.obtain(down, down + if (action == MotionEvent.ACTION_UP) 50 else 0, action, shown.exactCenterX(), shown.exactCenterY(), 0)
                .let { event -> view.rootView.dispatchTouchEvent(event).also { event.recycle() } }
        }.all { it }
    }

    /** tapbelow:TEXT taps the first picture (a Compose element that answers taps and shows no text) below TEXT, e.g. a gallery's first tile under its section's title. */
    private fun tapBelow(text: String) {
        val nodes = windows().asReversed().flatMap { root -> all(root).filterIsInstance<ViewRootForTest>().flatMap { composeNodes(it as View) } }
        val heading = find(text) { it is TextView }?.let { IntArray(2).apply { it.getLocationInWindow(this) }[1] + it.height.toFloat() }
            ?: findCompose(text, exact = false)?.boundsInWindow?.bottom ?: error("no visible text '$text'")
        val picture = nodes.filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && composeLabels(n).isEmpty() && n.boundsInWindow.top >= heading }
            .minByOrNull { it.boundsInWindow.top * 10000 + it.boundsInWindow.left } ?: error("no picture below '$text'")
        check(picture.config[SemanticsActions.OnClick].action!!()) { "the picture below '$text' does not answer a tap" }
    }

    /** tapin:TEXT>LABEL taps the view described LABEL in the row that shows TEXT (the nearest view group around TEXT holding one), e.g. a list row's option. */
    fun tapIn(text: String, label: String) {
        var row: View? = find(text) { it is TextView } ?: error("no visible text '$text'")
        while (row != null) {
            val inRow = ArrayList<View>()
            fun walk(view: View) {
                inRow += view
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(row)
            val target = inRow.firstOrNull { it.isShown && it.contentDescription?.toString().equals(label, ignoreCase = true) }
            if (target != null) {
                check(target.performClick()) { "'$label' does not answer a tap" }
                return
            }
            row = row.parent as? View
        }
        error("no '$label' in the row of '$text'")
    }

    fun type(arg: String) {
        if (arg.contains('=') && find(arg.substringBefore('=')) { it is EditText || it is TextInputLayout } == null) {
            // a Compose text field, found by its label or text
            val node = findComposeField(arg.substringBefore('='))
            if (node != null) {
                node.config[SemanticsActions.SetText].action?.invoke(androidx.compose.ui.text.AnnotatedString(arg.substringAfter('=')))
                return
            }
        }
        val field = if (arg.contains('=')) {
            val name = arg.substringBefore('=')
            find(name) { it is EditText || it is TextInputLayout }?.let { it as? EditText ?: (it as TextInputLayout).editText }
                ?: error("no visible field '$name'")
        } else {
            windows().asReversed().firstNotNullOfOrNull { it.findFocus() as? EditText }
                ?: all().firstOrNull { it is EditText && it.isShown } as EditText?
                ?: error("no visible field")
        }
        field.requestFocus()
        field.setText(if (arg.contains('=')) arg.substringAfter('=') else arg)
    }

    /** Picks the shown item of the top activity's options menu (its toolbar's action items and overflow) with the title. */
    fun menu(title: String) {
        val toolbar = all().filterIsInstance<androidx.appcompat.widget.Toolbar>().firstOrNull { it.isShown } ?: error("no toolbar")
        val item = menuItems(toolbar).firstOrNull { it.title.toString().equals(title, ignoreCase = true) } ?: error("no menu item '$title'")
        // as a tap on the item does: the activity and its fragments get it, whatever they return
        toolbar.menu.performIdentifierAction(item.itemId, 0)
    }

    private fun menuItems(toolbar: androidx.appcompat.widget.Toolbar) =
        (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.filter { it.isVisible && it.title != null }
    /**
     * The user reads the activation code that the local server mailed to the address (its outbox,
     * GET mailbox/ADDRESS) and types it into the focused field.
     */
    fun typeMailedCode(email: String) {
        val mails = java.net.URL(System.getProperty("app.serverUrl") + "mailbox/" + java.net.URLEncoder.encode(email, "UTF-8")).readText()
        val code = Regex("code: ([0-9]+)").findAll(mails).lastOrNull()?.groupValues?.get(1) ?: error("no code was mailed to $email")
        type(code)
    }

    /**
     * Signs in as a user does (J34), from the dashboard: opens the own profile's link, which shows the
     * account activation, registers the address and types the code mailed to it. The app is then
     * logged in on that account at the local server.
     */
    fun signIn(email: String) {
        listOf("open:abenteuerallrad://fair/myprofile", "type:E-mail address=$email", "tap:Continue", "wait:Send the code again",
            "code:$email", "tap:Activate").forEach(::perform)
    }

    /**
     * The device's part of a push message (Google Play services): a message for this app whose data are the given
     * keys (title, message, actionType, actionParam, ...), from the fair's sender (the one the app's messaging service
     * takes) unless `from` names another, broadcast to the app's FCM receiver as Play services does; Firebase's code
     * there hands it to the app's messaging service.
     */
    fun push(data: Map<String, String>) {
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            .putExtra("from", data["from"] ?: "YOUR_FCM_SENDER_ID")
        data.filterKeys { it != "from" }.forEach { (key, value) -> intent.putExtra(key, value) }
        app.sendBroadcast(intent)
    }

    /** The user taps the shown notification whose title or text contains the text: the system sends its content intent (and removes an auto-cancel one). */
    fun tapNotification(text: String) {
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val shown = manager.activeNotifications.firstOrNull { status ->
            listOfNotNull(status.notification.extras.getCharSequence(Notification.EXTRA_TITLE), status.notification.extras.getCharSequence(Notification.EXTRA_TEXT))
                .any { it.contains(text, ignoreCase = true) }
        } ?: error("no notification '$text'")
        shown.notification.contentIntent.send()
        if (shown.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) manager.cancel(shown.tag, shown.id)
    }

    /** Back goes to the top window: a dialog above the activity, else the activity. */
    fun back() {
        val window = windows().lastOrNull() ?: error("no window")
        val activity = top
        if (activity != null && window === activity.window.decorView) {
            activity.onBackPressed()
        } else {
            window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
    }

    /** Opens a deep link or action URI as another app would: a VIEW intent for this package ({$serverUrl} is the local server's base URL). */
    fun open(uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.replace("{\$serverUrl}", System.getProperty("app.serverUrl") ?: ""))).setPackage(app.packageName)
        (top ?: app).startActivity(intent.addFlags(if (top == null) Intent.FLAG_ACTIVITY_NEW_TASK else 0))
    }

    /** The user picks one of the app's shortcuts (published by the app) on the home screen: the launcher starts its intent. */
    fun shortcut(label: String) {
        val shortcuts = app.getSystemService(android.content.pm.ShortcutManager::class.java).dynamicShortcuts
        val shortcut = shortcuts.firstOrNull { it.shortLabel.toString() == label } ?: error("no app shortcut '$label'")
        app.startActivity(Intent(shortcut.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The Play Store's part (stand-in stubs/playstore): `store:offer` offers a newer version, `store:accept` accepts its update dialog and downloads it. */
    fun store(arg: String) {
        when (arg) {
            "offer" -> playstore.PlayStore.offerUpdate(app, app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt() + 1)
            "accept" -> { check(playstore.PlayStore.updateDialogShown()) { "the store shows no update dialog" }; playstore.PlayStore.accept() }
            else -> error("unknown store step '$arg': use store:offer or store:accept")
        }
    }

    /** Lets time pass until the text shows (the whole text of a view: a progress line that contains it does not count), at most a minute. */
    fun waitFor(text: String) = await("'$text' shows", 60_000) { find(text, exact = true) { it is TextView } != null || findCompose(text, exact = false) != null }

    /** Lets time pass until the condition holds (the app's answer has come), at most three minutes unless told: a loaded machine may take long. */
    fun await(what: String, millis: Long = 180_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "$what: not within ${millis / 1000} seconds; shown: ${visibleTexts()}" }
            pass(100)
        }
    }

    /** Lets time pass until a view shows the text (the app's answer to a step), at most three minutes. */
    fun awaitText(text: String) = await("'$text' shows") { text in visibleTexts() }

    /** Lets the given real time pass, the main looper's clock with it, doing the host's part meanwhile. */
    fun pass(millis: Long) {
        val end = System.currentTimeMillis() + millis
        val endUptime = SystemClock.uptimeMillis() + millis
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < endUptime) {
            tick()
        }
    }

    /**
     * Lets time pass until the app has been quiet (nothing started, same texts) for half a second, at most ten: half a
     * second of real time (for its background threads) and of the main looper's clock (for its delayed messages; the
     * display's frames come on that clock, so an animation that keeps asking for them does not keep the app busy).
     */
    fun settle() {
        val end = System.currentTimeMillis() + 10_000
        var quietSince = System.currentTimeMillis()
        var quietSinceUptime = SystemClock.uptimeMillis()
        var last = visibleTexts()
        while (System.currentTimeMillis() < end) {
            val acted = tick()
            val now = visibleTexts()
            if (acted || now != last) {
                quietSince = System.currentTimeMillis()
                quietSinceUptime = SystemClock.uptimeMillis()
                last = now
            } else if (System.currentTimeMillis() - quietSince >= 500 && SystemClock.uptimeMillis() - quietSinceUptime >= 500) {
                return
            }
        }
    }

    /** One slice of 50 ms: runs the main looper's due tasks, then does what the app asked of the host. */
    private fun tick(): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        frame()
        Thread.sleep(20)
        var acted = false
        while (hostActions()) acted = true
        return acted
    }

    private fun hostActions(): Boolean {
        val shadowApp = shadowOf(app)
        shadowApp.nextStartedActivity?.let { intent ->
            // A start for a result is also queued apart, with its request code.
            val requester = top
            val forResult = requester?.let { shadowOf(it).peekNextStartedActivityForResult() }?.takeIf { it.intent.filterEquals(intent) }
            if (forResult != null) shadowOf(requester).nextStartedActivityForResult
            start(intent, requester.takeIf { forResult != null }, forResult?.requestCode ?: -1)
            return true
        }
        shadowApp.nextStartedService?.let { intent ->
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)?.serviceInfo?.name
            if (name != null) {
                @Suppress("UNCHECKED_CAST")
                val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                controller.withIntent(intent).startCommand(0, SystemClock.uptimeMillis().toInt())
            }
            return true
        }
        shadowApp.nextStoppedService?.let { intent ->
            intent.component?.className?.let { services.remove(it)?.destroy() }
            return true
        }
        services.entries.firstOrNull { shadowOf(it.value.get()).isStoppedBySelf }?.let {
            services.remove(it.key)
            it.value.destroy()
            return true
        }
        top?.let { activity ->
            val request = shadowOf(activity).lastRequestedPermission
            if (request != null && answeredRequests.add(request)) {
                answerPermissions(activity, request)
                return true
            }
        }
        stack.lastOrNull { it.controller.get().isFinishing }?.let {
            finish(it)
            return true
        }
        return false
    }

    /** The user allows (or denies) the app a permission, as in the device's settings, and answers its requests so. */
    fun answerPermission(name: String, allowed: Boolean) {
        permissionAnswers[name] = allowed
        if (allowed) shadowOf(app).grantPermissions("android.permission.$name") else shadowOf(app).denyPermissions("android.permission.$name")
    }

    /** The system's permission dialog, answered as the user said (allow:/deny: steps). */
    private fun answerPermissions(activity: Activity, request: ShadowActivity.PermissionsRequest) {
        val results = request.requestedPermissions.map { permission ->
            val allowed = permissionAnswers[permission.substringAfterLast('.')] == true
            if (allowed) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
            handedOn += "permission ${permission.substringAfterLast('.')}: ${if (allowed) "allowed" else "denied"}"
            if (allowed) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
    }

    /** The activity that started another app for a result, with its request code, until that app answers. */
    private var awaiting: Pair<Activity, Int>? = null

    /**
     * pick:NAME: in the other app that the app started for a result (the photo picker), the user picks the picture
     * NAME: a 600x600 JPEG of one colour made from the name, which that app hands as its content.
     */
    private fun pick(name: String) {
        val (activity, requestCode) = awaiting ?: error("no other app waits for a choice")
        awaiting = null
        val picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(name.hashCode() and 255, 120, 60)) }
        val jpeg = java.io.ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val uri = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/" + Uri.encode(name))
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { java.io.ByteArrayInputStream(jpeg) }
        handedOn += "picked in the other app: $name"
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The activities started so far, by class name, in their order. */
    val started = ArrayList<String>()

    private fun start(intent: Intent, requester: Activity?, requestCode: Int) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        name?.let { started += it.substringAfterLast('.') }
        if (name == null) {
            otherApps += intent
            handedOn += "to another app: ${describe(intent)}"
            // started for a result (a picker): that app answers once its user has chosen (pick:)
            if (requester != null) awaiting = requester to requestCode
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().forEach { it.controller.get().finish() }
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val index = stack.indexOfLast { it.controller.get().javaClass.name == name }
            if (index >= 0) {
                stack.drop(index + 1).forEach { it.controller.get().finish() }
                stack.drop(index + 1).asReversed().forEach(::finish)
                stack[index].controller.newIntent(intent)
                return
            }
        }
        val previous = stack.lastOrNull()?.takeUnless { it.stopped }
        previous?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
        previous?.let { it.controller.stop(); it.stopped = true }
        stack += Running(controller, requester, requestCode)
    }

    /** Takes a finishing activity off the stack, hands its result to the one that asked, resumes the one below. */
    private fun finish(running: Running) {
        stack.remove(running)
        if (!running.stopped) running.controller.pause()
        val activity = running.controller.get()
        if (running.requester != null && running.requestCode >= 0 && !running.requester.isDestroyed) {
            shadowOf(running.requester).callOnActivityResult(running.requestCode, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        }
        stack.lastOrNull()?.takeIf { it.stopped && !it.controller.get().isFinishing }?.let {
            it.controller.restart().resume()
            it.stopped = false
        }
        if (!running.stopped) running.controller.stop()
        running.controller.destroy()
    }

    /** The addresses that the shown web views loaded last. */
    fun webPages(): List<String> = all().filter { it is WebView && it.isShown }.mapNotNull { shadowOf(it as WebView).lastLoadedUrl }

    /** An intent for another app as its user sees it: what it does, to what, with what (a chooser's: its inner intent). */
    fun describe(intent: Intent): String {
        val inner = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) else null
        if (inner != null) return "chooser for " + describe(inner)
        val extras = intent.extras?.keySet()?.sorted()?.joinToString { key ->
            val value = intent.extras!!.get(key)
            "${key.substringAfterLast('.')}=${if (value is Array<*>) value.joinToString(",") else value}"
        }
        return listOfNotNull(intent.action?.substringAfterLast('.'), intent.data?.toString(), intent.type, extras?.takeIf { it.isNotEmpty() }).joinToString(" ")
    }

    /** The root views shown now: the top activity's window and the dialogs and popups above it. */
    private fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        val activity = top ?: return emptyList()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { root ->
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params?.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                root === activity.window.decorView
            } else {
                var context = root.context
                while (context is ContextWrapper && context !is Activity) context = context.baseContext
                root.isShown && (context !is Activity || context === activity)
            }
        }
    }

    private fun all(): List<View> {
        val views = ArrayList<View>()
        fun walk(view: View) {
            views += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().asReversed().forEach(::walk)
        return views
    }

    /** The shown view whose text, hint or description is the given one (else contains it), top window first. */
    private fun find(text: String, exact: Boolean = false, accept: (View) -> Boolean): View? {
        val candidates = all().filter { it.isShown && accept(it) }
        fun labels(view: View): List<String> = listOfNotNull(
            (view as? TextView)?.text?.toString(), (view as? TextView)?.hint?.toString(),
            (view as? TextInputLayout)?.hint?.toString(), view.contentDescription?.toString(),
        ).map { it.trim() }
        return candidates.firstOrNull { v -> labels(v).any { it.equals(text, ignoreCase = true) } }
            ?: if (exact) null else candidates.firstOrNull { v -> labels(v).any { it.contains(text, ignoreCase = true) } }
    }

    /** The shown nodes of a Compose view's semantics tree (merged, as a screen reader sees them). */
    private fun composeNodes(view: View): List<SemanticsNode> {
        if (!view.isShown) return emptyList()
        val nodes = ArrayList<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            if (!node.layoutInfo.isPlaced || node.config.contains(SemanticsProperties.InvisibleToUser)) return
            nodes += node
            node.children.forEach(::walk)
        }
        walk((view as ViewRootForTest).semanticsOwner.rootSemanticsNode)
        return nodes
    }

    /** A Compose node's texts, field text in brackets; descriptions too, unless printed for the screen where a text stands. */
    private fun composeLabels(node: SemanticsNode, printed: Boolean = false): List<String> {
        val config = node.config
        val texts = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.trim() }
        val field = config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" }
        val descriptions = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        return (listOfNotNull(field) + texts + if (printed && texts.isNotEmpty()) emptyList() else descriptions).filter { it.isNotBlank() }
    }

    private fun findCompose(text: String, exact: Boolean): SemanticsNode? {
        val nodes = windows().asReversed().flatMap { root -> all(root).filterIsInstance<ViewRootForTest>().flatMap { composeNodes(it as View) } }
        val labelled = nodes.filter { n -> composeLabels(n).any { if (exact) it.equals(text, true) else it.contains(text, true) } }
        // of texts shown twice (a section's title and a row), the one that answers a tap
        return labelled.firstOrNull { n -> generateSequence(n) { it.parent }.any { it.config.getOrNull(SemanticsActions.OnClick) != null } } ?: labelled.firstOrNull()
    }

    /** `fab` taps the screen's floating action button: the lowest, rightmost Compose button that has no text (an icon only, e.g. the schedule's "+"). */
    private fun tapFab() {
        val nodes = windows().asReversed().flatMap { root -> all(root).filterIsInstance<ViewRootForTest>().flatMap { composeNodes(it as View) } }
        val fab = nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && composeLabels(it).isEmpty() }
            .maxByOrNull { it.boundsInRoot.bottom + it.boundsInRoot.right } ?: error("no floating action button")
        check(fab.config.getOrNull(SemanticsActions.OnClick)!!.action!!()) { "the floating action button does not answer a tap" }
    }

    /**
     * The Compose text field with the label (or text): the first field at or after the node that shows it. A list that
     * does not show it yet is scrolled down, as the user does, a screen at a time.
     */
    private fun findComposeField(label: String): SemanticsNode? {
        repeat(8) {
            val nodes = windows().asReversed().flatMap { root -> all(root).filterIsInstance<ViewRootForTest>().flatMap { composeNodes(it as View) } }
            val at = nodes.indexOfFirst { n -> composeLabels(n).any { it.contains(label, true) } }
            if (at >= 0) return nodes.drop(at).firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            val list = nodes.lastOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null } ?: return null
            list.config[SemanticsActions.ScrollBy].action?.invoke(0f, list.size.height * 0.8f)
            settle()
        }
        return null
    }

    /** Taps a Compose node: its click action, or that of the nearest clickable node around it. */
    private fun tapCompose(node: SemanticsNode, text: String) {
        var target: SemanticsNode? = node
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        val action = target?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("'$text' does not answer a tap")
        check(action()) { "'$text' does not answer a tap" }
    }

    private fun all(root: View): List<View> {
        val views = ArrayList<View>()
        fun walk(view: View) {
            views += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return views
    }

    private var frameBitmap: Bitmap? = null

    /** Draws the shown windows, as the device does each frame: running animations (a drawer sliding open) advance with it. */
    private fun frame() {
        val metrics = app.resources.displayMetrics
        val bitmap = frameBitmap ?: Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888).also { frameBitmap = it }
        val canvas = Canvas(bitmap)
        for (root in windows()) if (root.width > 0 && root.height > 0) root.draw(canvas)
    }

    /** The screen: the activity's window, then each window above it, dimmed behind where it asks for that. */
    private fun screenshot(): Bitmap {
        val metrics = app.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (root in windows()) {
            if (root.width == 0 || root.height == 0) continue
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            canvas.save()
            canvas.translate((bitmap.width - root.width) / 2f, (bitmap.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }
}
