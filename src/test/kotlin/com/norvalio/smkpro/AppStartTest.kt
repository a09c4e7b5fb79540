package com.norvalio.smkpro

import com.norvalio.smkpro.host.AppHost
import com.norvalio.smkpro.presentation.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** K1/K2: the app starts through its launcher activity; finishing onboarding is stored. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun closeActivities() = AppHost.closeAll()

    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun launcherStartsMainActivityOnTheFirstOnboardingPage() {
        val intent = AppHost.launcherIntent()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val texts = AppHost.texts(AppHost.startActivity(intent).get())
        assertTrue(texts.toString(), texts.contains("A scanning keyboard"))
        assertTrue(texts.contains("Skip"))
        assertFalse("no bottom bar on onboarding", texts.contains("Home"))
    }

    @Test
    fun finishingOnboardingIsStoredAndTheNextStartShowsMain() {
        val first = AppHost.startActivity(AppHost.launcherIntent())
        AppHost.click(first.get(), "Next")
        AppHost.click(first.get(), "Next")
        // the main screen pulses and animates endlessly: a few frames are enough to read it
        AppHost.click(first.get(), "Let's Start", rounds = 4)
        assertTrue(runBlocking { app.dataStore.getBoardingCompletedFlow().first() })
        first.pause().stop().destroy()

        val texts = AppHost.texts(AppHost.startActivity(AppHost.launcherIntent(), rounds = 6).get())
        assertTrue(texts.toString(), texts.contains("Activate keyboard"))
        assertFalse(texts.contains("Skip"))
    }

    @Test
    fun statusBarFollowsTheOnboardingPageColour() {
        val activity = AppHost.startActivity(AppHost.launcherIntent()).get()
        assertEquals(0xFF00629A.toInt(), activity.window.statusBarColor)
        AppHost.click(activity, "Next")
        assertEquals(0xFF6A4C93.toInt(), activity.window.statusBarColor)
    }
}
