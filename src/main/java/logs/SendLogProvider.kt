package logs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads the log files to the log server whose address is the setting KEY_LOG_SERVER. With no
 * address set, nothing is sent and the upload counts as failed.
 */
class SendLogProvider(
    private val context: Context,
    private val dataStore: DataStore<Preferences>
) {
    companion object {
        val KEY_LOG_SERVER = stringPreferencesKey("key_log_server")
    }

    /**
     * Sends one multipart POST holding the device id, the app version and every existing file of
     * filePaths (a folder adds the files it holds). True when the server answers 2xx.
     */
    suspend fun sendLogs(deviceGuid: String, filePaths: List<String>, versionInfo: AppVersionInfo): Boolean =
        withContext(Dispatchers.IO) {
            val server = dataStore.data.first()[KEY_LOG_SERVER] ?: ""
            if (server.isBlank()) {
                return@withContext false
            }
            val files = filePaths.map { File(it) }
                .flatMap { if (it.isDirectory) it.listFiles()?.filter { f -> f.isFile } ?: emptyList() else listOf(it) }
                .filter { it.isFile }
                .distinct()
            val boundary = "----smklog" + System.currentTimeMillis()
            try {
                val connection = URL(server).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                DataOutputStream(connection.outputStream).use { out ->
                    fun field(name: String, value: String) {
                        out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n")
                        out.write(value.toByteArray())
                        out.writeBytes("\r\n")
                    }
                    field("deviceId", deviceGuid)
                    field("versionCode", versionInfo.versionCode)
                    field("versionName", versionInfo.versionName)
                    field("buildTime", versionInfo.buildTime.toString())
                    for (file in files) {
                        out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"files\"; filename=\"${file.name}\"\r\n")
                        out.writeBytes("Content-Type: text/plain\r\n\r\n")
                        file.inputStream().use { it.copyTo(out) }
                        out.writeBytes("\r\n")
                    }
                    out.writeBytes("--$boundary--\r\n")
                }
                val code = connection.responseCode
                connection.disconnect()
                code in 200..299
            } catch (e: Exception) {
                false
            }
        }
}
