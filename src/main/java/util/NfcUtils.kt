@file:JvmName("NfcUtils")

package util

import android.content.Context
import android.nfc.NfcAdapter

/** True when the device has NFC and it is switched on. */
fun isNFCEnabled(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
