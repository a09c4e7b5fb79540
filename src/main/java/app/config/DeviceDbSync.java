package app.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the device database (DeviceConstants.devicesDbPath) in step with an external location: at open a
 * database found there, plain or in the devices.zip written at stop, is taken when the app has none yet; at stop
 * the app's database is written back there as a zip. An empty location means the database lives only in the app's
 * storage.
 */
public class DeviceDbSync {
    static final String ZIP_NAME = "devices.zip";
    private final Context context;
    private final String location;

    public DeviceDbSync(Context context, String location) {
        this.context = context;
        this.location = location == null ? "" : location;
    }

    /** Makes the database folder and, when the app has no database yet, copies the external one (or the zip's) in. */
    public void initDatabaseDevices() {
        File db = new File(DeviceConstants.devicesDbPath);
        File dir = db.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (location.isEmpty() || db.exists()) {
            return;
        }
        File external = new File(location, DeviceConstants.devicesDbFileName);
        File zipped = new File(location, ZIP_NAME);
        if (external.isFile()) {
            try (InputStream in = new FileInputStream(external); OutputStream out = new FileOutputStream(db)) {
                copy(in, out);
            } catch (IOException e) {
                AppCore.logger.logf("DeviceDbSync.initDatabaseDevices: %s\n", e.getMessage());
            }
        } else if (zipped.isFile()) {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipped))) {
                if (in.getNextEntry() != null) {
                    try (OutputStream out = new FileOutputStream(db)) {
                        copy(in, out);
                    }
                }
            } catch (IOException e) {
                AppCore.logger.logf("DeviceDbSync.initDatabaseDevices: %s\n", e.getMessage());
            }
        }
    }

    /** Writes the app's database to <location>/devices.zip. */
    public void refreshExternalZip() {
        File db = new File(DeviceConstants.devicesDbPath);
        if (location.isEmpty() || !db.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(db);
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(location, ZIP_NAME)))) {
            zip.putNextEntry(new ZipEntry(DeviceConstants.devicesDbFileName));
            copy(in, zip);
            zip.closeEntry();
        } catch (IOException e) {
            AppCore.logger.logf("DeviceDbSync.refreshExternalZip: %s\n", e.getMessage());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
