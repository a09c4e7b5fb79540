package app.modules

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import app.pref.DataStoreRepository
import app.purchase.DataBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * App-wide storage bindings of DaggerAppComponent: the one preferences DataStore, the application
 * scope its repositories collect in, and the registration-type source of PurchaseRepository.
 */
class StorageModule {
    fun provideDataStore(context: Context, corruptionHandler: ReplaceFileCorruptionHandler<Preferences>): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            corruptionHandler = corruptionHandler,
            produceFile = { context.preferencesDataStoreFile(DATA_STORE_NAME) }
        )

    /** Never cancelled; SupervisorJob keeps one failing collector from cancelling the others. */
    fun provideApplicationScope(context: Context): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun provideBillingDataSource(context: Context, dataStore: DataStore<Preferences>, scope: CoroutineScope): DataBuffer =
        DataStoreRepository(context, dataStore, scope)

    companion object {
        const val DATA_STORE_NAME = "settings"
    }
}

/** A corrupt preferences file is replaced by empty preferences (every setting back to its default). */
object DataStoreDefaultsFactory {
    @JvmStatic
    fun provide(): ReplaceFileCorruptionHandler<Preferences> = ReplaceFileCorruptionHandler { emptyPreferences() }
}

object DataStoreFactory {
    @JvmStatic
    fun provide(module: StorageModule, context: Context, corruptionHandler: ReplaceFileCorruptionHandler<Preferences>) =
        module.provideDataStore(context, corruptionHandler)
}

object DispatcherFactory {
    @JvmStatic
    fun provide(module: StorageModule, context: Context) = module.provideApplicationScope(context)
}

object BillingDataSourceFactory {
    @JvmStatic
    fun provide(module: StorageModule, context: Context, dataStore: DataStore<Preferences>, scope: CoroutineScope) =
        module.provideBillingDataSource(context, dataStore, scope)
}
