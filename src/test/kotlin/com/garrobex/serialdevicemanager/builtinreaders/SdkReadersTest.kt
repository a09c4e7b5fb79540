package com.garrobex.serialdevicemanager.builtinreaders

import android.preference.PreferenceManager
import app.config.DeviceManagerHolder
import barcode.BarcodeEngine
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.app
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.startOn
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.waitKeyboard
import com.uhf.api.cls.Reader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scanner.ScanOptions
import uhf.UhfEngine
import uhf.UhfReader

/**
 * Built-in readers driven through their vendor SDK (played by the stand-ins in stubs/): the LFR engines of
 * the SG7100 pistol and the SG8108 UHF reader. The trigger (SdmHandler.sendInventoryScanBuiltIn, as the iTag button and
 * the device manager screen send it) makes the SDK read; what it reads reaches the keyboard broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class SdkReadersTest {
    @Test
    fun sg7100UhfEpcInTheChosenFormatAndBarcode() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("built_in_pref_epc_post", ScanOptions.outputFormats[2]).commit()
        val manager = startOn("SG7100")!!
        assertEquals(listOf(9, 10), listOf(manager.getReaderType(0), manager.getReaderType(1)))
        synchronized(UhfEngine.tagsInField) { UhfEngine.tagsInField.add("534737313030") }
        DeviceManagerHolder.getInstance().sendInventoryScanBuiltIn(9)
        assertEquals(listOf("SG7100"), waitKeyboard(1))          // the EPC posted as ASCII, as chosen
        BarcodeEngine.barcode = "LFR-0042"
        DeviceManagerHolder.getInstance().sendInventoryScanBuiltIn(10)
        assertEquals(listOf("SG7100", "LFR-0042"), waitKeyboard(2))
    }

    @Test
    fun sg8108UhfInventory() {
        val manager = startOn("SG8108")!!
        assertEquals(11, manager.getReaderType(0))
        synchronized(UhfReader.tagsInField) {
            UhfReader.tagsInField.add(Reader.TAGINFO().apply { EpcId = byteArrayOf(0x30, 0x08, 0x33, 0xB2.toByte()); RSSI = -50 })
        }
        DeviceManagerHolder.getInstance().sendInventoryScanBuiltIn(11)
        assertEquals(listOf("300833B2"), waitKeyboard(1))
    }
}
