package com.norvalio.smkpro.host

import android.app.Service
import app.config.IntentListener
import android.content.ComponentName
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Creates [cls] and hands its real binder to whoever binds it (Robolectric hands bindService nothing otherwise). */
fun <T : Service> bindRealService(cls: Class<T>): T {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.setupService(cls)
    val component = ComponentName(app, cls)
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(component), component, service.onBind(Intent(app, cls)))
    return service
}

/** The keyboard's side of the SDM (the listener SdmHandler.open takes): keeps the intents it is handed. */
class KeyboardSide : IntentListener {
    val sent = mutableListOf<Intent>()
    override fun onIntent(intent: Intent) { sent += intent }
    override fun onNotify(label: String?, code: Int, code1: Int, code2: Int, code3: Int, ref: Any?) {}
    override fun onEvent(evt: String?, code: Int) {}
}
