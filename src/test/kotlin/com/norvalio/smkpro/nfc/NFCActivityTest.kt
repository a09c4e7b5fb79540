package com.norvalio.smkpro.nfc

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.norvalio.smkpro.App
import com.norvalio.smkpro.R
import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.host.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter

/** K9: tags read by NFCActivity reach the keyboard's broadcast; collect mode stays behind its purchase; the NFC dialogs. */
@RunWith(RobolectricTestRunner::class)
class NFCActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @After
    fun tearDown() {
        AppHost.closeAll()
        BillingClient.resetForTest()
    }

    private fun prefs(mode: String, type: String) =
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("nfc_collect_mode", mode).putString("nfc_read_mode", type).commit()

    private fun nfc(enabled: Boolean) {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled)
    }

    private fun start() = AppHost.startActivity(Intent(app, NFCActivity::class.java))

    private val ActivityController<Activity>.nfc get() = get() as NFCActivity

    private fun sentScans(): List<String>? =
        shadowOf(app).broadcastIntents.lastOrNull { it.action == "com.norvalio.smkpro.action.ACTION_NFC_SCAN" }
            ?.getStringArrayExtra("com.norvalio.smkpro.action.EVENT_NFC_KEY_EXTRA")?.toList()

    /** A tag as the system delivers it while NFCActivity holds the foreground dispatch: its pending intent, filled in. */
    private fun ActivityController<Activity>.tag(tag: Intent) {
        val adapter = shadowOf(NfcAdapter.getDefaultAdapter(app))
        assertEquals(get(), adapter.enabledActivity)
        adapter.intent.send(app, 0, tag)
        newIntent(shadowOf(app).nextStartedActivity)
    }

    /**
     * The screen's Compose root, laid out first: Compose lays a changed screen out in its draw pass, which Robolectric
     * does not run (a list that grew kept its first size and composed only what fit in it).
     */
    @OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun laidOut(activity: Activity) =
        ((activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest)
            .apply { measureAndLayoutForTest() }

    private fun tagId(vararg id: Int) = Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, ByteArray(id.size) { id[it].toByte() })

    private fun dialogText(id: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(id)?.text.toString()

    @Test
    fun singleScanSendsTheTagIdInHexOrTheNdefTextToTheKeyboardAndFinishes() {
        nfc(true)
        prefs("single scan", "ID")
        val byId = start()
        byId.tag(tagId(0x04, 0xA2, 0x1F, 0x00))
        assertEquals(listOf("04A21F00"), sentScans())
        assertTrue(byId.nfc.isFinishing)

        prefs("single scan", "NDEF")
        val byNdef = start()
        val message = NdefMessage(NdefRecord.createTextRecord("en", "Pallet 17"))
        byNdef.tag(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(message)))
        assertEquals(listOf("Pallet 17"), sentScans())
        assertTrue(byNdef.nfc.isFinishing)
    }

    @Test
    fun collectModeIsRefusedWhileUnpaidAndKeepsTheListOnceBought() {
        nfc(true)
        prefs("collect scans", "ID")
        val unpaid = start()
        assertEquals("single scan", unpaid.nfc.viewModel.scanMode.value)
        unpaid.tag(tagId(0x01))
        assertEquals(listOf("01"), sentScans())
        assertTrue(unpaid.nfc.isFinishing)

        BillingClient.markPurchasedForTest("smkp_collect_nfc_scans")
        waitFor { app.iapDataStore.getPurchaseState().value.collectNfcScans }
        val paid = start()
        assertEquals("collect scans", paid.nfc.viewModel.scanMode.value)
        paid.tag(tagId(0x02))
        AppHost.settle(3)
        assertTrue(AppHost.texts(paid.get()).toString(), AppHost.texts(paid.get()).contains("02"))
        paid.tag(tagId(0x03))
        paid.tag(tagId(0x04))
        assertEquals(listOf("02", "03", "04"), paid.nfc.viewModel.scans.value)
        assertFalse(paid.nfc.isFinishing)

        // A row's delete icon drops that scan; "Save in clipboard" hands the list to the keyboard and closes.
        AppHost.settle(3)
        val row = laidOut(paid.get()).semanticsOwner.getAllSemanticsNodes(true).first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "03" }.parent!!
        row.children.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.settle(3)
        assertEquals(listOf("02", "04"), paid.nfc.viewModel.scans.value)
        laidOut(paid.get())
        AppHost.click(paid.get(), "Save in clipboard")
        assertEquals(listOf("02", "04"), sentScans())
        assertTrue(paid.nfc.isFinishing)
    }

    /** In landscape: with the options hidden the screen's chains hold only what it places (an unplaced ref failed the solver). */
    @Test
    @Config(qualifiers = "land")
    fun showsTheNoNfcDialogWithoutAnAdapter() {
        start()
        assertEquals(app.getString(R.string.nfc_not_supported_message), dialogText(android.R.id.message))
    }

    @Test
    fun disabledNfcDialogOpensTheNfcSettings() {
        nfc(false)
        val activity = start().get()
        assertEquals(app.getString(R.string.nfc_disabled_message), dialogText(android.R.id.message))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(1)
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
