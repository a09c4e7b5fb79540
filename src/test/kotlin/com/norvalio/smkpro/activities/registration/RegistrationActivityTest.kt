package com.norvalio.smkpro.activities.registration

import com.norvalio.smkpro.host.readySdm
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.bluetoothutil.BluetoothUtils
import app.sdm.SdmManager
import com.norvalio.smkpro.App
import com.norvalio.smkpro.R
import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.host.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** K6: RegistrationActivity shows the device id and hands the key to the SDM's licence check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class RegistrationActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @After
    fun close() = AppHost.closeAll()

    @Test
    fun keysOfTheWrongFormAndMadeUpKeysAreRefused() {
        // before the device manager that checks the key runs, a dialog says so; OK closes it
        AppHost.startActivity(Intent(app, RegistrationActivity::class.java)).get().let {
            assertTrue(AppHost.texts(it).contains(it.getString(R.string.registration_no_sdm_title)))
            AppHost.click(it, it.getString(R.string.ok))
            assertFalse(AppHost.texts(it).contains(it.getString(R.string.registration_no_sdm_title)))
        }
        readySdm()
        SdmManager.getInstance(app)!!.init()
        // the activation runs only with a network that reaches the internet
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)

        val activity = AppHost.startActivity(Intent(app, RegistrationActivity::class.java)).get()
        assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).contains("Your device ID"))
        // the copy icon puts the device id that the check uses on the clipboard
        AppHost.click(activity, "Copy")
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals(BluetoothUtils.detectDeviceId(app), clipboard.primaryClip!!.getItemAt(0).text.toString())

        for (key in listOf("1234-ABCD", "0123-4567-89AB-CDEF")) {
            AppHost.type(activity, key)
            AppHost.click(activity, "Activate")
            assertTrue(key + ": " + AppHost.texts(activity), AppHost.texts(activity).contains("Invalid registration key"))
        }
        waitFor { runBlocking { app.dataStore.registrationTypeFlow().first() } == 0 }
        assertEquals("", runBlocking { app.dataStore.getRegKeyFlow().first() })
    }
}
