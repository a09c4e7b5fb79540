/*
 * Runs an NFC scanning screen that reads either a tag's ID as uppercase hex or the text of its
 * NDEF records. Each result is either collected in MainViewModel or broadcast to this app's
 * package, after which the screen closes. onCreate registers an adapter-state receiver, builds a
 * single-top PendingIntent and sets up the Compose NFCScreen. onResume and onPause start and stop
 * foreground dispatch through NfcForegroundHelper, so tags scanned while the screen is open arrive
 * through onNewIntent. handleNfcIntent picks its path from the view model's scanType and scanMode
 * strings.
 */
package com.norvalio.smkpro.nfc

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.norvalio.smkpro.R
import theme.AppTheme
import util.isNFCEnabled
import java.math.BigInteger
import java.util.Locale
import kotlin.experimental.and

class NFCActivity : InjectableNfcActivity() {
    /**
     * Used as the log tag by bytesToHex; readRecordText and handleNfcIntent log under the literal
     * "NFC Activity" instead.
     */
    private val logTag: String = this::class.java.simpleName
    private lateinit var nfcViewModel: NfcViewModel
    private var techFilters: Array<IntentFilter>? = null
    private var pendingIntent: PendingIntent? = null

    /**
     * Lazy so the adapter is looked up only when getNfcAdapter is first called in onCreate, after
     * the activity is attached to its context; getDefaultAdapter gives null on devices without
     * NFC.
     */
    private val nfcAdapterLazy = lazy { NfcAdapter.getDefaultAdapter(this) }

    // Built before the intent filters are prepared, so it receives null filters here
    private var nfcForegroundHelper = NfcForegroundHelper(this, techFilters)

    /**
     * Handles only the three NFC discovery actions; any other intent is ignored.
     */
    private fun handleNfcIntent(intent: Intent) {
        val action = intent.action
        if (action == NfcAdapter.ACTION_TAG_DISCOVERED ||
            action == NfcAdapter.ACTION_TECH_DISCOVERED ||
            action == NfcAdapter.ACTION_NDEF_DISCOVERED
        ) {
            // In "ID" mode the NDEF contents are never read, and handleTagData decides whether to
            // collect or to broadcast and finish.
            if (viewModel.scanType.value == "ID") {
                val byteId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
                if (byteId != null) {
                    // Always in hex format. No need to convert from dec to hex
                    val uid = bytesToHex(byteId)
                    if (uid != null) handleTagData(uid)
                }
            } else {
                val rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                val ndefMessages: MutableList<NdefMessage> = mutableListOf<NdefMessage>()

                // With no NDEF messages the user gets a toast and the activity stays open for
                // another scan, in either scan mode.
                if (rawMessages == null) {
                    Toast
                        .makeText(
                            this@NFCActivity.applicationContext,
                            getString(R.string.no_ndef_message), Toast.LENGTH_SHORT
                        )
                        .show()
                    return
                } else {
                    for (i in rawMessages.indices) {
                        ndefMessages.add(i, rawMessages[i] as NdefMessage)
                    }
                }

                for (msg in ndefMessages) {
                    // Convert each message to a NdefRecord array
                    val records = msg.records

                    // Handle the content of each NdefRecord
                    for (r in records) {
                        // In collect mode, records with an empty payload are skipped, so they
                        // never reach the scan list.
                        if (viewModel.scanMode.value == "collect scans") {
                            val result = r.payload!!
                            if (result.isNotEmpty()) {
                                // Returning Payload text from function readRecordText
                                val string = readRecordText(r)
                                viewModel.addScan(string)
                            } else {
                                Log.i("NFC Activity", "payload is Empty")
                            }
                        } else {
                            // Handle single scan
                            val string = readRecordText(r)
                            // Single-scan mode broadcasts once per record, so a tag with three
                            // text records sends three separate one-item broadcasts before the
                            // activity finishes.
                            broadcastScans(listOf(string))
                        }
                    }
                }
                // Single-scan mode finishes after broadcasting
                if (viewModel.scanMode.value != "collect scans") {
                    finish()
                }
            }
        }
    }

    /**
     * Restricting the intent to packageName means only receivers in this app's own package get the
     * scan list, which travels as a String array under the EVENT_NFC_KEY_EXTRA key.
     */
    private fun broadcastScans(scanList: List<String>) {
        val actionIntent = Intent("com.norvalio.smkpro.action.ACTION_NFC_SCAN")
        actionIntent.setPackage(packageName)
        actionIntent.putExtra(
            "com.norvalio.smkpro.action.EVENT_NFC_KEY_EXTRA",
            scanList.toTypedArray<String>()
        )
        sendBroadcast(actionIntent)
    }

    private fun getNfcAdapter() = nfcAdapterLazy.value

    /**
     * Shared by the ID path: collect mode keeps the activity open and appends, while any other
     * mode sends a one-item broadcast and closes.
     */
    fun handleTagData(data: String) {
        if (viewModel.scanMode.value == "collect scans") {
            viewModel.addScan(data)
        } else {
            broadcastScans(listOf(data))
            finish()
        }
    }

    /**
     * Scoped to this activity by viewModels(), so the scan list, mode and type survive
     * configuration changes.
     */
    val viewModel: MainViewModel by viewModels()

    private val adapterStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) {
                // A missing state extra defaults to STATE_OFF, which turns collecting off; states
                // other than the four listed leave the flag unchanged.
                val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)
                when (state) {
                    NfcAdapter.STATE_OFF -> viewModel.setCollecting(false)
                    NfcAdapter.STATE_TURNING_ON -> viewModel.setCollecting(true)
                    NfcAdapter.STATE_ON -> viewModel.setCollecting(true)
                    NfcAdapter.STATE_TURNING_OFF -> viewModel.setCollecting(false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the UI is built so adapter changes while the screen is open toggle the
        // scan options shown.
        val filter = IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)

        // Android 13+ requires an explicit export flag for runtime receivers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                adapterStateReceiver,
                filter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(adapterStateReceiver, filter)
        }

        nfcViewModel = ViewModelProvider(this).get(NfcViewModel::class.java)
        // The adapter may be null on devices without NFC; the helper receives it as is.
        nfcForegroundHelper.setAdapter(getNfcAdapter());

        // FLAG_SINGLE_TOP makes tag dispatch deliver to this running instance through onNewIntent
        // instead of starting a new activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            pendingIntent = PendingIntent.getActivity(
                this, 0,
                Intent(this, this::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
            )
        } else {
            // The NFC service adds the tag extras to this intent when it fires, which needs a
            // mutable PendingIntent.
            pendingIntent = PendingIntent.getActivity(
                this, 0,
                Intent(this, this::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE
            )
        }

        // Intent filters used for foreground dispatch
        techFilters = nfcForegroundHelper.prepareIntentFilters();

        // Sets the starting value from the current NFC setting; after this the adapter-state
        // receiver keeps it updated.
        viewModel.setCollecting(
            isNFCEnabled(context = this@NFCActivity)
        )

        setContent {
            AppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // collecting controls whether scan options appear, and
                    // purchaseState.isPurchased controls whether the collect-scans button is
                    // offered.
                    val collecting = viewModel.collecting.collectAsState()
                    val scans by viewModel.scans.collectAsState()
                    val purchaseState by viewModel.purchaseState.collectAsStateWithLifecycle()
                    // The finish callback broadcasts the scan list as last read by this
                    // composition and then closes, so collected scans leave only through this
                    // button.
                    NFCScreen(
                        showScanOptions = collecting.value,
                        showCollectScanButton = purchaseState.isPurchased,
                        scanList = scans,
                        scanModeChanged = {
                            viewModel.setScanMode(it)
                        },
                        scanReadMode = {
                            viewModel.setScanType(it)
                        },
                        finish = {
                            broadcastScans(scans)
                            finish()
                        },
                        onDelete = { viewModel.removeScan(it) },
                        onBuyCollectScan = { viewModel.sendPurchaseBroadcast() },
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; leaving the receiver registered would leak this
        // activity.
        unregisterReceiver(adapterStateReceiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this tag rather than the one
        // that launched the activity.
        setIntent(intent)
        handleNfcIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch must be disabled before the activity leaves the foreground, so it is
        // stopped here and restarted in onResume.
        nfcForegroundHelper.stopForegroundDispatch();
    }

    override fun onResume() {
        super.onResume()
        // Handling NFC signals while activity is open
        nfcForegroundHelper.startForegroundDispatch(pendingIntent);
    }

    /**
     * BigInteger(1, bytes) reads the array as an unsigned big-endian number, which drops leading
     * zero bytes, so padStart restores two hex digits per byte: [0x00, 0x0F] gives 15, then "F",
     * then "000F", and [0x04, 0xA1] gives "04A1". The binary and decimal forms are built only for
     * the debug log.
     */
    fun bytesToHex(inarray: ByteArray): String {
        val bn = BigInteger(1, inarray)
        val bin: String = bn.toString(2)
        val dec: String = bn.toString(10)
        val hex: String = bn.toString(16).uppercase(Locale.ROOT).padStart(inarray.size * 2, '0')
        Log.d(logTag, "ByteArrayToHexString binary = $bin")
        Log.d(logTag, "ByteArrayToHexString hex = $hex")
        Log.d(logTag, "ByteArrayToHexString dec = $dec")
        return hex
    }

    /*
    Reads the text of an NdefRecord
    * */
    fun readRecordText(ndefRecord: NdefRecord): String {
        // (NDefRecord.TNF_WELL_KNOWN == tnf) and (NDefRecord.RTD_TEXT == type)
        // code for well known message
        if (ndefRecord.tnf == NdefRecord.TNF_WELL_KNOWN.toShort()) {
            // This prints "NDEF: TNF_WELL_KNOWN" debug message
            Log.i("NFC Activity", "NDEF: TNF_WELL_KNOWN")
            // Only a well-known record whose type is the single byte 'T' is parsed as a text
            // record; other well-known types such as URIs fall through to a raw UTF-8 decode of
            // the payload.
            if (ndefRecord.type.contentEquals(byteArrayOf('T'.code.toByte()))) {
                Log.i("NFC Activity", "NDEF type:T Text")
                val payload = ndefRecord.payload
                /*
                 * payload[0] contains the "Status Byte Encodings" field, per the
                 * NFC Forum "Text Record Type Definition" section 3.2.1.
                 *
                 * bit7 is the Text Encoding Field.
                 *
                 * if (Bit_7 == 0): The text is encoded in UTF-8 if (Bit_7 == 1):
                 * The text is encoded in UTF16
                 *
                 * Bit_6 is reserved for future use and must be set to zero.
                 *
                 * Bits 5 to 0 are the length of the IANA language code.
                 */
                if (payload!!.isEmpty() || (payload[0] and 0x3F.toByte()) + 1 > payload.size) {
                    // Guards the fixed layout: if the language length from the low six bits plus
                    // the status byte runs past the payload, for example status 0x05 in a 4-byte
                    // payload (5 + 1 = 6 > 4), the whole payload is decoded raw instead.
                    return payload.decodeToString()
                }
                // Bit 7 of the status byte chooses the charset, so 0x02 means UTF-8 and 0x82 means
                // UTF-16.
                val textEncoding = if ((payload!![0] and 0x80.toByte()) == 0.toByte()) Charsets.UTF_8 else Charsets.UTF_16 // Get the Text Encoding
                val languageCodeLength = (payload[0] and 0x3F.toByte()).toByte() // Get the Language Code, e.g. "en"
                val languageCode = String(
                    payload,
                    1,
                    languageCodeLength.toInt(),
                    Charsets.US_ASCII
                )
                // The text starts after the status byte and the language code. For a payload of
                // 0x02 followed by "enHello" (8 bytes), the language code is "en" and the text
                // runs from offset 3 for 8 - 1 - 2 = 5 bytes, giving "Hello".
                val payloadText = String(
                    payload,
                    languageCodeLength + 1,
                    payload.size - 1 - languageCodeLength,
                    textEncoding
                )
                // This prints record text to logcat under tag "NFC Activity"
                Log.i("NFC Activity", "languageCode: " + languageCode + ", payloadText: " + payloadText)
                // Only the text is returned; the language code is logged and then dropped.
                return payloadText
            }
            return ndefRecord.payload.decodeToString()
        } else {
            // All other types of NDEF records are decoded as plain text
            return ndefRecord.payload.decodeToString()
        }
    }
}
