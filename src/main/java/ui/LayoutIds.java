package ui;

/**
 * The app's R.layout ids under the names their callers use. Add a name with one line:
 * public static final int name = com.norvalio.smkpro.R.layout.file_name; (the layout goes in res/layout/).
 */
public final class LayoutIds {
    public static final int customToast = com.norvalio.smkpro.R.layout.custom_toast;
    public static final int dialogMessage = com.norvalio.smkpro.R.layout.dialog_message;
    public static final int dialogDisableUserDataPost = com.norvalio.smkpro.R.layout.dialog_disable_user_data_post;
    public static final int dialogSwitchToKeyboardMode = com.norvalio.smkpro.R.layout.dialog_switch_to_keyboard_mode;
    public static final int dialogMessageWithOpenSettings = com.norvalio.smkpro.R.layout.dialog_message_with_open_settings;
    public static final int cloneIdNdefActivity = com.norvalio.smkpro.R.layout.clone_id_ndef_activity;
    public static final int packagePicker = com.norvalio.smkpro.R.layout.package_picker;
    public static final int tag_item = com.norvalio.smkpro.R.layout.tag_item;

    private LayoutIds() {
    }
}
