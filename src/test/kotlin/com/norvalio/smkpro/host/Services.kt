package com.norvalio.smkpro.host

import android.app.Service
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
