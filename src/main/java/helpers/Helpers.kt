package helpers

import android.os.Build
import android.os.Looper

fun isNougatPlus(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

/** Runs [callback] on a new thread when called on the main thread, else right here. */
fun runInBackground(callback: () -> Unit) = BackgroundRunner.runInBackground(callback)

object BackgroundRunner {
    @JvmStatic
    fun runInBackground(callback: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { callback() }.start()
        } else {
            callback()
        }
    }
}
