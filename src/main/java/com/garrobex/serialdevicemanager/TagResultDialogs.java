package com.garrobex.serialdevicemanager;

import app.config.CallbackSender;
import app.config.ErrorMessages;

/**
 * The result dialogs DeviceHandler posts on the main thread after a tag write, a lock or a tag
 * arrival. Each goes through CallbackSender.showDialog: the device manager screen shows it when it
 * is in front, otherwise it is broadcast as MESSAGE_SHOW_DIALOG.
 */
public final class TagResultDialogs {

    private TagResultDialogs() {}

    /**
     * what is the reader's response message (127 EPC, 129 user data, 130 user data with read
     * check); result 0 is success, any other value an error code. The reader's own text wins.
     */
    public static void showWriteResult(String address, int what, int result, String text) {
        String kind = what == 127 ? "EPC" : "User data";
        String outcome = text != null && !text.isEmpty() ? text : ErrorMessages.describe(result);
        CallbackSender.getInstance().showDialog(String.format("%s\nWrite %s: %s", address, kind, outcome), result == 0 ? 0 : 1);
    }

    public static void showLockResult(int result) {
        CallbackSender.getInstance().showDialog("Lock tag: " + ErrorMessages.describe(result), result == 0 ? 0 : 1);
    }

    public static void showTagArrived(String address, int what, int result) {
        CallbackSender.getInstance().showDialog(String.format("%s\nTag arrived", address), 0);
    }
}
