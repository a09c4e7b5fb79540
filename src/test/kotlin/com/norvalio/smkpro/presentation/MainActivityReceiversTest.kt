package com.norvalio.smkpro.presentation

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import app.purchase.PurchaseRepository
import com.android.billingclient.api.BillingClient
import com.garrobex.smkiap.MakePurchaseViewModel
import com.norvalio.smkpro.App
import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.host.waitFor
import com.norvalio.smkpro.presentation.iap.IapRemoteActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** K1: MainActivity's two receivers, registered in onCreate, through the app's own DI (app/inject managers). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class MainActivityReceiversTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun unpaid() = BillingClient.resetForTest()

    @After
    fun closeActivities() = AppHost.closeAll()

    @Test
    fun purchaseBroadcastOpensIapRemoteActivityWhichListsTheProductsUnpaid() {
        AppHost.startActivity(AppHost.launcherIntent())
        app.sendBroadcast(
            Intent("com.norvalio.smkpro.action.ACTION_IME_BROADCAST_PURCHASED").setPackage(app.packageName)
                .putExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA", "sdm")
        )
        AppHost.settle(2)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(IapRemoteActivity::class.java.name, opened.component!!.className)
        assertEquals("sdm", opened.getStringExtra("com.norvalio.smkpro.action.EVENT_KEY_EXTRA"))

        val shop = AppHost.startActivity(opened).get() as IapRemoteActivity
        val model = ViewModelProvider(shop)[MakePurchaseViewModel::class.java]
        waitFor { model.productList.value.size == PurchaseRepository.productIds.size }
        assertTrue(model.productList.value.none { it.isPurchased })
        AppHost.settle(5)
        val texts = AppHost.texts(shop)
        // the stand-in titles each product by its id; its card offers Buy
        assertTrue(texts.toString(), texts.contains(PurchaseRepository.productIds.first()) && texts.contains("Buy"))
    }

    @Test
    fun inputMethodChangeRefreshesWhetherTheKeyboardIsTheCurrentOne() {
        runBlocking { app.dataStore.setBoardingCompleted(true) }
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val ime = InputMethodInfo(app.packageName, "com.norvalio.smkpro.services.SmkProKeyboardIME", "SMK Pro", null)
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(ime))
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        assertTrue(AppHost.texts(activity).any { it.contains("Select the SMK Pro keyboard first") })

        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.id)
        app.sendBroadcast(Intent(Intent.ACTION_INPUT_METHOD_CHANGED))
        AppHost.settle(4)
        assertFalse(AppHost.texts(activity).any { it.contains("Select the SMK Pro keyboard first") })
    }
}
