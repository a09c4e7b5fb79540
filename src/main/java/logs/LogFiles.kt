package logs

import java.io.File

/**
 * The log folder that an upload reads from.
 */
object LogFiles {
    /**
     * Makes sure the log folder exists, so a first upload finds it even before anything was logged.
     */
    fun prepare(logsDirPath: String) {
        File(logsDirPath).mkdirs()
    }
}
