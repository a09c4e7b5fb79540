/*
 * Static setters that copy bindings into App's fields while AppComponentImpl.injectApp runs. Each
 * method sets one field: dataStore, filePathProvider, iapDataStore or settings, the last of which
 * takes a PurchaseRepository.
 */
package app.di;

import providers.FilesPathProvider;
import app.pref.DataStoreRepository;
import app.purchase.PurchaseRepository;
import com.norvalio.smkpro.App;
import iap.store.IapDataStoreRepository;

public final class AppFieldInjector {
    public static void injectSettingsStore(App app, DataStoreRepository dataStore) {
            app.dataStore = dataStore;
    }
    public static void injectPurchaseStore(App app, FilesPathProvider h) {
            app.filePathProvider = h;
    }
    public static void injectClipboardRepository(App app, IapDataStoreRepository hiltDataRepository) {
            app.iapDataStore = hiltDataRepository;
    }
    public static void injectScanRepository(App app, PurchaseRepository hiltRepository) {
            app.settings = hiltRepository;
    }
}
