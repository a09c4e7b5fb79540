package com.garrobex.serialdevicemanager.builtinreaders

import android.content.Intent
import android.os.Looper
import app.config.CallbackSender
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import barcode.BarcodeEngine
import uhf.UhfEngine

@RunWith(RobolectricTestRunner::class)
class BuiltInReaderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun nothingPostedYet() {
        CallbackSender.getInstance().posted.clear()
    }

    @Test
    fun aTc75StartsItsReaderAndItsDataWedgeScanIsPosted() {
        ShadowBuild.setModel("TC75")
        val manager = BuiltInReaderManager(context)
        assertEquals(1, manager.activeReaderCount)
        assertEquals(7, manager.getReaderType(0))

        val scan = Intent("TC75-barcode-scan").putExtra("com.symbol.datawedge.data_string", "4006381333931")
        context.sendBroadcast(scan)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("7:4006381333931"), CallbackSender.getInstance().posted)
    }

    @Test
    fun aModelNotListedStartsNoReader() {
        ShadowBuild.setModel("Pixel 7")
        assertEquals(0, BuiltInReaderManager(context).activeReaderCount)
    }

    @Test
    fun anSg7100StartsItsUhfAndBarcodeEnginesTakesTheirScansAndANewPower() {
        ShadowBuild.setModel("SG7100")
        val manager = BuiltInReaderManager(context)
        assertEquals(2, manager.activeReaderCount)
        assertEquals(9, manager.getReaderType(0))
        assertEquals(10, manager.getReaderType(1))

        BarcodeEngine.barcode = "LFR-0042"
        manager.startTriggerScan(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("10:LFR-0042"), CallbackSender.getInstance().posted)

        // the power set on the settings screen reaches the UHF engine, kept within 0..30
        manager.setReaderValue(0, 45)
        assertEquals(30, UhfEngine.getInstance().outputPower.toInt())
    }
}

