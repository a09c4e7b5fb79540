package logs

import com.norvalio.smkpro.host.LogServer
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import org.robolectric.RuntimeEnvironment
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import providers.FilesPathProvider
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SendLogProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val dataStore = PreferenceDataStoreFactory.create(
        produceFile = { File(Files.createTempDirectory("logstore").toFile(), "s.preferences_pb") })
    private val server = LogServer()

    @After
    fun stop() = server.stop()

    @Test
    fun logsReachTheServerSetInTheSettings() = runBlocking {
        val paths = FilesPathProvider(context)
        LogFiles.prepare(paths.logsDirPath())
        File(paths.appLogPath()).writeText("reader connected\n")
        val provider = SendLogProvider(context, dataStore)
        val files = listOf(paths.appLogPath(), paths.logsDirPath(), paths.serviceLogPath(), paths.archiveLogPath())

        dataStore.edit { it[SendLogProvider.KEY_LOG_SERVER] = server.url }
        assertTrue(provider.sendLogs("0123456789abcdef", files, AppVersionInfo("103", "2.1.53", 1L)))
        val received = server.uploads.last()
        assertTrue(received.contains("0123456789abcdef"))
        assertTrue(received.contains("filename=\"app.log\""))
        assertTrue(received.contains("reader connected"))
    }

    @Test
    fun aServerErrorIsAFailedUpload() = runBlocking {
        server.status = 500
        dataStore.edit { it[SendLogProvider.KEY_LOG_SERVER] = server.url }
        assertFalse(SendLogProvider(context, dataStore).sendLogs("id", emptyList(), AppVersionInfo("103", "2.1.53", 1L)))
    }
}
