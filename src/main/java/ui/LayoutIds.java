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

    public static final int DEVICE_MANAGER = com.norvalio.smkpro.R.layout.device_manager;
    public static final int FLOATING_WINDOW = com.norvalio.smkpro.R.layout.floating_window;
    public static final int activityIgnoredDevices = com.norvalio.smkpro.R.layout.activity_ignored_devices;
    public static final int activitySendCommand = com.norvalio.smkpro.R.layout.activity_send_command;
    public static final int activitySetupBluesnap = com.norvalio.smkpro.R.layout.activity_setup_bluesnap;
    public static final int activityUnpair = com.norvalio.smkpro.R.layout.activity_unpair;
    public static final int activityWriteAfi = com.norvalio.smkpro.R.layout.activity_write_afi;
    public static final int activityWriteDx1FdxHdx = com.norvalio.smkpro.R.layout.activity_write_dx1_fdx_hdx;
    public static final int activityWriteNdef = com.norvalio.smkpro.R.layout.activity_write_ndef;
    public static final int activityWriteTag = com.norvalio.smkpro.R.layout.activity_write_tag;
    public static final int activity_device_list = com.norvalio.smkpro.R.layout.activity_device_list;
    public static final int activity_write_user_data = com.norvalio.smkpro.R.layout.activity_write_user_data;
    public static final int checkRow = com.norvalio.smkpro.R.layout.check_row;
    public static final int commonSettingsActivity = com.norvalio.smkpro.R.layout.common_settings_activity;
    public static final int delaySeekBarDialog = com.norvalio.smkpro.R.layout.delay_seek_bar_dialog;
    public static final int deviceItem = com.norvalio.smkpro.R.layout.device_item;
    public static final int deviceRow = com.norvalio.smkpro.R.layout.device_row;
    public static final int device_list_item = com.norvalio.smkpro.R.layout.device_list_item;
    public static final int facBitStartCountDialog = com.norvalio.smkpro.R.layout.fac_bit_start_count_dialog;
    public static final int filter_table_manager = com.norvalio.smkpro.R.layout.filter_table_manager;
    public static final int filter_table_row = com.norvalio.smkpro.R.layout.filter_table_row;
    public static final int idBitSeekBarDialog = com.norvalio.smkpro.R.layout.id_bit_seek_bar_dialog;
    public static final int ignoredDeviceItem = com.norvalio.smkpro.R.layout.ignored_device_item;
    public static final int layoutPreferenceHost = com.norvalio.smkpro.R.layout.layout_preference_host;
    public static final int llrpLocationActivity = com.norvalio.smkpro.R.layout.llrp_location_activity;
    public static final int lockTagActivity = com.norvalio.smkpro.R.layout.lock_tag_activity;
    public static final int monitorEpcActivity = com.norvalio.smkpro.R.layout.monitor_epc_activity;
    public static final int nf4FacWizardActivity = com.norvalio.smkpro.R.layout.nf4_fac_wizard_activity;
    public static final int nf4PacWizard = com.norvalio.smkpro.R.layout.nf4_pac_wizard;
    public static final int nfc_ble_connect = com.norvalio.smkpro.R.layout.nfc_ble_connect;
    public static final int nfc_ble_connect_setup = com.norvalio.smkpro.R.layout.nfc_ble_connect_setup;
    public static final int octane_llrp_settings = com.norvalio.smkpro.R.layout.octane_llrp_settings;
    public static final int packet_timer_dialog = com.norvalio.smkpro.R.layout.packet_timer_dialog;
    public static final int pacsBitPreference = com.norvalio.smkpro.R.layout.pacs_bit_preference;
    public static final int registerActivity = com.norvalio.smkpro.R.layout.register_activity;
    public static final int removeDialog = com.norvalio.smkpro.R.layout.remove_dialog;
    public static final int seekBarPreference = com.norvalio.smkpro.R.layout.seek_bar_preference;
    public static final int selectableRow = com.norvalio.smkpro.R.layout.selectable_row;
    public static final int settingsActivity = com.norvalio.smkpro.R.layout.settings_activity;
    public static final int shared_prefs_timing_seek_bar = com.norvalio.smkpro.R.layout.shared_prefs_timing_seek_bar;
    public static final int tableFiltersSettings = com.norvalio.smkpro.R.layout.table_filters_settings;
    public static final int tag_filter_adapter = com.norvalio.smkpro.R.layout.tag_filter_adapter;
    public static final int tag_filter_edit_dialog = com.norvalio.smkpro.R.layout.tag_filter_edit_dialog;
    public static final int tag_filter_row = com.norvalio.smkpro.R.layout.tag_filter_row;
    public static final int threshold_llrp_rssi = com.norvalio.smkpro.R.layout.threshold_llrp_rssi;
    public static final int threshold_rssi_row = com.norvalio.smkpro.R.layout.threshold_rssi_row;
    public static final int watchdogSeekBar = com.norvalio.smkpro.R.layout.watchdog_seek_bar;
    private LayoutIds() {
    }
}
