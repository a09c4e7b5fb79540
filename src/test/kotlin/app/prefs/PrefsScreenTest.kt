package app.prefs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.pref.DataStoreRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Compose under Robolectric without ui-test: the merged semantics tree of the activity's compose view. */
internal fun ComponentActivity.clickOn(label: String) {
    fun root(v: View): RootForTest? = v as? RootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    fun find(n: SemanticsNode): SemanticsNode? =
        if (n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }) n
        else n.children.firstNotNullOfOrNull { find(it) }
    val node = find(root(window.decorView)!!.semanticsOwner.rootSemanticsNode) ?: error("no clickable '$label'")
    node.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The on/off state shown by the switch of the row titled label. */
internal fun ComponentActivity.switchStateOf(label: String): androidx.compose.ui.state.ToggleableState? {
    fun root(v: View): RootForTest? = v as? RootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    val row = all(root(window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        .first { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == label } }
    var p: SemanticsNode? = row
    while (p != null) {
        all(p).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }?.let { return it }
        p = p.parent
    }
    return null
}

@RunWith(RobolectricTestRunner::class)
class PrefsScreenTest {
    private val store = PreferenceDataStoreFactory.create(
        produceFile = { File(Files.createTempDirectory("prefs").toFile(), "settings.preferences_pb") })

    private fun show(content: PrefsScope.() -> Unit): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PrefsScreen(dataStore = store, content = content) }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** DataStore writes on its own thread: wait (up to 3 s) until the value read is the one expected. */
    private fun <T> awaitStored(expected: T, read: (androidx.datastore.preferences.core.Preferences) -> T): T {
        var value = runBlocking { read(store.data.first()) }
        repeat(60) {
            if (value == expected) {
                // let the screen recompose with the stored value
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                return value
            }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            value = runBlocking { read(store.data.first()) }
        }
        return value
    }

    private fun <T> awaitValue(expected: T, read: () -> T): T {
        repeat(60) { if (read() == expected) return expected; Thread.sleep(50) }
        return read()
    }

    @Test
    fun aSwitchIsStoredWhereTheKeyboardReadsIt() {
        val keyboardSettings = DataStoreRepository(RuntimeEnvironment.getApplication(), store, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        val activity = show {
            prefsGroup({ Text("Keyboard") }) {
                prefsItem { SwitchPref(key = "key_show_num_row", title = "Number row") }
                prefsItem {
                    ListPref(key = "key_suffix_action_", title = "Post action", enabled = true,
                        entries = mapOf("1" to "Enter", "2" to "Tab"))
                }
            }
        }
        activity.clickOn("Number row")
        assertEquals(true, awaitStored(true) { it[booleanPreferencesKey("key_show_num_row")] })
        assertEquals(true, awaitValue(true) { keyboardSettings.isShowNumRow() })
        // A new activity (a restart) shows the stored value.
        val restarted = show {
            prefsGroup({ Text("Keyboard") }) { prefsItem { SwitchPref(key = "key_show_num_row", title = "Number row") } }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertEquals(androidx.compose.ui.state.ToggleableState.On, restarted.switchStateOf("Number row"))
        restarted.clickOn("Number row")
        assertEquals(false, awaitStored(false) { it[booleanPreferencesKey("key_show_num_row")] })
        assertEquals(false, awaitValue(false) { keyboardSettings.isShowNumRow() })
    }
}
