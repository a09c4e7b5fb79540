package logs

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import providers.FilesPathProvider
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SendLogProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val dataStore = PreferenceDataStoreFactory.create(
        produceFile = { File(Files.createTempDirectory("logstore").toFile(), "s.preferences_pb") })
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var received = ""

    @After
    fun stop() = server.stop(0)

    @Test
    fun logsReachTheServerSetInTheSettings() = runBlocking {
        server.createContext("/logs") { exchange ->
            received = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val paths = FilesPathProvider(context)
        LogFiles.prepare(paths.logsDirPath())
        File(paths.appLogPath()).writeText("reader connected\n")
        val provider = SendLogProvider(context, dataStore)
        val files = listOf(paths.appLogPath(), paths.logsDirPath(), paths.serviceLogPath(), paths.archiveLogPath())

        dataStore.edit { it[SendLogProvider.KEY_LOG_SERVER] = "http://127.0.0.1:${server.address.port}/logs" }
        assertTrue(provider.sendLogs("0123456789abcdef", files, AppVersionInfo("103", "2.1.53", 1L)))
        assertTrue(received.contains("0123456789abcdef"))
        assertTrue(received.contains("filename=\"app.log\""))
        assertTrue(received.contains("reader connected"))
    }

    @Test
    fun aServerErrorIsAFailedUpload() = runBlocking {
        server.createContext("/logs") { exchange ->
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        }
        server.start()
        dataStore.edit { it[SendLogProvider.KEY_LOG_SERVER] = "http://127.0.0.1:${server.address.port}/logs" }
        assertFalse(SendLogProvider(context, dataStore).sendLogs("id", emptyList(), AppVersionInfo("103", "2.1.53", 1L)))
    }
}
