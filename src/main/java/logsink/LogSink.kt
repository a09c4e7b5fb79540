package logsink

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * A Timber tree that appends each log line of priority level or above to the file at path.
 */
class LogSink private constructor(private val level: Int, private val path: String) : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= level

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        val line = "$time ${"VDIWEA".getOrElse(priority - 2) { '?' }}/${tag ?: "App"}: $message\n" +
            (t?.let { Log.getStackTraceString(it) + "\n" } ?: "")
        synchronized(this) {
            val file = File(path)
            file.parentFile?.mkdirs()
            file.appendText(line)
        }
    }

    class Builder {
        private var level = Log.VERBOSE
        private var path = ""

        /** Lowest priority written (android.util.Log levels, e.g. 4 = INFO). */
        fun setLevel(level: Int) = apply { this.level = level }

        fun setPath(path: String) = apply { this.path = path }

        fun build() = LogSink(level, path)
    }
}
