/*
 * Gathers view resource ids as public static int constants in one final class that has no methods
 * or instance state. The first part holds literal values named by letter groups, and the rest copy
 * fields of the generated R.id class under the same names. The literal constants are compile-time
 * constants, so Java inlines them into every class that reads them, and changing one means
 * rebuilding those classes. The R-based constants follow whatever the resource build assigns, so
 * removing or renaming an id in the resources makes this class fail to compile.
 */
package ui;

/**
 * Only static constants are declared; the implicit public constructor remains, but an instance
 * would carry nothing.
 */
public final class ViewResourceIds {
	/**
	 * Uppercase groups A through O each have four members: the bare letter and the suffixes 0, 1
	 * and 2. The members of a group are separate constants, and nothing in this class links them
	 * beyond the shared name.
	 */
	public static final int resourceIdA = 2131361955;
	public static final int resourceIdA0 = 2131362108;
	public static final int resourceIdA1 = 2131362561;
	public static final int resourceIdA2 = 2131362776;

	public static final int resourceIdB = 2131361956;
	public static final int resourceIdB0 = 2131362109;
	public static final int resourceIdB1 = 2131362562;
	public static final int resourceIdB2 = 2131362778;

	public static final int resourceIdC = 2131361957;
	public static final int resourceIdC0 = 2131362135;
	public static final int resourceIdC1 = 2131362563;
	public static final int resourceIdC2 = 2131362779;

	public static final int resourceIdD = 2131361958;
	public static final int resourceIdD0 = 2131362136;
	public static final int resourceIdD1 = 2131362564;
	public static final int resourceIdD2 = 2131362780;

	public static final int resourceIdE = 2131361959;
	public static final int resourceIdE0 = 2131362137;
	public static final int resourceIdE1 = 2131362565;
	public static final int resourceIdE2 = 2131362781;

	public static final int resourceIdF = 2131361960;
	public static final int resourceIdF0 = 2131362138;
	public static final int resourceIdF1 = 2131362611;
	public static final int resourceIdF2 = 2131362782;

	public static final int resourceIdG = 2131361961;
	public static final int resourceIdG0 = 2131362139;
	public static final int resourceIdG1 = 2131362622;
	public static final int resourceIdG2 = 2131362783;

	public static final int resourceIdH = 2131361966;
	public static final int resourceIdH0 = 2131362142;
	public static final int resourceIdH1 = 2131362623;
	public static final int resourceIdH2 = 2131362784;

	public static final int resourceIdI = 2131361967;
	public static final int resourceIdI0 = 2131362143;
	public static final int resourceIdI1 = 2131362628;
	public static final int resourceIdI2 = 2131362786;

	public static final int resourceIdJ = 2131361968;
	public static final int resourceIdJ0 = 2131362144;
	public static final int resourceIdJ1 = 2131362629;
	public static final int resourceIdJ2 = 2131362788;

	public static final int resourceIdK = 2131361969;
	public static final int resourceIdK0 = 2131362145;
	public static final int resourceIdK1 = 2131362631;
	public static final int resourceIdK2 = 2131362789;

	public static final int resourceIdL = 2131361970;
	public static final int resourceIdL0 = 2131362146;
	public static final int resourceIdL1 = 2131362636;
	public static final int resourceIdL2 = 2131362790;

	public static final int resourceIdM = 2131361972;
	public static final int resourceIdM0 = 2131362147;
	public static final int resourceIdM1 = 2131362637;
	public static final int resourceIdM2 = 2131362791;

	public static final int resourceIdN = 2131361973;
	public static final int resourceIdN0 = 2131362148;
	public static final int resourceIdN1 = 2131362644;
	public static final int resourceIdN2 = 2131362795;

	public static final int resourceIdO = 2131361975;
	public static final int resourceIdO0 = 2131362149;
	public static final int resourceIdO1 = 2131362645;
	public static final int resourceIdO2 = 2131362827;

	/**
	 * From P through Z the groups stop at suffix 1, with no P2 to Z2 members, so a reference to
	 * one of those names fails to compile.
	 */
	public static final int resourceIdP = 2131361977;
	public static final int resourceIdP0 = 2131362150;
	public static final int resourceIdP1 = 2131362677;

	public static final int resourceIdQ = 2131361981;
	public static final int resourceIdQ0 = 2131362152;
	public static final int resourceIdQ1 = 2131362678;

	public static final int resourceIdR = 2131361982;
	public static final int resourceIdR0 = 2131362153;
	public static final int resourceIdR1 = 2131362684;

	public static final int resourceIdS = 2131361983;
	public static final int resourceIdS0 = 2131362176;
	public static final int resourceIdS1 = 2131362685;

	public static final int resourceIdT = 2131361986;
	public static final int resourceIdT0 = 2131362194;
	public static final int resourceIdT1 = 2131362705;

	public static final int resourceIdU = 2131361987;
	public static final int resourceIdU0 = 2131362224;
	public static final int resourceIdU1 = 2131362706;

	public static final int resourceIdV = 2131361988;
	public static final int resourceIdV0 = 2131362244;
	public static final int resourceIdV1 = 2131362707;

	public static final int resourceIdW = 2131361989;
	public static final int resourceIdW0 = 2131362255;
	public static final int resourceIdW1 = 2131362708;

	public static final int resourceIdX = 2131361990;
	public static final int resourceIdX0 = 2131362265;
	public static final int resourceIdX1 = 2131362710;

	public static final int resourceIdY = 2131361994;
	public static final int resourceIdY0 = 2131362266;
	public static final int resourceIdY1 = 2131362711;

	public static final int resourceIdZ = 2131362000;
	public static final int resourceIdZ0 = 2131362269;
	public static final int resourceIdZ1 = 2131362712;

	/**
	 * The Lc series repeats the lettering A through Z, and every group has all four members: bare,
	 * 0, 1 and 2. Only the Lc prefix sets these names apart from the uppercase series, yet
	 * resourceIdLcA and resourceIdA, for example, hold different values.
	 */
	public static final int resourceIdLcA = 2131361796;
	public static final int resourceIdLcA0 = 2131362001;
	public static final int resourceIdLcA1 = 2131362273;
	public static final int resourceIdLcA2 = 2131362714;

	public static final int resourceIdLcB = 2131361798;
	public static final int resourceIdLcB0 = 2131362006;
	public static final int resourceIdLcB1 = 2131362275;
	public static final int resourceIdLcB2 = 2131362738;

	public static final int resourceIdLcC = 2131361799;
	public static final int resourceIdLcC0 = 2131362007;
	public static final int resourceIdLcC1 = 2131362276;
	public static final int resourceIdLcC2 = 2131362740;

	public static final int resourceIdLcD = 2131361821;
	public static final int resourceIdLcD0 = 2131362008;
	public static final int resourceIdLcD1 = 2131362287;
	public static final int resourceIdLcD2 = 2131362742;

	public static final int resourceIdLcE = 2131361875;
	public static final int resourceIdLcE0 = 2131362009;
	public static final int resourceIdLcE1 = 2131362295;
	public static final int resourceIdLcE2 = 2131362745;

	public static final int resourceIdLcF = 2131361876;
	public static final int resourceIdLcF0 = 2131362010;
	public static final int resourceIdLcF1 = 2131362311;
	public static final int resourceIdLcF2 = 2131362748;

	public static final int resourceIdLcG = 2131361877;
	public static final int resourceIdLcG0 = 2131362011;
	public static final int resourceIdLcG1 = 2131362312;
	public static final int resourceIdLcG2 = 2131362752;

	public static final int resourceIdLcH = 2131361878;
	public static final int resourceIdLcH0 = 2131362012;
	public static final int resourceIdLcH1 = 2131362319;
	public static final int resourceIdLcH2 = 2131362753;

	public static final int resourceIdLcI = 2131361882;
	public static final int resourceIdLcI0 = 2131362013;
	public static final int resourceIdLcI1 = 2131362327;
	public static final int resourceIdLcI2 = 2131362754;

	public static final int resourceIdLcJ = 2131361889;
	public static final int resourceIdLcJ0 = 2131362014;
	public static final int resourceIdLcJ1 = 2131362328;
	public static final int resourceIdLcJ2 = 2131362756;

	public static final int resourceIdLcK = 2131361891;
	public static final int resourceIdLcK0 = 2131362015;
	public static final int resourceIdLcK1 = 2131362330;
	public static final int resourceIdLcK2 = 2131362757;

	public static final int resourceIdLcL = 2131361899;
	public static final int resourceIdLcL0 = 2131362016;
	public static final int resourceIdLcL1 = 2131362332;
	public static final int resourceIdLcL2 = 2131362759;

	public static final int resourceIdLcM = 2131361900;
	public static final int resourceIdLcM0 = 2131362017;
	public static final int resourceIdLcM1 = 2131362335;
	public static final int resourceIdLcM2 = 2131362760;

	public static final int resourceIdLcN = 2131361934;
	public static final int resourceIdLcN0 = 2131362022;
	public static final int resourceIdLcN1 = 2131362337;
	public static final int resourceIdLcN2 = 2131362761;

	public static final int resourceIdLcO = 2131361943;
	public static final int resourceIdLcO0 = 2131362056;
	public static final int resourceIdLcO1 = 2131362338;
	public static final int resourceIdLcO2 = 2131362762;

	public static final int resourceIdLcP = 2131361944;
	public static final int resourceIdLcP0 = 2131362071;
	public static final int resourceIdLcP1 = 2131362412;
	public static final int resourceIdLcP2 = 2131362763;

	public static final int resourceIdLcQ = 2131361945;
	public static final int resourceIdLcQ0 = 2131362080;
	public static final int resourceIdLcQ1 = 2131362414;
	public static final int resourceIdLcQ2 = 2131362764;

	public static final int resourceIdLcR = 2131361946;
	public static final int resourceIdLcR0 = 2131362087;
	public static final int resourceIdLcR1 = 2131362426;
	public static final int resourceIdLcR2 = 2131362765;

	public static final int resourceIdLcS = 2131361947;
	public static final int resourceIdLcS0 = 2131362093;
	public static final int resourceIdLcS1 = 2131362444;
	public static final int resourceIdLcS2 = 2131362766;

	public static final int resourceIdLcT = 2131361948;
	public static final int resourceIdLcT0 = 2131362101;
	public static final int resourceIdLcT1 = 2131362445;
	public static final int resourceIdLcT2 = 2131362767;

	public static final int resourceIdLcU = 2131361949;
	public static final int resourceIdLcU0 = 2131362102;
	public static final int resourceIdLcU1 = 2131362450;
	public static final int resourceIdLcU2 = 2131362768;

	public static final int resourceIdLcV = 2131361950;
	public static final int resourceIdLcV0 = 2131362103;
	public static final int resourceIdLcV1 = 2131362470;
	public static final int resourceIdLcV2 = 2131362769;

	public static final int resourceIdLcW = 2131361951;
	public static final int resourceIdLcW0 = 2131362104;
	public static final int resourceIdLcW1 = 2131362489;
	public static final int resourceIdLcW2 = 2131362770;

	public static final int resourceIdLcX = 2131361952;
	public static final int resourceIdLcX0 = 2131362105;
	public static final int resourceIdLcX1 = 2131362502;
	public static final int resourceIdLcX2 = 2131362771;

	public static final int resourceIdLcY = 2131361953;
	public static final int resourceIdLcY0 = 2131362106;
	public static final int resourceIdLcY1 = 2131362517;
	public static final int resourceIdLcY2 = 2131362772;

	public static final int resourceIdLcZ = 2131361954;
	public static final int resourceIdLcZ0 = 2131362107;
	public static final int resourceIdLcZ1 = 2131362560;
	public static final int resourceIdLcZ2 = 2131362775;

	/** The view ids its callers name, as the app's R ids. */
	public static final int ACTION_CONNECT_VIA_NFC = com.norvalio.smkpro.R.id.ACTION_CONNECT_VIA_NFC;
	/**
	 * From here on each constant equals the R.id field of the same name; settingsContainer is the
	 * only one that copies a field with a different name.
	 */
	public static final int ACTION_CONNECT_VIA_NFC_SETUP = com.norvalio.smkpro.R.id.ACTION_CONNECT_VIA_NFC_SETUP;
	public static final int ACTION_CONNECT_VIA_QR = com.norvalio.smkpro.R.id.ACTION_CONNECT_VIA_QR;
	public static final int ACTION_OPEN_CAMERA = com.norvalio.smkpro.R.id.ACTION_OPEN_CAMERA;
	public static final int ACTION_SETUP_BLUESNAP = com.norvalio.smkpro.R.id.ACTION_SETUP_BLUESNAP;
	public static final int ACTION_WAIT_FOR_CONNECTION = com.norvalio.smkpro.R.id.ACTION_WAIT_FOR_CONNECTION;
	/**
	 * The 0 and 1 suffixes pair up across the label, layout, settings and connect ids, giving two
	 * parallel sets of four.
	 */
	public static final int BUILT_IN_DEVICE_LABEL0 = com.norvalio.smkpro.R.id.BUILT_IN_DEVICE_LABEL0;
	public static final int BUILT_IN_DEVICE_LABEL1 = com.norvalio.smkpro.R.id.BUILT_IN_DEVICE_LABEL1;
	public static final int BUILT_IN_DEVICE_LAYOUT0 = com.norvalio.smkpro.R.id.BUILT_IN_DEVICE_LAYOUT0;
	public static final int BUILT_IN_DEVICE_LAYOUT1 = com.norvalio.smkpro.R.id.BUILT_IN_DEVICE_LAYOUT1;
	public static final int BUILT_IN_DEVICE_SETTINGS0 = com.norvalio.smkpro.R.id.BUILT_IN_DEVICE_SETTINGS0;
	public static final int BUILT_IN_DEVICE_SETTINGS1 = com.norvalio.smkpro.R.id.BUILT_IN_DEVICE_SETTINGS1;
	/**
	 * BUTTON_DONE and the camel-case buttonDone further down are separate R.id names and so
	 * separate ids; a view found by one does not match the other.
	 */
	public static final int BUTTON_ANOTHER = com.norvalio.smkpro.R.id.BUTTON_ANOTHER;
	public static final int BUTTON_DONE = com.norvalio.smkpro.R.id.BUTTON_DONE;
	public static final int CONNECT_BUILT_IN_DEVICE0 = com.norvalio.smkpro.R.id.CONNECT_BUILT_IN_DEVICE0;
	public static final int CONNECT_BUILT_IN_DEVICE1 = com.norvalio.smkpro.R.id.CONNECT_BUILT_IN_DEVICE1;
	public static final int DEVICE_COMMON_SETTINGS = com.norvalio.smkpro.R.id.DEVICE_COMMON_SETTINGS;
	public static final int DEVICE_LIST_VIEW = com.norvalio.smkpro.R.id.DEVICE_LIST_VIEW;
	public static final int FLOATING_TIMER_WINDOW = com.norvalio.smkpro.R.id.FLOATING_TIMER_WINDOW;
	public static final int SCAN_FOR_DEVICES = com.norvalio.smkpro.R.id.SCAN_FOR_DEVICES;
	/**
	 * TOOLBAR and the lowercase toolbar further down are likewise two separate ids.
	 */
	public static final int TOOLBAR = com.norvalio.smkpro.R.id.TOOLBAR;
	public static final int action_filter = com.norvalio.smkpro.R.id.action_filter;
	public static final int addTagFab = com.norvalio.smkpro.R.id.addTagFab;
	/**
	 * addressEdit and address_edit differ only in naming style, yet they name two different ids.
	 */
	public static final int addressEdit = com.norvalio.smkpro.R.id.addressEdit;
	public static final int address_edit = com.norvalio.smkpro.R.id.address_edit;
	public static final int antennaColumn = com.norvalio.smkpro.R.id.antennaColumn;
	public static final int antennaSpinner = com.norvalio.smkpro.R.id.antennaSpinner;
	/**
	 * The threshold and toggle ids are numbered 1 through 4, unlike the 0-based suffixes of the
	 * built-in device ids above.
	 */
	public static final int antennaThreshold1 = com.norvalio.smkpro.R.id.antennaThreshold1;
	public static final int antennaThreshold2 = com.norvalio.smkpro.R.id.antennaThreshold2;
	public static final int antennaThreshold3 = com.norvalio.smkpro.R.id.antennaThreshold3;
	public static final int antennaThreshold4 = com.norvalio.smkpro.R.id.antennaThreshold4;
	public static final int antennaToggle1 = com.norvalio.smkpro.R.id.antennaToggle1;
	public static final int antennaToggle2 = com.norvalio.smkpro.R.id.antennaToggle2;
	public static final int antennaToggle3 = com.norvalio.smkpro.R.id.antennaToggle3;
	public static final int antennaToggle4 = com.norvalio.smkpro.R.id.antennaToggle4;
	public static final int applyButton = com.norvalio.smkpro.R.id.applyButton;
	public static final int attachCrlfCheck = com.norvalio.smkpro.R.id.attachCrlfCheck;
	public static final int authenCheck = com.norvalio.smkpro.R.id.authenCheck;
	public static final int autoConnectCheck = com.norvalio.smkpro.R.id.autoConnectCheck;
	public static final int bitCountSeekBar = com.norvalio.smkpro.R.id.bitCountSeekBar;
	public static final int bitCountText = com.norvalio.smkpro.R.id.bitCountText;
	public static final int buttonCancel = com.norvalio.smkpro.R.id.buttonCancel;
	public static final int buttonDone = com.norvalio.smkpro.R.id.buttonDone;
	public static final int buttonLater = com.norvalio.smkpro.R.id.buttonLater;
	public static final int buttonManual = com.norvalio.smkpro.R.id.buttonManual;
	public static final int buttonRegister = com.norvalio.smkpro.R.id.buttonRegister;
	public static final int buttonUnpair = com.norvalio.smkpro.R.id.buttonUnpair;
	public static final int buttonWriteAfi = com.norvalio.smkpro.R.id.buttonWriteAfi;
	public static final int buttonWriteTag = com.norvalio.smkpro.R.id.buttonWriteTag;
	/**
	 * Underscore names such as button_clear, button_scan and button_write sit beside camel-case
	 * ones such as buttonCancel; both styles are ordinary R.id names.
	 */
	public static final int button_clear = com.norvalio.smkpro.R.id.button_clear;
	public static final int button_scan = com.norvalio.smkpro.R.id.button_scan;
	public static final int button_write = com.norvalio.smkpro.R.id.button_write;
	public static final int cardTypeText = com.norvalio.smkpro.R.id.cardTypeText;
	public static final int checkButton = com.norvalio.smkpro.R.id.checkButton;
	public static final int checkboxDb9BlueSnap = com.norvalio.smkpro.R.id.checkboxDb9BlueSnap;
	public static final int checkboxIdChamp = com.norvalio.smkpro.R.id.checkboxIdChamp;
	public static final int checkboxScanfob = com.norvalio.smkpro.R.id.checkboxScanfob;
	public static final int checkboxSelectAll = com.norvalio.smkpro.R.id.checkboxSelectAll;
	/**
	 * checkbox_scan_all and checkboxSelectAll are distinct ids despite their similar names.
	 */
	public static final int checkbox_scan_all = com.norvalio.smkpro.R.id.checkbox_scan_all;
	public static final int checkbox_utf8 = com.norvalio.smkpro.R.id.checkbox_utf8;
	public static final int clearHeartbeatButton = com.norvalio.smkpro.R.id.clearHeartbeatButton;
	public static final int cloneButton = com.norvalio.smkpro.R.id.cloneButton;
	public static final int cloneIdButton = com.norvalio.smkpro.R.id.cloneIdButton;
	public static final int cloneIdText = com.norvalio.smkpro.R.id.cloneIdText;
	public static final int closeButton = com.norvalio.smkpro.R.id.closeButton;
	public static final int collectCheckBox = com.norvalio.smkpro.R.id.collectCheckBox;
	public static final int create_table_button = com.norvalio.smkpro.R.id.create_table_button;
	public static final int dataPostFormat = com.norvalio.smkpro.R.id.dataPostFormat;
	public static final int decDataInput = com.norvalio.smkpro.R.id.decDataInput;
	public static final int decEdit = com.norvalio.smkpro.R.id.decEdit;
	public static final int delaySeekBar = com.norvalio.smkpro.R.id.delaySeekBar;
	public static final int delayValueLabel = com.norvalio.smkpro.R.id.delayValueLabel;
	public static final int delete_table_button = com.norvalio.smkpro.R.id.delete_table_button;
	public static final int delimiterSpinner = com.norvalio.smkpro.R.id.delimiterSpinner;
	public static final int delimiterText = com.norvalio.smkpro.R.id.delimiterText;
	public static final int deviceAddressText = com.norvalio.smkpro.R.id.deviceAddressText;
	public static final int deviceInfoLabel = com.norvalio.smkpro.R.id.deviceInfoLabel;
	public static final int deviceItemLayout = com.norvalio.smkpro.R.id.deviceItemLayout;
	public static final int deviceNameLabel = com.norvalio.smkpro.R.id.deviceNameLabel;
	public static final int deviceNameText = com.norvalio.smkpro.R.id.deviceNameText;
	public static final int deviceStatusText = com.norvalio.smkpro.R.id.deviceStatusText;
	public static final int device_button = com.norvalio.smkpro.R.id.device_button;
	public static final int devicesHeaderText = com.norvalio.smkpro.R.id.devicesHeaderText;
	public static final int dialogMessageText = com.norvalio.smkpro.R.id.dialogMessageText;
	public static final int disconnectButton = com.norvalio.smkpro.R.id.disconnectButton;
	public static final int discovered_section = com.norvalio.smkpro.R.id.discovered_section;
	public static final int editAfi = com.norvalio.smkpro.R.id.editAfi;
	public static final int editBitStatus = com.norvalio.smkpro.R.id.editBitStatus;
	public static final int editCountryCode = com.norvalio.smkpro.R.id.editCountryCode;
	public static final int editDataBlock = com.norvalio.smkpro.R.id.editDataBlock;
	public static final int editKey = com.norvalio.smkpro.R.id.editKey;
	public static final int editNationalId = com.norvalio.smkpro.R.id.editNationalId;
	public static final int editTransponderType = com.norvalio.smkpro.R.id.editTransponderType;
	/**
	 * edit_offset, text_offset and ndefOffsetEdit are three separate ids.
	 */
	public static final int edit_offset = com.norvalio.smkpro.R.id.edit_offset;
	public static final int edit_user_data = com.norvalio.smkpro.R.id.edit_user_data;
	public static final int epcColumn = com.norvalio.smkpro.R.id.epcColumn;
	public static final int extButton = com.norvalio.smkpro.R.id.extButton;
	public static final int filterList = com.norvalio.smkpro.R.id.filterList;
	public static final int filterSpinner = com.norvalio.smkpro.R.id.filterSpinner;
	public static final int filter_badge = com.norvalio.smkpro.R.id.filter_badge;
	public static final int filter_enabled_icon = com.norvalio.smkpro.R.id.filter_enabled_icon;
	public static final int filter_hint = com.norvalio.smkpro.R.id.filter_hint;
	public static final int filter_icon = com.norvalio.smkpro.R.id.filter_icon;
	public static final int filter_index = com.norvalio.smkpro.R.id.filter_index;
	public static final int filter_remove_icon = com.norvalio.smkpro.R.id.filter_remove_icon;
	public static final int filter_sound = com.norvalio.smkpro.R.id.filter_sound;
	public static final int filter_tag = com.norvalio.smkpro.R.id.filter_tag;
	public static final int formatSpinner = com.norvalio.smkpro.R.id.formatSpinner;
	public static final int fragmentContainer = com.norvalio.smkpro.R.id.fragmentContainer;
	public static final int global = com.norvalio.smkpro.R.id.global;
	public static final int heartbeatTagLabel = com.norvalio.smkpro.R.id.heartbeatTagLabel;
	public static final int hexDataInput = com.norvalio.smkpro.R.id.hexDataInput;
	public static final int icon = com.norvalio.smkpro.R.id.icon;
	public static final int idBitSeekBar = com.norvalio.smkpro.R.id.idBitSeekBar;
	public static final int idBitValueText = com.norvalio.smkpro.R.id.idBitValueText;
	public static final int ignoredCountText = com.norvalio.smkpro.R.id.ignoredCountText;
	public static final int ignoredDevicesList = com.norvalio.smkpro.R.id.ignoredDevicesList;
	public static final int ignored_devices_title = com.norvalio.smkpro.R.id.ignored_devices_title;
	public static final int information_text = com.norvalio.smkpro.R.id.information_text;
	public static final int item_address = com.norvalio.smkpro.R.id.item_address;
	public static final int item_model = com.norvalio.smkpro.R.id.item_model;
	public static final int item_name = com.norvalio.smkpro.R.id.item_name;
	public static final int item_rssi = com.norvalio.smkpro.R.id.item_rssi;
	public static final int item_type = com.norvalio.smkpro.R.id.item_type;
	public static final int keyboardModeButton = com.norvalio.smkpro.R.id.keyboardModeButton;
	/**
	 * listPairedDevices and paired_devices_list are two separate ids, as are the other pairs of
	 * similar names in this block.
	 */
	public static final int listPairedDevices = com.norvalio.smkpro.R.id.listPairedDevices;
	public static final int lists_frame = com.norvalio.smkpro.R.id.lists_frame;
	public static final int locationSurfaceView = com.norvalio.smkpro.R.id.locationSurfaceView;
	public static final int lockAreaSpinner = com.norvalio.smkpro.R.id.lockAreaSpinner;
	public static final int lockButton = com.norvalio.smkpro.R.id.lockButton;
	public static final int lockStatusLabel = com.norvalio.smkpro.R.id.lockStatusLabel;
	public static final int menu_ignore = com.norvalio.smkpro.R.id.menu_ignore;
	public static final int menu_ignored_list = com.norvalio.smkpro.R.id.menu_ignored_list;
	public static final int menu_unpair = com.norvalio.smkpro.R.id.menu_unpair;
	public static final int monitorHeaderLabel = com.norvalio.smkpro.R.id.monitorHeaderLabel;
	public static final int ndefFragmentContainer = com.norvalio.smkpro.R.id.ndefFragmentContainer;
	public static final int ndefOffsetEdit = com.norvalio.smkpro.R.id.ndefOffsetEdit;
	public static final int ndefTypeSpinner = com.norvalio.smkpro.R.id.ndefTypeSpinner;
	public static final int new_devices_list = com.norvalio.smkpro.R.id.new_devices_list;
	public static final int new_devices_title = com.norvalio.smkpro.R.id.new_devices_title;
	public static final int noButton = com.norvalio.smkpro.R.id.noButton;
	public static final int noneButton = com.norvalio.smkpro.R.id.noneButton;
	public static final int numberColumn = com.norvalio.smkpro.R.id.numberColumn;
	public static final int okButton = com.norvalio.smkpro.R.id.okButton;
	public static final int open_bluetooth_info = com.norvalio.smkpro.R.id.open_bluetooth_info;
	public static final int packageListView = com.norvalio.smkpro.R.id.packageListView;
	public static final int paired_devices_list = com.norvalio.smkpro.R.id.paired_devices_list;
	public static final int paired_devices_title = com.norvalio.smkpro.R.id.paired_devices_title;
	public static final int pinEdit = com.norvalio.smkpro.R.id.pinEdit;
	/**
	 * settingsContainer below copies this same field, so the two constants always hold one value
	 * and a lookup by either name finds the same view.
	 */
	public static final int preferenceContainer = com.norvalio.smkpro.R.id.preferenceContainer;
	public static final int progress_bar = com.norvalio.smkpro.R.id.progress_bar;
	public static final int radiusLabel = com.norvalio.smkpro.R.id.radiusLabel;
	public static final int radiusSeekBar = com.norvalio.smkpro.R.id.radiusSeekBar;
	public static final int rawEdit = com.norvalio.smkpro.R.id.rawEdit;
	public static final int rawEditCheck = com.norvalio.smkpro.R.id.rawEditCheck;
	public static final int removeFromDbCheck = com.norvalio.smkpro.R.id.removeFromDbCheck;
	public static final int resultText = com.norvalio.smkpro.R.id.resultText;
	public static final int rotationLabel = com.norvalio.smkpro.R.id.rotationLabel;
	public static final int rotationSeekBar = com.norvalio.smkpro.R.id.rotationSeekBar;
	public static final int rowAction = com.norvalio.smkpro.R.id.rowAction;
	public static final int rowAntennaText = com.norvalio.smkpro.R.id.rowAntennaText;
	public static final int rowClear = com.norvalio.smkpro.R.id.rowClear;
	public static final int rowDetail = com.norvalio.smkpro.R.id.rowDetail;
	/**
	 * Row ids such as rowEpcText and rowRssiText are separate from the column ids epcColumn and
	 * rssiColumn.
	 */
	public static final int rowEpcText = com.norvalio.smkpro.R.id.rowEpcText;
	public static final int rowIndex = com.norvalio.smkpro.R.id.rowIndex;
	public static final int rowKey = com.norvalio.smkpro.R.id.rowKey;
	public static final int rowName = com.norvalio.smkpro.R.id.rowName;
	public static final int rowNumberText = com.norvalio.smkpro.R.id.rowNumberText;
	public static final int rowRssiText = com.norvalio.smkpro.R.id.rowRssiText;
	public static final int rowSelect = com.norvalio.smkpro.R.id.rowSelect;
	public static final int rowStatus = com.norvalio.smkpro.R.id.rowStatus;
	public static final int rowToggle = com.norvalio.smkpro.R.id.rowToggle;
	public static final int rowType = com.norvalio.smkpro.R.id.rowType;
	public static final int rssiColumn = com.norvalio.smkpro.R.id.rssiColumn;
	public static final int rssiSeekBar = com.norvalio.smkpro.R.id.rssiSeekBar;
	public static final int saveButton = com.norvalio.smkpro.R.id.saveButton;
	public static final int scanInfoLabel = com.norvalio.smkpro.R.id.scanInfoLabel;
	/**
	 * seekBar and seek_bar are distinct ids, and so is each member of the seekBarCount,
	 * seekBarStart and seekBarValueText family.
	 */
	public static final int seekBar = com.norvalio.smkpro.R.id.seekBar;
	public static final int seekBarCount = com.norvalio.smkpro.R.id.seekBarCount;
	public static final int seekBarStart = com.norvalio.smkpro.R.id.seekBarStart;
	public static final int seekBarValueText = com.norvalio.smkpro.R.id.seekBarValueText;
	public static final int seek_bar = com.norvalio.smkpro.R.id.seek_bar;
	public static final int selectDeviceButton = com.norvalio.smkpro.R.id.selectDeviceButton;
	public static final int sendButton = com.norvalio.smkpro.R.id.sendButton;
	public static final int sendDataEdit = com.norvalio.smkpro.R.id.sendDataEdit;
	public static final int setHeartbeatButton = com.norvalio.smkpro.R.id.setHeartbeatButton;
	public static final int settingsButton = com.norvalio.smkpro.R.id.settingsButton;
	public static final int settingsContainer = com.norvalio.smkpro.R.id.preferenceContainer; // the PreferenceHostActivity container the NF4 FAC/PAC hosts look their fragment up in
	/**
	 * settings_fragment is its own id, apart from both settingsContainer and preferenceContainer.
	 */
	public static final int settings_fragment = com.norvalio.smkpro.R.id.settings_fragment;
	public static final int sound_link = com.norvalio.smkpro.R.id.sound_link;
	public static final int sound_value = com.norvalio.smkpro.R.id.sound_value;
	public static final int spinner_format = com.norvalio.smkpro.R.id.spinner_format;
	public static final int spinner_tag_type = com.norvalio.smkpro.R.id.spinner_tag_type;
	public static final int spinner_user_data = com.norvalio.smkpro.R.id.spinner_user_data;
	public static final int startBitSeekBar = com.norvalio.smkpro.R.id.startBitSeekBar;
	public static final int startBitText = com.norvalio.smkpro.R.id.startBitText;
	public static final int statusText = com.norvalio.smkpro.R.id.statusText;
	public static final int table_enabled_box = com.norvalio.smkpro.R.id.table_enabled_box;
	public static final int table_list = com.norvalio.smkpro.R.id.table_list;
	public static final int table_name = com.norvalio.smkpro.R.id.table_name;
	public static final int table_type = com.norvalio.smkpro.R.id.table_type;
	public static final int tagCountLabel = com.norvalio.smkpro.R.id.tagCountLabel;
	public static final int tagFormatSpinner = com.norvalio.smkpro.R.id.tagFormatSpinner;
	public static final int tagListView = com.norvalio.smkpro.R.id.tagListView;
	public static final int tagValueEdit = com.norvalio.smkpro.R.id.tagValueEdit;
	public static final int tag_count = com.norvalio.smkpro.R.id.tag_count;
	public static final int tag_enabled_box = com.norvalio.smkpro.R.id.tag_enabled_box;
	public static final int tag_input = com.norvalio.smkpro.R.id.tag_input;
	public static final int textCount = com.norvalio.smkpro.R.id.textCount;
	public static final int textDeviceId = com.norvalio.smkpro.R.id.textDeviceId;
	public static final int textHint = com.norvalio.smkpro.R.id.textHint;
	public static final int textInstruction = com.norvalio.smkpro.R.id.textInstruction;
	public static final int textSeekBarValue = com.norvalio.smkpro.R.id.textSeekBarValue;
	public static final int textStart = com.norvalio.smkpro.R.id.textStart;
	public static final int textStatus = com.norvalio.smkpro.R.id.textStatus;
	public static final int textValue = com.norvalio.smkpro.R.id.textValue;
	public static final int text_length = com.norvalio.smkpro.R.id.text_length;
	public static final int text_offset = com.norvalio.smkpro.R.id.text_offset;
	public static final int text_user_data_label = com.norvalio.smkpro.R.id.text_user_data_label;
	public static final int timingSeekBar = com.norvalio.smkpro.R.id.timingSeekBar;
	public static final int timingValue = com.norvalio.smkpro.R.id.timingValue;
	/**
	 * Short generic names such as title, icon and global come straight from R.id, so any layout
	 * that declares the same id name shares the value.
	 */
	public static final int title = com.norvalio.smkpro.R.id.title;
	public static final int toastIcon = com.norvalio.smkpro.R.id.toastIcon;
	public static final int toastMessage = com.norvalio.smkpro.R.id.toastMessage;
	public static final int toastTitle = com.norvalio.smkpro.R.id.toastTitle;
	/**
	 * This lowercase toolbar id is separate from the uppercase TOOLBAR id above.
	 */
	public static final int toolbar = com.norvalio.smkpro.R.id.toolbar;
	public static final int unpair_devices = com.norvalio.smkpro.R.id.unpair_devices;
	public static final int value_text = com.norvalio.smkpro.R.id.value_text;
	public static final int writeCredentialTypesItem = com.norvalio.smkpro.R.id.writeCredentialTypesItem;
	public static final int writeNdefButton = com.norvalio.smkpro.R.id.writeNdefButton;
	public static final int writeTagButton = com.norvalio.smkpro.R.id.writeTagButton;
	public static final int yesButton = com.norvalio.smkpro.R.id.yesButton;
}
