package com.norvalio.smkpro.host

import java.io.File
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
 * on screen and writes target/run/<Activity>-1.png. Options:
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
