package providers

import android.content.Context
import java.io.File

/**
 * Where the app keeps its log files, below its private files folder.
 */
class FilesPathProvider(private val context: Context) {
    fun logsDirPath(): String = File(context.filesDir, "logs").absolutePath

    fun appLogPath(): String = File(logsDirPath(), "app.log").absolutePath

    fun serviceLogPath(): String = File(logsDirPath(), "service.log").absolutePath

    fun archiveLogPath(): String = File(logsDirPath(), "archive").absolutePath
}
