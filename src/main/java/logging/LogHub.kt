package logging

import logsink.LogSinkSet
import timber.log.Timber

/** Installs the app's log sinks: every Timber log line then reaches each of them. */
object LogHub {
    fun install(sinks: LogSinkSet) {
        Timber.plant(*sinks.sinks.toTypedArray())
    }
}
