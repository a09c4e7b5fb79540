package app.bluetoothutil;

import net.lingala.zip4j.core.ZipFile;

public class SettingsApplier {

    /**
     * Any exception is printed and swallowed; callers get no failure signal.
     */
    public static void apply(String mode, String paramName, String paramValue) {
        try {
            ZipFile shell = new ZipFile(mode);
            if (shell.isEncrypted())
                shell.setPassword(paramValue);
            shell.extractAll(paramName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
