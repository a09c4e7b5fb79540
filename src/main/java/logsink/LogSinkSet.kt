package logsink

/** The sinks LogHub installs together. */
class LogSinkSet private constructor(val sinks: List<LogSink>) {
    companion object {
        fun of(vararg sinks: LogSink) = LogSinkSet(sinks.toList())
    }
}
