package app.pref

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.purchase.DataBuffer
import app.util.toIntValue
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads and writes keyboard settings in a Preferences DataStore. It mirrors the stored values into
 * an in-memory SettingsState so the plain getters can answer without suspending, and it exposes
 * some keys as flows read straight from the store.
 */
class DataStoreRepository(
    private val context: Context,
    private val dataStore: DataStore<Preferences>,
    private val applicationScope: CoroutineScope
) : DataBuffer {
    /**
     * Holds the latest settings snapshot. It starts with the SettingsState() defaults, so any
     * getter called before the first DataStore emission arrives returns those defaults.
     */
    private val stateFlow = MutableStateFlow(SettingsState())

    /**
     * This is handed out by getCurrentPreference, so callers can observe the snapshot but cannot
     * assign to it.
     */
    private val readOnlyStateFlow: StateFlow<SettingsState> = stateFlow.asStateFlow()

    /**
     * A cold flow that yields false while the key is absent. Every call to
     * getBoardingCompletedFlow returns this same instance, and each collector starts its own read.
     */
    private val _boardingCompletedFlow: Flow<Boolean> = dataStore.data.map { preferences ->
        preferences[PreferencesKeys.BOARDING_COMPLETED_KEY] ?: false
    }



    init {
        // The map block updates stateFlow as a side effect and yields Unit. The resulting
        // StateFlow is discarded; its only job is to keep upstream collection running in
        // applicationScope, so every store change refreshes the snapshot.
        applicationScope.launch {
            dataStore.data
                .catch {
                    // A read IOException becomes empty preferences, so every field falls back to
                    // its default. Any other exception is rethrown and ends this collection.
                    // Stored strings are parsed leniently: a delay of "abc" fails toIntOrNull and
                    // gives 400, and a height of "120%" has the "%" stripped before toIntValue.
                    // The language set is sorted as strings before conversion, so {"2","10"}
                    // becomes ["10","2"].
                    if (it is IOException) {
                        emit(emptyPreferences())
                    } else {
                        throw it
                    }
                }
                .map { prefs ->
                    stateFlow.value =
                        SettingsState(
                            showKeyPreview = prefs[booleanPreferencesKey("key_show_num_row")] ?: false,
                            longPressSymbol = prefs[booleanPreferencesKey("key_long_press_symbol")] ?: false,
                            longPressDelay = prefs[stringPreferencesKey("key_long_press_delay")]?.toIntOrNull() ?: 400,
                            vibrateOnKey = prefs[booleanPreferencesKey("key_vibrate_on_key")] ?: false,
                            showPopup = prefs[booleanPreferencesKey("key_show_popup")] ?: false,
                            showKeyBoarder = prefs[booleanPreferencesKey("key_show_key_boarder")] ?: true,
                            voiceTyping = prefs[booleanPreferencesKey("key_voice_typing")] ?: false,
                            postingDelay = prefs[stringPreferencesKey("key_posting_delay")]?.toIntOrNull()?.toLong() ?: 30,
                            postCmdBeforePostingData = prefs[stringPreferencesKey("key_post_before")] ?: "",
                            postfix = prefs[stringPreferencesKey("key_post_after")] ?: "",
                            postAction = prefs[stringPreferencesKey("key_suffix_action_")]?.toIntValue() ?: 1,
                            keyboardHeight = prefs[stringPreferencesKey("keyboard_height_multiplier")]?.replace("%","")?.toIntValue() ?: 100 ,
                            selectedKeyboard = prefs[intPreferencesKey("key_current_keyboard")] ?: 0,
                            languages = prefs[stringSetPreferencesKey("keyboard_languageset")]?.sorted()?.map { it.toIntValue() }?.toList() ?: listOf(0),
                            triggerScan = prefs[booleanPreferencesKey("key_trigger_scan")] ?: false,
                            actionCommand = prefs[stringPreferencesKey("key_cmd_data")] ?: "",
                            cmdDataHex = prefs[booleanPreferencesKey("key_cmd_data_hex")] ?: false
                        )
                }
                .stateIn(applicationScope)
        }

        //Observing the selected language to update current keyboard accordingly.
        applicationScope.launch {
            // This second collector watches the language set. A missing set reads as listOf(0),
            // which still counts as a single entry.
            dataStore.data.catch {
                if (it is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw it
                }
            }
                .collect { prefs ->
                    val arr = prefs[stringSetPreferencesKey("keyboard_languageset")]?.sorted()?.map { it.toIntValue() }?.toList() ?: listOf(0)
                    // With exactly one language, for example the set {"3"}, that language is
                    // written as the current keyboard through setCurrentKeyboard. With two or more
                    // languages the current keyboard is left unchanged.
                    if (arr.count() == 1) {
                        setCurrentKeyboard(arr.first())
                    }

                }
        }
    }

    /**
     * Satisfies DataBuffer by delegating to registrationTypeFlow. The call only builds a cold
     * flow.
     */
    override suspend fun getRegistrationTypeFlow() = registrationTypeFlow()


    /**
     * Reads the store directly instead of the snapshot and yields 0 while the key is unset.
     */
    suspend fun getCurrentKeyboardFlow(): Flow<Int> =
        dataStore.data
            .catch {
                if (it is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw it
                }
            }
            .map { preferences ->
                preferences[intPreferencesKey("key_current_keyboard")] ?: 0
            }

    /**
     * These synchronous getters return the cached snapshot. After a write they can lag until the
     * collector in init handles the new emission.
     */
    fun getLongPressDelay() = stateFlow.value.longPressDelay

    fun isLongPressSymbol() = stateFlow.value.longPressSymbol

    fun getCurrentPreference(): StateFlow<SettingsState> = readOnlyStateFlow

    fun getPostingDelay() = stateFlow.value.postingDelay

    fun isVibrateOnKey() = stateFlow.value.vibrateOnKey

    fun isShowNumRow(): Boolean = stateFlow.value.showKeyPreview

    /**
     * Yields an empty string while no key is stored.
     */
    fun getRegKeyFlow(): Flow<String> =
        dataStore.data
            .catch {
                if (it is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw it
                }
            }
            .map { preferences ->
                preferences[PreferencesKeys.REG_KEY_KEY] ?: ""
            }

    /**
     * Yields 0 while no registration type is stored.
     */
    fun registrationTypeFlow(): Flow<Int> =
        dataStore.data
            .catch {
                if (it is IOException) {
                    emit(emptyPreferences())
                } else {
                    throw it
                }
            }
            .map { preferences ->
                preferences[PreferencesKeys.REGISTRATION_TYPE_KEY] ?: 0
            }

    //Retrieving Selected Interface Language
    suspend fun getSelectedInterfaceLanguage(): String {
        // The outer catch turns every other failure, including the non-IO exceptions rethrown
        // below, into an empty string.
        return try {
            val preferences =
                dataStore.data
                    .catch {
                        if (it is IOException) {
                            emit(emptyPreferences())
                        } else {
                            throw it
                        }
                    }
                    .firstOrNull() ?: emptyPreferences()
            // firstOrNull takes a single snapshot. A flow that completes without emitting falls
            // back to empty preferences, so the result is again an empty string.
            preferences[PreferencesKeys.SELECTED_LANGUAGE_KEY] ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun isShowPopup() = stateFlow.value.showPopup

    fun isVoiceTyping() = stateFlow.value.voiceTyping

    fun isTriggerScan() = stateFlow.value.triggerScan


    fun getBoardingCompletedFlow(): Flow<Boolean> = _boardingCompletedFlow


    suspend fun setBoardingCompleted(completed: Boolean) {
        // This setter switches to the IO dispatcher, while the other setters run edit on the
        // caller's dispatcher.
        withContext(Dispatchers.IO) {
            dataStore.edit { settings -> settings[PreferencesKeys.BOARDING_COMPLETED_KEY] = completed }
        }
    }



    /**
     * Besides outside callers, the language collector in init also calls this, so an explicit
     * choice can be overwritten whenever the language set changes to a single entry.
     */
    suspend fun setCurrentKeyboard(keyboard: Int) {
        dataStore.edit { it[intPreferencesKey("key_current_keyboard")] = keyboard }
    }

    /**
     * Stores the value as given. getRegKeyFlow collectors then receive the new value on the next
     * store emission.
     */
    suspend fun setRegKey(regKey: String) {
        dataStore.edit { it[PreferencesKeys.REG_KEY_KEY] = regKey }
    }

    suspend fun setRegistrationType(type: Int) {
        dataStore.edit { it[PreferencesKeys.REGISTRATION_TYPE_KEY] = type }
    }

}
