package app.bluetoothutil;

import A7.b_2;

public class SettingsApplier {

    /**
     * Any exception is printed and swallowed; callers get no failure signal.
     */
    public static void apply(String mode, String paramName, String paramValue) {
        try {
            b_2 shell = new b_2(mode);
            if (shell.c())
                shell.e(paramValue);
            shell.a(paramName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
