package com.norvalio.smkpro.host

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/**
 * Runs the app in Robolectric the way a person would: starts an activity (by its launcher intent
 * or by class name, with extras) or a service, lets it settle, reads and clicks what the screen
 * shows (Compose semantics), and writes screenshots.
 */
object AppHost {
    /** The activity the launcher intent of this app's manifest resolves to. */
    fun launcherIntent(): Intent {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(intent, 0).firstOrNull()
            ?: error("no launcher activity in the manifest")
        return intent.setClassName(context, info.activityInfo.name)
    }

    /** Intent for a component of the app by class name, with string extras ("key=value;..."; int:/bool: prefixes type a value). */
    fun intentFor(className: String, extras: String?): Intent {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(context, className)
        putExtras(intent, extras)
        return intent
    }

    fun putExtras(intent: Intent, extras: String?) {
        extras?.split(';')?.filter { it.contains('=') }?.forEach {
            val key = it.substringBefore('=')
            val value = it.substringAfter('=')
            when {
                value.startsWith("int:") -> intent.putExtra(key, value.removePrefix("int:").toInt())
                value.startsWith("bool:") -> intent.putExtra(key, value.removePrefix("bool:").toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
    }

    fun isService(className: String): Boolean =
        Service::class.java.isAssignableFrom(Class.forName(className))

    @Suppress("UNCHECKED_CAST")
    fun startActivity(intent: Intent, rounds: Int = 25): ActivityController<Activity> {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // frames only when settle() moves the clock: the controller's own idling then ends even
        // while an endless animation keeps asking for frames
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        ShadowChoreographer.setPaused(false)
        started += controller
        settle(rounds)
        return controller
    }

    private val started = mutableListOf<ActivityController<Activity>>()

    /**
     * Destroys the activities started here and lets the looper drain: a test that ends while the
     * main screen still animates would leave Compose's UI dispatcher waiting for a frame that the
     * next test's fresh looper never delivers (its screens then stay empty).
     */
    fun closeAll() {
        ShadowChoreographer.setPaused(true)
        started.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        started.clear()
        ShadowChoreographer.setPaused(false)
        settle(5)
    }

    @Suppress("UNCHECKED_CAST")
    fun startService(intent: Intent): Service {
        val cls = Class.forName(intent.component!!.className) as Class<Service>
        val controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        settle()
        return controller.get()
    }

    /**
     * Runs the main looper and lets background work (DataStore reads, coroutines) finish, with the
     * clock advancing so animations end. Bounded: each 100 ms step runs the tasks due in it (at most
     * [MAX_TASKS_PER_STEP]) and then moves the clock on, so endless animations (the main screen's
     * keyboard-tile pulse and Lottie loop, which keep asking for frames) cannot keep the looper busy
     * forever as idle() would.
     */
    fun settle(rounds: Int = 25) {
        // 10 frames a second: endless animations (the main screen's pulse and Lottie) cost a frame each
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100))
        val looper = shadowOf(Looper.getMainLooper())
        repeat(rounds) {
            val end = SystemClock.uptimeMillis() + 100
            var tasks = 0
            while (tasks < MAX_TASKS_PER_STEP) {
                val next = looper.nextScheduledTaskTime.toMillis()
                if (next == 0L && looper.isIdle) break
                if (next > end) break
                if (next > SystemClock.uptimeMillis()) ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()))
                looper.runOneTask()
                tasks++
            }
            if (end > SystemClock.uptimeMillis()) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
            Thread.sleep(5)
        }
    }

    private const val MAX_TASKS_PER_STEP = 500

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The activity's window and the dialogs shown over it (a Compose AlertDialog has its own window). */
    private fun nodes(activity: Activity): List<SemanticsNode> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView })
            .flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun textOf(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: ""

    /** Every text the screen shows, one entry per node. */
    fun texts(activity: Activity): List<String> = nodes(activity).map { textOf(it) }.filter { it.isNotEmpty() }

    /** Clicks the first clickable node showing text (or an icon described so), then settles. */
    fun click(activity: Activity, text: String, rounds: Int = 25) {
        val clickable = nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val node = clickable.firstOrNull { textOf(it) == text }
            ?: clickable.firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
            ?: error("nothing clickable shows \"$text\"; the screen shows ${texts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(rounds)
    }

    /** Clicks the row whose text is title or starts with it (a summary may follow), then settles. */
    fun clickRow(activity: Activity, title: String, rounds: Int = 25) =
        click(activity, texts(activity).firstOrNull { it == title || it.startsWith("$title ") } ?: title, rounds)

    /** Types text into the first text field shown (a dialog's first), as the on-screen keyboard would (Compose SetText). */
    fun type(activity: Activity, text: String) {
        val field = nodes(activity).reversed().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null }
            ?: error("no text field; the screen shows ${texts(activity)}")
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
        settle(5)
    }

    /** Draws the activity's window into a PNG file. */
    fun screenshot(activity: Activity, file: File): File = screenshot(activity.window.decorView.rootView, file)

    /** Draws a view (laid out) into a PNG file. */
    fun screenshot(root: View, file: File): File {
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
