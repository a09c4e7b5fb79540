package setup

import android.content.Context
import android.content.pm.ApplicationInfo
import timber.log.Timber

/** First step of App.onCreate: in a debuggable build, app logs also go to logcat. */
object AppSetup {
    fun initialize(context: Context) {
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
