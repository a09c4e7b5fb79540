/*
 * Keeps one shared profile for the app and loads or saves it at a fixed file path through
 * ProfileIo. The first call to getInstance creates the manager and records the context. Loading
 * tries the saved file first and falls back to the bundled default, which is then written to that
 * file.
 */
package app.profile2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.AppCore;
import app.config.DeviceConstants;

public class ProfileManager {

    static ProfileManager instance;
    public Profile profile = new Profile();
    /**
     * Thread-safe list that the methods shown here neither read nor write.
     */
    List<String> entries = Collections.synchronizedList(new ArrayList<String>());

    Context context = null;


    private void loadDefaultProfile() {
        ProfileIo.loadDefaultProfile(context, profile);
    }

    public void loadProfileFromFolder()
    {
        AppCore.logger.log("Nf4CredTypeProfileEngine.try load profile from folder\n");

        boolean res = ProfileIo.loadProfile(profile, DeviceConstants.nf4CredFormatFileName);

        AppCore.logger.logf("Nf4CredTypeProfileEngine.try load profile from folder %B\n", res);

        if (res == false)
        {
            AppCore.logger.log("Nf4CredTypeProfileEngine.try load default profile\n");
            // The default load also saves, so a fresh or unreadable file is replaced with the
            // default profile.
            loadDefaultProfile();
        }
    }

    public void saveProfile()
    {
        ProfileIo.saveProfile(profile, DeviceConstants.nf4CredFormatFileName);
    }

    private ProfileManager(Context context) {

        // Action receives the context as passed, while this manager keeps its application context
        // for loading resources.
        Action.setContext(context);
        this.context = context.getApplicationContext();
    }

    public static ProfileManager getInstance(Context context) {
        // A context passed after the first call is ignored, because the existing instance is
        // returned unchanged.
        if (instance == null)
            instance = new ProfileManager(context);
        return instance;
    }
}
