/*
 * Mirrors a set of boolean feature flags kept in a Preferences DataStore into two observable
 * forms: an IapSettings snapshot and a list of BleCommand strings for the flags that are on. The
 * constructor starts two independent collectors of dataStore.data in the given scope, one building
 * the command list and one building the settings. Each setter edits one key, and the change
 * reaches readers only when dataStore.data emits again to both collectors, so it shows up
 * asynchronously rather than on return. Until the first emission, state holds a default
 * IapSettings and scanList an empty list.
 */
package iap.store

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import app.purchase.BleCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Both collectors run in applicationScope, so they live as long as that scope; this class never
 * cancels them.
 */
class IapDataStoreRepository(
    private val context: Context,
    private val dataStore: DataStore<Preferences>,
    private val applicationScope: CoroutineScope,
) {

    /**
     * The quoted strings are the names stored on disk. If one changes, values saved under the old
     * name are not found under the new one, so that flag reads as absent and therefore false.
     */
    private val KEY_TRIGGER_INTERNAL_READER =
        booleanPreferencesKey("key_trigger_internal_reader")

    private val KEY_MORE_SUPPORTED_SCANNERS =
        booleanPreferencesKey("key_more_supported_scanners_1")

    private val KEY_ENABLE_DATA_HANDLING_PREFIX_SUFFIX =
        booleanPreferencesKey("key_enable_data_handling_prefix_suffix")

    private val KEY_ALLOW_SPECIAL_KEYS =
        booleanPreferencesKey("key_allow_special_keys_1")

    private val KEY_ENABLE_POSITECTOR6000 =
        booleanPreferencesKey("key_enable_positector_6000")

    private val KEY_S3_SCALE_HEAD_SUPPORT =
        booleanPreferencesKey("key_s3_scale_head_support")

    private val KEY_EXPORT_SCAN_LIST =
        booleanPreferencesKey("key_export_scan_list")

    private val KEY_POSTING_DELAY_LIMIT =
        booleanPreferencesKey("key_posting_delay_limit")

    private val KEY_COLLECT_NFC_SCANS =
        booleanPreferencesKey("key_collect_nfc_scans")

    /**
     * Only the second collector in init writes this. state and getPurchaseState return the same
     * read-only view of it.
     */
    private val mutableState = MutableStateFlow(IapSettings())
    val state: StateFlow<IapSettings> = mutableState.asStateFlow()

    fun getPurchaseState(): StateFlow<IapSettings> = state

    /**
     * Only the first collector writes this; it holds one command string per flag that is set to
     * true.
     */
    private val mutableScanList = MutableStateFlow<List<String>>(emptyList())
    val scanList: StateFlow<List<String>> = mutableScanList.asStateFlow()

    init {
        applicationScope.launch {
            dataStore.data.collect { prefs ->
                Log.d("IAPDataStoreRepository",  " dataStore.data.collect")
                // The list is rebuilt from scratch on every emission, so turning a flag off drops
                // its command at the next emission. A key that is missing or false adds nothing,
                // because only an explicit true passes these checks.
                val list = mutableListOf<String>()
                // The checks run in a fixed order, so the list follows this order whatever setter
                // ran last. For example, with only allow-special-keys and collect-NFC on, the list
                // is [allowSpecialKeyCommand(), collectNfcScansCommand()].
                if (prefs[KEY_TRIGGER_INTERNAL_READER] == true)
                    list.add(BleCommand.triggerInternalReaderCommand())
                if (prefs[KEY_MORE_SUPPORTED_SCANNERS] == true)
                    list.add(BleCommand.moreSupportedScannersCommand())
                if (prefs[KEY_ENABLE_DATA_HANDLING_PREFIX_SUFFIX] == true)
                    list.add(BleCommand.enabledDataHandlingCommand())
                if (prefs[KEY_ALLOW_SPECIAL_KEYS] == true)
                    list.add(BleCommand.allowSpecialKeyCommand())
                if (prefs[KEY_ENABLE_POSITECTOR6000] == true)
                    list.add(BleCommand.positector6000SupportCommand())
                if (prefs[KEY_S3_SCALE_HEAD_SUPPORT] == true)
                    list.add(BleCommand.s3ScaleSupportCommand())
                if (prefs[KEY_EXPORT_SCAN_LIST] == true)
                    list.add(BleCommand.exportScanListCommand())
                if (prefs[KEY_POSTING_DELAY_LIMIT] == true)
                    list.add(BleCommand.postingDelayLimitCommand())
                if (prefs[KEY_COLLECT_NFC_SCANS] == true)
                    list.add(BleCommand.collectNfcScansCommand())
                Log.d("IAPDataStoreRepository", "dataStore.data.collect list: $list")
                // toList publishes a copy that is detached from the local mutable list.
                mutableScanList.value = list.toList()
            }
        }

        // Builds IapSettings from the same preferences stream; any key that is absent defaults to
        // false through the elvis operator.
        applicationScope.launch {
            // The map block writes mutableState as a side effect. stateIn is the terminal call
            // that starts collecting this chain in applicationScope, so without it no mapping
            // would run.
            dataStore.data
                .catch { e ->
                    // read errors fall back to empty preferences
                    if (e is IOException) {
                        // Replacing a failed read with empty preferences makes every settings
                        // field false. Any other exception is rethrown out of this coroutine.
                        emit(emptyPreferences())
                    } else throw e
                }
                .map { prefs ->
                    mutableState.value = IapSettings(
                        triggerInternalReader =
                        prefs[KEY_TRIGGER_INTERNAL_READER] ?: false,

                        moreSupportedScanners =
                        prefs[KEY_MORE_SUPPORTED_SCANNERS] ?: false,

                        enableDataHandlingPrefixSuffix =
                        prefs[KEY_ENABLE_DATA_HANDLING_PREFIX_SUFFIX] ?: false,

                        allowSpecialKeys =
                        prefs[KEY_ALLOW_SPECIAL_KEYS] ?: false,

                        enablePositector6000 =
                        prefs[KEY_ENABLE_POSITECTOR6000] ?: false,

                        s3ScaleHeadSupport =
                        prefs[KEY_S3_SCALE_HEAD_SUPPORT] ?: false,

                        exportScanList =
                        prefs[KEY_EXPORT_SCAN_LIST] ?: false,

                        postingDelayLimit =
                        prefs[KEY_POSTING_DELAY_LIMIT] ?: false,

                        collectNfcScans =
                        prefs[KEY_COLLECT_NFC_SCANS] ?: false
                    )
                }
                .stateIn(applicationScope)
        }
    }

    /**
     * Like each setter here, this writes a single key in one DataStore edit transaction and
     * suspends until the write completes. state and scanList update later, when dataStore.data
     * emits the new preferences.
     */
    suspend fun setAllowSpecialKey(enabled: Boolean) {
        dataStore.edit {
            it[KEY_ALLOW_SPECIAL_KEYS] = enabled
        }
    }

    suspend fun setCollectNfcScans(enabled: Boolean) {
        dataStore.edit {
            it[KEY_COLLECT_NFC_SCANS] = enabled
        }
    }

    suspend fun setEnabledDataHandling(enabled: Boolean) {
        dataStore.edit {
            it[KEY_ENABLE_DATA_HANDLING_PREFIX_SUFFIX] = enabled
        }
    }

    suspend fun setExportScanList(enabled: Boolean) {
        dataStore.edit {
            it[KEY_EXPORT_SCAN_LIST] = enabled
        }
    }

    suspend fun setMoreSupportedScanners(enabled: Boolean) {
        dataStore.edit {
            it[KEY_MORE_SUPPORTED_SCANNERS] = enabled
        }
    }

    /**
     * This writes the trigger-internal-reader key, which drives triggerInternalReader and
     * BleCommand.triggerInternalReaderCommand().
     */
    suspend fun setTriggerInternalReader(enabled: Boolean) {
        dataStore.edit {
            it[KEY_TRIGGER_INTERNAL_READER] = enabled
        }
    }

    suspend fun setPositector6000Support(enabled: Boolean) {
        dataStore.edit {
            it[KEY_ENABLE_POSITECTOR6000] = enabled
        }
    }

    suspend fun setPostingDelayLimit(enabled: Boolean) {
        dataStore.edit {
            it[KEY_POSTING_DELAY_LIMIT] = enabled
        }
    }

    /**
     * Writes the key that is read back as s3ScaleHeadSupport and mapped to
     * BleCommand.s3ScaleSupportCommand().
     */
    suspend fun setS3ScaleSupport(enabled: Boolean) {
        dataStore.edit {
            it[KEY_S3_SCALE_HEAD_SUPPORT] = enabled
        }
    }


}
