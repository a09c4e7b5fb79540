package com.garrobex.serialdevicemanager.builtinreaders

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.DeviceManagerHolder
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.app
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.waitKeyboard
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.startOn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager
import device.scanner.IScannerService

/**
 * Built-in readers whose device hands scans over as broadcasts (DataWedge, device.common.USERMSG, device.scanner.USERMSG, CipherLab,
 * com.rfid.SCAN, Seuic, the Trimble RFID service). On the model's ShadowBuild, the start command starts the reader and a
 * scan its device announces reaches the keyboard broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastReadersTest {
    private fun scanReachesKeyboard(text: String) {
        assertEquals(listOf(text), waitKeyboard())
    }

    @Test
    fun tc75DataWedgeScan() {
        assertEquals(7, startOn("TC75")!!.getReaderType(0))
        app.sendBroadcast(Intent("TC75-barcode-scan").putExtra("com.symbol.datawedge.data_string", "4006381333931"))
        scanReachesKeyboard("4006381333931")
    }

    @Test
    fun janamXg200UserMessage() {
        assertEquals(JanamXg200Reader.TYPE, startOn("XG200")!!.getReaderType(0))
        device.sdk.ScanManager.decoded = "XG200-0042"
        app.sendBroadcast(Intent("device.common.USERMSG"))
        scanReachesKeyboard("XG200-0042")
    }

    @Test
    fun janamXg3ScannerServiceResult() {
        // the XG3's scanner service, as the device's ServiceManager holds it
        ShadowServiceManager.addBinderService("ScannerService", IScannerService::class.java, object : IScannerService.Stub() {})
        assertEquals(JanamXg3Reader.TYPE, startOn("XG3")!!.getReaderType(0))
        IScannerService.Stub.decoded = "XG3-0815"
        app.sendBroadcast(Intent("device.scanner.USERMSG"))
        scanReachesKeyboard("XG3-0815")
    }

    @Test
    fun cipherLabRs30PassesDataToTheApp() {
        assertEquals(1, startOn("CipherLab RS30")!!.getReaderType(0))
        app.sendBroadcast(Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", "RS30-77"))
        scanReachesKeyboard("RS30-77")
    }

    @Test
    fun sg8108BarcodeOnTriggerComesAsRfidScan() {
        val manager = startOn("SG8108")!!
        assertEquals(listOf(11, 12), listOf(manager.getReaderType(0), manager.getReaderType(1)))
        TriggerController.barcode = "SG-5901234123457"
        DeviceManagerHolder.getInstance().sendInventoryScanBuiltIn(12)   // the trigger of the barcode reader
        scanReachesKeyboard("SG-5901234123457")
    }

    @Test
    fun seuicPdt90pCode() {
        assertEquals(5, startOn("PDT-90P")!!.getReaderType(0))
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("seuic.android.scanner.code_sdm").putExtra("code", "SEUIC-1"))
        scanReachesKeyboard("SEUIC-1")
    }

    @Test
    fun trimbleT41TagScannedAfterTheTrigger() {
        assertEquals(2, startOn("Juno_T41")!!.getReaderType(0))
        DeviceManagerHolder.getInstance().sendInventoryScanBuiltIn(2)
        app.sendBroadcast(Intent("com.sdgsystems.android.rfid.RFID_TAG_SCANNED").putExtra("com.sdgsystems.android.rfid.FIELD_ID", "E2801160600002"))
        scanReachesKeyboard("E2801160600002")
    }
}
