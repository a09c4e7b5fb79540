package com.garrobex.serialdevicemanager.builtinreaders

import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.app
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderHost.startOn
import android.app.AlarmManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** Model selection: Build.MODEL picks the readers, by substring, each in its fixed slot. */
@RunWith(RobolectricTestRunner::class)
class ModelSelectionTest {
    @Test
    fun anUnlistedModelStartsNone() {
        assertNull(startOn("Pixel 7"))
        assertEquals(0, BuiltInReaderManager(app).activeReaderCount)
    }

    @Test
    fun aModelNameHoldingTwoListedNamesStartsBothInSlotOrder() {
        ShadowBuild.setModel("TC75-CipherLab RS30")
        val manager = BuiltInReaderManager(app)
        assertEquals(2, manager.activeReaderCount)
        assertEquals(listOf(1, 7), listOf(manager.getReaderType(0), manager.getReaderType(1)))
        // with a reader active, its battery check is scheduled every 15 minutes
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval)
        assertEquals(BatteryLevelTimerBroadcastReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun variantModelsAndReadersWithoutDataPath() {
        fun typesOn(model: String): List<Int> {
            ShadowBuild.setModel(model)
            val manager = BuiltInReaderManager(app)
            return (0 until manager.activeReaderCount).map { manager.getReaderType(it) }
        }
        assertEquals(listOf(14, 15), typesOn("C5100"))            // the LFR1102 pair under the C5100's types
        assertEquals(listOf(16, 17), typesOn("ax6753_66_sh_n"))   // the SG8108 pair under the AX6753's types
        assertEquals(listOf(4), typesOn("H450"))                  // active, though it reads nothing
        assertEquals(emptyList<Int>(), typesOn("XC1003"))         // its reader never becomes active
    }
}
