package com.norvalio.smkpro

import com.norvalio.smkpro.host.readySdm
import android.content.Context
import com.garrobex.serialdevicemanager.DeviceManagerActivity
import org.robolectric.Robolectric
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.norvalio.smkpro.host.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** K3: the main screen's keyboard tile, purchased-features list and device-manager button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp") // the whole list, launch button included, on one screen
class MainScreenTest {
    @After
    fun closeActivities() = AppHost.closeAll()

    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun onboardingDone() {
        runBlocking { app.dataStore.setBoardingCompleted(true) }
    }

    private fun enableKeyboard(current: Boolean) {
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val ime = InputMethodInfo(app.packageName, "com.norvalio.smkpro.services.SmkProKeyboardIME", "SMK Pro", null)
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(ime))
        if (current) {
            Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.id)
        }
    }

    @Test
    fun tileAsksToEnableTheKeyboardWhenItIsNotEnabled() {
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        AppHost.click(activity, "Activate keyboard")
        assertTrue(AppHost.texts(activity).contains("Enable the SMK Pro keyboard in the input method settings first."))
        AppHost.click(activity, "Open settings")
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun tileOpensNoDialogWhenTheKeyboardIsEnabled() {
        enableKeyboard(current = false)
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        AppHost.click(activity, "Activate keyboard")
        assertFalse(AppHost.texts(activity).contains("Open settings"))
    }

    @Test
    fun eachBottomBarTabReachesItsScreen() {
        val activity = AppHost.startActivity(AppHost.launcherIntent(), rounds = 6).get()
        for ((tab, shows) in listOf("Go Pro" to "Buy", "Settings" to "Share NDEF text", "About" to "Send logs", "Home" to "Activate keyboard")) {
            AppHost.click(activity, tab, rounds = 8)
            assertTrue(tab + ": " + AppHost.texts(activity), AppHost.texts(activity).contains(shows))
        }
    }

    @Test
    fun featuresListShowsTheStoredPurchaseState() {
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        val texts = AppHost.texts(activity)
        val stored = app.iapDataStore.state.value
        fun status(bought: Boolean) = if (bought) " purchased" else " not purchased yet"
        // each feature's label is followed by its stored status
        assertEquals(texts.toString(), status(stored.export_scan_list), texts[texts.indexOf("EXPORT SCAN LIST") + 1])
        assertEquals(status(stored.s3_scale), texts[texts.indexOf("S3 SCALE HEAD_SUPPORT") + 1])
    }

    @Test
    fun launchButtonOpensTheDeviceManagerOnceTheKeyboardIsTheCurrentOne() {
        enableKeyboard(current = true)
        // the engine binds its BLE and SPP services: Robolectric hands out the binders of the real ones
        readySdm()
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        assertFalse(AppHost.texts(activity).any { it.contains("Select the SMK Pro keyboard first") })
        AppHost.click(activity, "Launch device manager")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DeviceManagerActivity::class.java.name, started.component!!.className)
        // the device manager's screen opens from that intent, its device list in place
        val manager = AppHost.startActivity(started, rounds = 4).get()
        assertNotNull(manager.findViewById<android.widget.ListView>(ui.ViewResourceIds.DEVICE_LIST_VIEW))
    }
}
