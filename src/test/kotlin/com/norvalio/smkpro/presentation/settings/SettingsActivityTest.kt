package com.norvalio.smkpro.presentation.settings

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import com.norvalio.smkpro.App
import com.norvalio.smkpro.activities.TransparentActivity
import com.norvalio.smkpro.activities.clip.ManageClipboardItemsActivity
import com.norvalio.smkpro.activities.scan.ManageScanHistoryActivity
import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.host.waitFor
import com.norvalio.smkpro.nfc.ShareNdefActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** K4: SettingsActivity (reached from TransparentActivity's yes) over the keyboard's DataStore. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp") // every group on one screen
class SettingsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @After
    fun closeActivities() = AppHost.closeAll()

    private fun openSettings(): Activity =
        AppHost.startActivity(Intent(app, SettingsActivity::class.java)).get()

    private fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun transparentActivityYesOpensTheSettingsWhoseButtonsOpenTheirScreens() {
        val transparent = AppHost.startActivity(Intent(app, TransparentActivity::class.java)).get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(2)
        assertEquals(SettingsActivity::class.java.name, started(transparent))

        val settings = openSettings()
        for (shown in listOf("Settings", "NFC", "History", "Keyboard", "Scanning", "Number row", "Posting delay (ms)"))
            assertTrue(shown + " in " + AppHost.texts(settings), AppHost.texts(settings).any { it.startsWith(shown) })
        for ((button, screen) in listOf("Share NDEF text" to ShareNdefActivity::class.java, "Scan history" to ManageScanHistoryActivity::class.java,
                "Clipboard items" to ManageClipboardItemsActivity::class.java)) {
            AppHost.click(settings, button)
            assertEquals(screen.name, started(settings))
        }
        // Voice typing asks for the microphone first.
        AppHost.clickRow(settings, "Voice typing")
        assertTrue(shadowOf(settings).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
    }

    @Test
    fun eachPreferenceIsStoredWhereTheKeyboardReadsItAndSurvivesARestart() {
        val settings = openSettings()
        for (switch in listOf("Number row", "Vibrate on key press", "Popup on key press", "Long press for symbols", "Key borders", "Trigger scan")) AppHost.clickRow(settings, switch)
        AppHost.clickRow(settings, "Post action")
        AppHost.clickRow(settings, "Tab")
        AppHost.clickRow(settings, "Keyboard languages")
        AppHost.clickRow(settings, "Deutsch")
        AppHost.clickRow(settings, "OK")
        AppHost.clickRow(settings, "Posting delay (ms)")
        AppHost.type(settings, "250")
        AppHost.clickRow(settings, "Save")
        for ((field, text) in listOf("Prefix" to "<", "Postfix" to ">")) {
            AppHost.clickRow(settings, field)
            AppHost.type(settings, text)
            AppHost.clickRow(settings, "Save")
        }
        val keyboard = app.dataStore
        waitFor { keyboard.isShowNumRow() && keyboard.isVibrateOnKey() && keyboard.isShowPopup() && keyboard.isTriggerScan() && keyboard.isLongPressSymbol() }
        waitFor { keyboard.getCurrentPreference().value.let { !it.showKeyBoarder && it.postCmdBeforePostingData == "<" && it.postfix == ">" } }
        waitFor { keyboard.getCurrentPreference().value.postAction == 2 && keyboard.getPostingDelay() == 250L && keyboard.getCurrentPreference().value.languages == listOf(0, 2) }

        AppHost.closeAll()
        val restarted = openSettings()
        assertTrue(AppHost.texts(restarted).toString(), AppHost.texts(restarted).any { it.contains("250") })
        AppHost.clickRow(restarted, "Number row")
        waitFor { !keyboard.isShowNumRow() }
    }

    @Test
    fun aBadPostingDelayIsRefusedAsTheCodeSays() {
        val settings = openSettings()
        AppHost.clickRow(settings, "Posting delay (ms)")
        AppHost.type(settings, "12a") // the field takes digits only: letters leave it as it was (the default 30)
        AppHost.clickRow(settings, "Save")
        assertTrue(AppHost.texts(settings).toString(), AppHost.texts(settings).any { it.endsWith(": 30") })
        AppHost.clickRow(settings, "Posting delay (ms)")
        AppHost.type(settings, "5000") // above the limit: stored as 1000
        AppHost.clickRow(settings, "Save")
        waitFor { app.dataStore.getPostingDelay() == 1000L }

        // Below 30 without the purchase: raised to 30 and the purchase dialog opens.
        AppHost.clickRow(settings, "Posting delay (ms)")
        AppHost.type(settings, "10")
        AppHost.clickRow(settings, "Save")
        waitFor { app.dataStore.getPostingDelay() == 30L }
        assertTrue(AppHost.texts(settings).toString(), AppHost.texts(settings).contains("Posting delay"))
    }
}
