package com.garrobex.serialdevicemanager.builtinreaders

import com.norvalio.smkpro.host.readySdm
import com.norvalio.smkpro.host.bindRealService
import android.app.Application
import app.config.DeviceManagerHolder
import app.sdm.SdmManager
import com.norvalio.smkpro.host.waitFor
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

/** The built-in readers' start: the handheld's model (ShadowBuild), then the start command (SdmManager.init -> SdmHandler.open). */
object BuiltInReaderHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the SDM on [model]; returns the manager once open has made it (null for a model with no built-in reader). */
    fun startOn(model: String): BuiltInReaderManager? {
        // the SDM is a process-wide singleton: a test after another drops the readers of the test before (their app is gone)
        val before = DeviceManagerHolder.getInstance().builtInReaderManager
        ReflectionHelpers.setField(DeviceManagerHolder.getInstance(), "builtInReaders", null)
        ShadowBuild.setModel(model)
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        readySdm()
        bindRealService(SeuicKeyService::class.java)   // the Seuic reader binds its key service
        SdmManager.getInstance(app)!!.init()
        if (!DeviceManagerHolder.getInstance().isReady()) return null
        waitFor { DeviceManagerHolder.getInstance().builtInReaderManager.let { it != null && it !== before } }
        return DeviceManagerHolder.getInstance().builtInReaderManager
    }

    /** Lets the main looper run (its clock in 50 ms steps: readers post delayed work) until the keyboard got [count] texts. */
    fun waitKeyboard(count: Int = 1): List<String?> {
        val end = System.currentTimeMillis() + 5000
        while (keyboard().size < count && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        return keyboard()
    }

    /** The texts the keyboard got (IME_BROADCAST_SEND_STRING), in order. */
    fun keyboard(): List<String?> = shadowOf(app).broadcastIntents
        .filter { it.action == "com.norvalio.smkpro.action.IME_BROADCAST_SEND_STRING" }
        .map { it.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA") }
}
