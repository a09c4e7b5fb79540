package com.norvalio.smkpro.nfc

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.currentComposer
import theme.AppTheme

/**
 * Edits the text that the card emulation (services/NfcEmulatorService) serves to a reader: ShareNdefScreen
 * stores it in the preferences file "ndef_data" under "text".
 */
class ShareNdefActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                ShareNdefScreenKt.ShareNdefScreen(currentComposer, 0)
            }
        }
    }
}
