/*
 * Application class that, when created, runs app setup, initializes EmojiCompat, installs a log
 * sink writing to the path from filePathProvider, and starts background work. One coroutine copies
 * each stored keyboard index into keyboardLanguage so observers can read the current language as a
 * flow. Another reads the saved interface language tag on the IO dispatcher and applies it as the
 * app locale on the main thread. setKeyboardLanguage writes a new index through the same dataStore
 * that the collector reads.
 */
package com.norvalio.smkpro

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.emoji2.text.EmojiCompat
import app.di.BaseApplication
import emoji.EmojiConfig
import providers.FilesPathProvider
import iap.store.IapDataStoreRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogHub
import logsink.LogSink
import logsink.LogSinkSet
import app.pref.DataStoreRepository
import app.purchase.PurchaseRepository
import setup.AppSetup

class App : BaseApplication() {
    @Inject
    lateinit var dataStore: DataStoreRepository
    @Inject
    lateinit var iapDataStore: IapDataStoreRepository
    @Inject
    lateinit var filePathProvider: FilesPathProvider
    @Inject
    lateinit var settings: PurchaseRepository

    /**
     * SupervisorJob keeps a failure in one launched collector from cancelling the others; with no
     * dispatcher given, launches run on Dispatchers.Default.
     */
    val scope = CoroutineScope(SupervisorJob())
    /**
     * Holds 0 until the first value from getCurrentKeyboardFlow arrives.
     */
    val keyboardLanguage: MutableStateFlow<Int> = MutableStateFlow(0)

    override fun onCreate() {
        super.onCreate()
        AppSetup.initialize(this)
        initEmojiCompat()
        applyFilePath()
        scope.launch {
            // keyboardLanguage mirrors every value of getCurrentKeyboardFlow.
            dataStore.getCurrentKeyboardFlow().collect {
                keyboardLanguage.value = it
            }
        }
        scope.launch {
            iapDataStore.state.collect {
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            val langTag = dataStore.getSelectedInterfaceLanguage()
            // The tag is read off the main thread, and updateAppLanguage then switches to Main
            // before changing the locale.
            updateAppLanguage(this@App, langTag)
        }
    }

    /**
     * Stores the keyboard language index; keyboardLanguage holds it when this returns (the keyboard
     * rebuilds its layout from keyboardLanguage).
     */
    suspend fun setKeyboardLanguage(index: Int) {
        dataStore.setCurrentKeyboard(index)
        keyboardLanguage.value = index
    }

    suspend fun updateAppLanguage(context: Context, languageTag: String) {
        withContext(Dispatchers.Main) {
            // forLanguageTags accepts a comma-separated list, so "en-US,fr" gives a two-locale
            // list in that priority order.
            val locale = LocaleListCompat.forLanguageTags(languageTag)
            AppCompatDelegate.setApplicationLocales(locale)
        }
    }

    private fun initEmojiCompat() {
        EmojiCompat.init(EmojiConfig(this))
    }

    private fun applyFilePath() {
        val path = filePathProvider.appLogPath()
        LogHub.install(
            LogSinkSet.of(
                LogSink.Builder().apply {
                    setLevel(4)
                    setPath(path)
                }.build()
            )
        )
    }
}
