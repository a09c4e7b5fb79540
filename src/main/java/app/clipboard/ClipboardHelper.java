package app.clipboard;

import android.content.Context;

import com.norvalio.smkpro.App;

import app.pref.DataStoreRepository;

/**
 * Reaches the app's settings from classes built outside injection (the keyboard layout).
 */
public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    /**
     * The application's settings repository, or null when the application is not the app (or not injected yet).
     */
    public static DataStoreRepository getRepository(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof App) {
            try {
                return ((App) app).getDataStore();
            } catch (kotlin.UninitializedPropertyAccessException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The scan history table (ScanHistorySaver stores the keyboard's posted scans there).
     */
    public static dao.ScanDao getScanHistoryRepository(Context context) {
        return com.norvalio.smkpro.databases.ScansDatabase.getInstance(context).scanDao();
    }

    /**
     * True when the active network can reach the internet (registration checks it before asking the server).
     */
    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Language switching is on when more than one keyboard language is selected.
     */
    public static boolean isLanguageSwitchEnabled(Context context) {
        DataStoreRepository repository = getRepository(context);
        return repository != null && repository.getCurrentPreference().getValue().getLanguages().size() > 1;
    }
}
