package com.norvalio.smkpro.host

import android.inputmethodservice.InputMethodService
import android.view.View
import app.keyboard.KeyboardLayout
import com.norvalio.smkpro.R
import com.norvalio.smkpro.views.MyKeyboardView
import java.io.File
import org.robolectric.Robolectric
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start command (not a test: it runs only when -Drun is given):
 *   mvn -B -o test -Dtest=AppRunner -Drun=launcher
 * starts the Application and the launcher activity (MainActivity), lets it settle, prints the texts
 * on screen and writes target/run/<Activity>-1.png. The host does its part as Android does (hostAsAndroid): the app's
 * services are bound to their real binders, the package's version is the manifest's; an input method is attached to
 * an editor, and its keys are printed and its view drawn. Options:
 *   -Drun=<class name>     another activity or service of the app instead of the launcher one
 *   -Drun.extras="k=v;n=int:3;b=bool:true"   extras of the starting intent
 *   -Drun.clicks="Skip,Next"                 texts clicked in order (a screenshot after each)
 *   -Drun.restart=true                       finish the activity and start it again (same app data)
 *   -Drun.out=<dir>                          where the PNGs go (default target/run)
 *   -Drun.settle=<n>                         frames (100 ms each) let pass after each step (default 25)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppRunner {
    @Test
    fun run() {
        val what = System.getProperty("run")
        assumeTrue("start command: give -Drun=launcher or -Drun=<class name>", !what.isNullOrBlank())
        val out = File(System.getProperty("run.out") ?: "target/run")
        val rounds = System.getProperty("run.settle")?.toIntOrNull() ?: 25
        val intent = if (what == "launcher") AppHost.launcherIntent() else AppHost.intentFor(what!!, null)
        AppHost.putExtras(intent, System.getProperty("run.extras"))
        val name = intent.component!!.className
        hostAsAndroid()
        if (InputMethodService::class.java.isAssignableFrom(Class.forName(name))) {
            @Suppress("UNCHECKED_CAST")
            val ime = Robolectric.buildService(Class.forName(name) as Class<InputMethodService>, intent).create().get()
            attachToEditor(ime)
            val view = ime.onCreateInputView()
            AppHost.settle(rounds)
            val width = ime.resources.displayMetrics.widthPixels
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val keyboard = view.findViewById<MyKeyboardView>(R.id.keyboard_view)
            val layout = MyKeyboardView::class.java.getDeclaredField("keyboard").apply { isAccessible = true }.get(keyboard) as KeyboardLayout
            val file = AppHost.screenshot(view, File(out, "${name.substringAfterLast('.')}-1.png"))
            println("RUN input method $name shows keys ${layout.keys.map { it.label?.takeIf { l -> l.isNotEmpty() } ?: "code ${it.code}" }} -> ${file.absolutePath}")
            return
        }
        if (AppHost.isService(name)) {
            val service = AppHost.startService(intent)
            println("RUN started service $name: $service")
            return
        }
        var shot = 0
        var controller = AppHost.startActivity(intent, rounds)
        fun report() {
            val activity = controller.get()
            val file = AppHost.screenshot(activity, File(out, "${name.substringAfterLast('.')}-${++shot}.png"))
            println("RUN ${activity.javaClass.name} shows ${AppHost.texts(activity)} -> ${file.absolutePath}")
        }
        report()
        System.getProperty("run.clicks")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach {
            AppHost.click(controller.get(), it, rounds)
            report()
        }
        if (System.getProperty("run.restart") == "true") {
            controller.pause().stop().destroy()
            AppHost.settle(rounds)
            controller = AppHost.startActivity(intent, rounds)
            report()
        }
    }
}
