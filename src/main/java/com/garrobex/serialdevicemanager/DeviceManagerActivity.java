/*
 * Shows the list of known serial and Bluetooth devices from SerialDeviceManager, plus up to two
 * built-in reader rows, and turns taps on them into calls on the shared SdmHandler or into child
 * screens started through activityResultLauncher, whose on...Result callbacks apply what those
 * screens return. Local broadcasts, mostly sent through CallbackSender, come back through
 * DeviceBroadcastReceiver and llrpReceiver to drive the progress dialogs, list refreshes,
 * warnings, battery labels and connection-state handling. When the device picked from the device
 * list reaches state 3, a FloatingWindow overlay appears, counts down and broadcasts a done action
 * that finishes this activity with RESULT_OK. A Timer started by received data re-checks
 * noInteractionExpired every 6 seconds and can open a "Stay" window. The static fields instance,
 * active and resumed, and the flags warningShowing, anotherPending and noInteractionExpired, are
 * how these otherwise separate paths coordinate.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.ActivityLauncher;
import app.bluetoothutil.BarcodeScanner;
import app.bluetoothutil.BluetoothUtils;
import app.bluetoothutil.NamedList;
import app.bluetoothutil.PermissionHelper;
import app.bluetoothutil.ToastHelper;
import app.config.CallbackSender;
import app.config.ConnectionOptions;
import app.config.DeviceCapabilities;
import app.config.DeviceComparator;
import app.config.DeviceManagerHolder;
import app.config.DeviceRecord;
import app.config.ErrorMessages;
import app.config.ReaderKeyMapper;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;
import app.filter.CommonSettingsFragment;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReader;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;
import logging.Logger;
import scanner.ScannerHandler;
import ui.DrawableIds;
import ui.LayoutIds;
import manager.LlrpManager;
import ui.MainBroadcastActivity;
import ui.MenuIds;
import ui.StringIds;
import ui.ViewResourceIds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.garrobex.serialdevicemanager.settings.CommonSettingsActivitySDM;
import com.garrobex.serialdevicemanager.settings.ITagSettingActivitySDM;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceManagerActivity extends MainBroadcastActivity implements DeviceListAdapter.DeviceActionListener  {

    /**
     * Set true in onResume and false only in onDestroy, so it stays true while the activity is
     * paused; resumed is the flag that tracks whether the activity is in the foreground.
     */
    static boolean active = false;
    static boolean resumed = false;
    /**
     * Set in onCreate and cleared in onDestroy; DeviceBroadcastReceiver dispatches every action
     * through it and restores it from the enclosing activity when it finds it null.
     */
    public static DeviceManagerActivity instance = null;

    /**
     * Reports the active flag, which is true from the first onResume until onDestroy, including
     * while paused.
     */
    public static boolean isActive() {
        return active  ? true : false;
    }

	/**
	 * Overlay window that is built and added in its constructor, so creating one shows it. Each
	 * button closes the window and broadcasts a done or another action; a Handler ticks once a
	 * second, and when the countdown runs out it closes the window and broadcasts done, which the
	 * receiver turns into finishing the activity. Because it uses TYPE_APPLICATION_OVERLAY,
	 * callers create it only after canDrawOverlays or hasOverlayPermissionOrRequest has confirmed
	 * the permission.
	 */
	public class  FloatingWindow
	{
	    WindowManager windowManager = null;
        LinearLayout ll = null;
	    /**
	     * Seconds left, decremented before each test in FloatingWindow_tick. Starting at 4, the
	     * ticks at 1, 2 and 3 seconds show 3, 2 and 1, and the tick at 4 seconds reaches 0, closes
	     * the window and sends the done action.
	     */
	    int iCountTimout = 4;
	    /**
	     * Set by close so that a tick already queued on the Handler returns without rescheduling
	     * itself or sending a second done broadcast.
	     */
	    boolean bStop = false;
	    TextView tv;

        public FloatingWindow( Context context, String strAnother)
    	{
    	    SdmHandler.logger.log("FloatingWindow.Create\n");
    	    windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    		ll = new LinearLayout(context);
    		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		ll.setLayoutParams(llp);
    		ll.setOrientation(LinearLayout.VERTICAL);
    		WindowManager.LayoutParams layout_param;

    		// Wrap-content overlay that is not focusable, so it takes no key focus and touches
    		// outside it go to what is underneath; it starts centred and moved 200 pixels down
    		// from the centre.
    		layout_param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    		layout_param.gravity = Gravity.CENTER;
    		layout_param.x = 0;
    		layout_param.y = 200;
    		LayoutInflater inflater = getLayoutInflater();
    		// With attachToRoot true the layout is added into ll and ll itself is returned, so the
    		// text view and buttons are looked up inside the window's own view tree.
    		View tview = inflater.inflate(LayoutIds.FLOATING_WINDOW, ll, true);
    		tv = tview.findViewById(ViewResourceIds.FLOATING_TIMER_WINDOW);
    		Button button_done    = (Button)tview.findViewById(ViewResourceIds.BUTTON_DONE);
    		Button button_another = (Button)tview.findViewById(ViewResourceIds.BUTTON_ANOTHER);
    		button_another.setText(strAnother);
    		button_done.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                	SdmHandler.logger.log("FloatingWindow.button_done\n");
                	// The window is removed before the broadcast, because the receiver handles
                	// done by finishing the activity.
                	close();
                	CallbackSender.getInstance().sendRawAction("com.garrobex.serialdevicemanager.action.MSG_FLOATING_WINDOW_DONE");
                }
            });
    		button_another.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                	SdmHandler.logger.log("FloatingWindow.button_another\n");
                	close();
                	CallbackSender.getInstance().sendRawAction("com.garrobex.serialdevicemanager.action.MSG_FLOATING_WINDOW_ANOTHER");
                	// Clearing the flag keeps the no-interaction timer from opening a "Stay"
                	// window straight away; onConnectionStateChanged sets it again on the next
                	// state 3.
                	noInteractionExpired = false;
                }
            });
        	windowManager.addView(ll, layout_param);
        	// Lets the user drag the floating window around the screen
        	ll.setOnTouchListener(
				new View.OnTouchListener() {
					double x;
					double y;
					double pressedX;
					double pressedY;

					// Dragging moves the window by the finger's raw offset from where the press
					// began. Example: window at (0, 200), press at (500, 900), move to (520, 860),
					// giving a new position of (20, 160). Returning false leaves the event
					// unconsumed.
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								x = layout_param.x;
								y = layout_param.y;
								pressedX = event.getRawX();
								pressedY = event.getRawY();
								break;
							case MotionEvent.ACTION_MOVE:
								layout_param.x = (int) (x + (event.getRawX() - pressedX));
								layout_param.y = (int) (y + (event.getRawY() - pressedY));
								if (windowManager != null && ll != null)
									windowManager.updateViewLayout(ll, layout_param);
								break;
						}
						return false;
					}
				});
			// The Handler is bound to the looper of the thread running the constructor; every path
			// that creates a window in this activity runs on the main thread, so the ticks do too.
			handler = new Handler();
			r = new Runnable() {
				public void run() { FloatingWindow_tick();}
	        };
	        // First tick after one second; each tick that still has time left posts the next one.
	        if (handler != null) handler.postDelayed(r, 1000);
        }

	    /**
	     * Stops the countdown and removes the view once; a second call finds ll null and only
	     * stops the Handler again. Callers close any existing window before creating a new one, so
	     * at most one overlay is on screen at a time.
	     */
	    public void close()
   		{
   			bStop = true;
  			if (handler != null) handler.removeCallbacks(r);
        	if (windowManager != null && ll != null)
        	{
        		SdmHandler.logger.log("FloatingWindow.Close()\n");
        		windowManager.removeView(ll);
        		ll = null;
        	}
    	}


	    private Handler handler;
	    private Runnable r;

	    /**
	     * Countdown step: returns at once if closed, otherwise reschedules and shows the remaining
	     * seconds while time is left, or closes and broadcasts done when it reaches zero.
	     */
	    private void FloatingWindow_tick()
	    {
	    	if (bStop)
	    	{
	    		SdmHandler.logger.log("FloatingWindow.Timer.bStop\n");
	    		return;
	    	}
	    	if (--iCountTimout > 0)
    		{
    			if (handler != null) handler.postDelayed(r, 1000);
    			// The tick already runs on the main looper, so runOnUiThread runs this block
    			// immediately rather than queuing it.
    			runOnUiThread(new Runnable()
     		    {
    				public void run()
     		        {
		    			if (tv != null)
		    			{
		    				SdmHandler.logger.logf("FloatingWindow.Timer = %d sec\n", iCountTimout);
		    				tv.setText(String.format(com.garrobex.serialdevicemanager.DeviceManagerActivity.this.getString(StringIds.FLOATING_TIMER_FORMAT), (Integer)iCountTimout));
		    			}
     		        }
     		    });

	    		return;
    		}
    		close();
			SdmHandler.logger.log("FloatingWindow.Timer finished\n");
   			CallbackSender.getInstance().sendRawAction("com.garrobex.serialdevicemanager.action.MSG_FLOATING_WINDOW_DONE");
	    }
	};

    final int LIST_MODE = 2;

    /**
     * The adapter is built on this same list object, so every refresh passes it to
     * copyActiveDevices, sorts it with deviceComparator and then calls notifyDataSetChanged
     * instead of replacing the reference.
     */
    private NamedList<SioDevice> devices;
    public ArrayAdapter deviceAdapter;

    NamedList<ReaderKeyMapper> builtInReaderList;
    BuiltInReaderManager builtInReaders;
    /**
     * These arrays are allocated with two slots in onCreate, and slot i belongs to built-in reader
     * i; builtInIndices simply maps each slot to its own number.
     */
    RelativeLayout[]   builtInLayouts;
    ImageView []builtInSettingsButtons;
    ImageView []builtInConnectButtons;
    TextView []builtInLabels;
    int []builtInIndices;

    DeviceHandler deviceHandler;

    SerialDeviceManager serialDeviceManager;
    DeviceRecord deviceRecord;

    SdmHandler connectionController;
    EditText addressEdit;  // LLRP scan result
    /**
     * Three reusable progress dialogs, chosen by message id in updateProgressDialog: 0 uses
     * commonProgressDialog, 2 uses connectProgressDialog and 3 uses thirdProgressDialog, each
     * paired with the title view of the same number.
     */
    ProgressDialog connectProgressDialog;
    ProgressDialog commonProgressDialog;
    ProgressDialog thirdProgressDialog;
    TextView progressTitle0, progressTitle2, progressTitle3;
    /**
     * llrpReceiver null-checks llrpDialog, scanProgressBar, llrpScanButton and addressEdit before
     * each use.
     */
    AlertDialog llrpDialog;
    AlertDialog scanMessageDialog;
    AlertDialog overlayDialog;
    AlertDialog reconnectDialog;
    ProgressBar scanProgressBar;
    Button llrpScanButton;
    /**
     * At most one overlay is kept; each creation path closes the previous window first.
     */
    public FloatingWindow floatingWindow;
    DeviceCapabilities scanParams;
    NamedList<ReaderKeyMapper> unusedList;

    /**
     * Static so its showing state can be checked from onConnectionStateChanged and
     * onOverlayPermissionResult, both of which hold back the floating window while it is open.
     */
    public static AlertDialog passwordDialog;
    LlrpManager batteryMonitor;
    /**
     * Set only when onToggle has to ask for Bluetooth to be enabled; enableBluetoothAndConnect and
     * connectPendingDevice later read it to connect that device.
     */
    String pendingAddress = "";
    /**
     * Key of the device chosen from the device list; when that device reports state 3 the
     * "Another" floating window is shown, and state 1 forgets the key.
     */
    String m_strFloatingAddress = "";
    boolean warningShowing = false;
    /**
     * Set when state 3 arrives for the floating address while a warning or password dialog is
     * showing; whichever warning-closing path runs first clears it and shows the deferred window,
     * so the window appears only once.
     */
    boolean anotherPending = false;
    Menu optionsMenu = null;
    /**
     * Address whose settings screen was last opened, used to tell deviceHandler that settings
     * closed when the result does not carry an address.
     */
    String selectedDeviceKey = "";
    /**
     * Created in a field initializer, so it exists before onCreate runs; each launch passes its
     * own callback for the result.
     */
    protected final ActivityLauncher<Intent, ActivityResult> activityResultLauncher = ActivityLauncher.register(this);

    /**
     * Connects or disconnects a list entry through connectDisconnectInternal. A result of 0 is
     * silent, 22 asks the system to enable Bluetooth and remembers the address for the retry, and
     * any other code is shown as a toast text from ErrorMessages. An address that is not found
     * does nothing.
     */
    @Override
    public void onToggle(String address, int mode )
    {
        stopNoInteractionTimer();
        pendingAddress = "";  // Clear the pending address; it is set again only if Bluetooth must be enabled first
        SioDevice d = serialDeviceManager.findDevice(address);
        if (d != null)
        {
            SdmHandler.logger.logf( "handleMessage.MESSAGE_CONNECT[%s]%s Connect=%d DeviceType=%d blename=%s\n",
                    address, d.getName(), mode, d.getDeviceType(), d.getMessage());

            // If Bluetooth is not on, request that it be enabled.
            int result = connectionController.connectDisconnectInternal(mode, d, this);
            if (result ==  22)
            {
                try
                {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activityResultLauncher.launch(enableIntent, this::onEnableBluetoothResult);
                    // Assigned after launch, so if launch throws ActivityNotFoundException the
                    // address stays empty and enableBluetoothAndConnect will not connect anything.
                    pendingAddress = address;
                }
                catch (ActivityNotFoundException e)
                {
                    SdmHandler.logger.logf("unable to enable bluetooth: %s\n", e.toString() );
                    ToastHelper.showResMessage( DeviceManagerActivity.this, StringIds.BLUETOOTH_ENABLE_FAILED, Toast.LENGTH_LONG);
                }
            }
            else if (result != 0)
            {
                String error = ErrorMessages.describe(result);
                ToastHelper.showMessage( DeviceManagerActivity.this, "SDM error:\n" + error, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Returns the label shown for this package, or fixed fallback text if the package lookup
     * fails; it is used in the overlay permission dialog message.
     */
    String getAppLabel()
    {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try
        {
            ai = pm.getApplicationInfo( DeviceManagerActivity.this.getPackageName(), 0);
        }
        catch(final PackageManager.NameNotFoundException e) { ai = null;  }
        return (String)(ai != null ? pm.getApplicationLabel(ai) : "this application");
    }

	/**
	 * Opens the system overlay-permission screen for this package; onOverlayPermissionResult
	 * re-checks canDrawOverlays when the user comes back.
	 */
	void requestOverlayPermission()
	{
		ToastHelper.showResMessage(this, StringIds.OVERLAY_PERMISSION_MESSAGE,  Toast.LENGTH_LONG);
		// Open setting activity
		Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
		activityResultLauncher.launch(i, this::onOverlayPermissionResult);
	}

    /**
     * Copies the stored preferences onto the DeviceCapabilities object returned by getOptions,
     * then clears its changed flag; missing keys take the defaults given inline. The same object
     * is held as scanParams, so scanParams sees these values as well.
     */
    public  void loadPreferences()
    {
        final Context context = getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        DeviceCapabilities caps = serialDeviceManager.getOptions();
        // Taken before the overwrite so a change of pref_scan_and_connect_last_device can be
        // detected below.
        boolean was_wait_for_commection = caps.scanAndConnectLast;
        caps.soundOnScan = sp.getBoolean( "pref_sound_on_scan", false);
        caps.soundOnScanPresent = sp.getBoolean( CommonSettingsFragment.SOUND_ON_SCAN_PRESENT_KEY, false);
        caps.soundFilePresent = sp.getString( CommonSettingsFragment.SOUND_FILE_ON_SCAN_PRESENT_KEY, "");
        caps.changed = false;
        caps.enableBatt = sp.getBoolean("pref_enable_batt", true);
        caps.vibrateOnScan = sp.getBoolean("pref_vibrate_on_scan", true);
        caps.alarmOutOfRange = sp.getBoolean("pref_alarm_out_of_range", false);
        caps.soundFileOnScan = sp.getString( "pref_sound_file_on_scan_sdm", "");
        caps.alarmOutOfRangeSoundEnable = sp.getBoolean("pref_alarm_out_of_range_sound_enable", false);
        caps.alarmOutOfRangeSound = sp.getString( "pref_alarm_out_of_range_sound", "");
        caps.alarmOutOfRangeVibrate = sp.getBoolean("pref_alarm_out_of_range_vibrate", false);
        caps.launchAppForScan = sp.getBoolean("pref_launch_app_for_scan_data", true);
        caps.scanAndConnectLast = sp.getBoolean("pref_scan_and_connect_last_device", false);

        SdmHandler.logger.logf("SdmHandler.loadPreferencesOfDevices: bSound_on_scan=%B\n", serialDeviceManager.getOptions().soundOnScan);

        // The last-device search is reconfigured, with 1000 passed as its second argument, only
        // when that preference actually flipped, not on every reload.
        if ( was_wait_for_commection != caps.scanAndConnectLast) {
            connectionController.setLastDevicesSearch(caps.scanAndConnectLast, 1000);
        }
    }

    /**
     * Opens a settings screen for the tapped device rather than connecting. With a password set,
     * the password dialog comes first; otherwise a device whose scanner type is 35 gets the iTag
     * settings screen and everything else, including an address that is not found, gets the
     * generic device settings.
     */
    @Override
    public void onConnect( String address )
    {
        stopNoInteractionTimer();
        if (isPasswordEnabled())
        {
            // After a correct password, onPasswordEntered sends BT_SCANNER straight to
            // openScannerSettings, so the iTag check below is not applied on that path.
            showPasswordDialog(SettingsTarget.BT_SCANNER, address);
            return;
        }
        SioDevice device = serialDeviceManager.findDevice(address);
        if (device != null)
        {
            String name = device.getName();
            int type = device.getDeviceType();
            // A device type of 2 is passed to getScannerType as the group flag.
            boolean isGroup = type == 2;
            int scannerType = ScannerHandler.getScannerType(name, isGroup, device.getIndex());
            // iTag devices have their own settings screen
            if (scannerType == 35)
            {
                openItagSettings(address);
                return;
            }
        }
        openScannerSettings(address);
    }

    /**
     * Only sets RESULT_OK and tears down the timer and overlay; every caller calls finish itself
     * afterwards. onCreate starts with RESULT_CANCELED, so this is what turns the result into OK.
     */
    void finishWithResult()
    {
        stopNoInteractionTimer();
        if (floatingWindow != null)
            floatingWindow.close();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);

    }

    /**
     * Tells onPasswordEntered which screen to open; it has branches for COMMON and BT_SCANNER
     * only.
     */
    enum SettingsTarget {
        COMMON, BUILT_IN_SCANNER, BT_SCANNER
    }

    DeviceComparator deviceComparator = new DeviceComparator();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Makes sure a logger exists before the first log call, since nearly every method here
        // logs through SdmHandler.logger without a null check.
        if (SdmHandler.logger == null)
        {
            SdmHandler.logger = new Logger();
            SdmHandler.logger.log( "DeviceManagerActivity. new Logger()!?!??!\n");
        }

        SdmHandler.logger.log( "DeviceManagerActivity.onCreate\n");
        setContentView( LayoutIds.DEVICE_MANAGER);
        setupToolbar();

        TextView emptyView = findViewById(android.R.id.empty);
        emptyView.setText(StringIds.EMPTY_DEVICE_LIST_TEXT);
        deviceListView = findViewById( ViewResourceIds.DEVICE_LIST_VIEW);
        deviceListView.setEmptyView(emptyView);

        int x;
        // Both built-in slots are allocated here; the loop in initBuiltInReaderViews indexes these
        // arrays by reader position, so it relies on getActiveReaderCount being at most 2.
        builtInLayouts =  new RelativeLayout[2];
        builtInConnectButtons = new ImageView[2];
        builtInSettingsButtons = new ImageView[2];
        builtInLabels = new TextView[2];
        builtInIndices = new int[2];
        for (x=0; x < 2; x++)
        {
            builtInIndices[x] = x;
        }
        // The controller has to be set before initBuiltInReaderViews, which reads builtInReaders,
        // and before setupDeviceAdapter.
        connectionController = DeviceManagerHolder.getInstance();
        builtInReaders = connectionController.getBuiltInReaderManager();
        builtInReaderList = connectionController.getBuiltInReaders();

        // Must follow the array allocation and controller lookup above, because it fills the slot
        // arrays and reads reader types from builtInReaders.
        initBuiltInReaderViews();
        FloatingActionButton fab = findViewById( ViewResourceIds.SCAN_FOR_DEVICES);
        fab.setOnClickListener(view -> onFabClicked(view));
        fab.setAlpha( 0.5f);
        instance = this;
        // Default result; only finishWithResult changes it to OK.
        setResult( RESULT_CANCELED);
        deviceHandler = DeviceManagerHolder.getInstance().getDeviceHandler();
        deviceRecord = DeviceManagerHolder.getInstance().getDeviceRecord();
        serialDeviceManager = SerialDeviceManager.getInstance();
        // Needs deviceListView and serialDeviceManager, both assigned above.
        setupDeviceAdapter();
        serialDeviceManager.copyActiveDevices( devices);
        // The list is re-copied from the manager and sorted by DeviceComparator. Every refresh
        // in this class repeats the same copy, sort and notify sequence.
        Collections.sort( devices, deviceComparator);
        deviceAdapter.notifyDataSetChanged();
        // The dialogs are created once and reused by updateProgressDialog; onDestroy dismisses
        // them and sets them to null.
        connectProgressDialog = new ProgressDialog(this);
        connectProgressDialog.setCanceledOnTouchOutside(false);
        commonProgressDialog = new ProgressDialog(this);
        commonProgressDialog.setCanceledOnTouchOutside(false);
        // Only cancelling the common dialog, id 0, cancels the pending request on deviceHandler.
        commonProgressDialog.setOnCancelListener( (dialog) -> onProgressCancelled(dialog));
        thirdProgressDialog = new ProgressDialog(this);
        thirdProgressDialog.setCanceledOnTouchOutside(false);
        // Each progress dialog gets its own bold title view, so updateProgressDialog can change
        // the header of one without touching the others.
        progressTitle0 = new TextView(this);
        progressTitle0.setTypeface(Typeface.DEFAULT_BOLD);
        progressTitle0.setTextSize(18);
        progressTitle0.setPadding(12, 12, 12, 12);

        progressTitle3 = new TextView(this);
        progressTitle3.setTypeface(Typeface.DEFAULT_BOLD);
        progressTitle3.setTextSize(18);
        progressTitle3.setPadding(12, 12, 12, 12);

        progressTitle2 = new TextView(this);
        progressTitle2.setTypeface(Typeface.DEFAULT_BOLD);
        progressTitle2.setTextSize(18);
        progressTitle2.setPadding(12, 12, 12, 12);

        // Paired with sendShowActivity(1, 0) in onDestroy.
        CallbackSender.getInstance().sendShowActivity( 1,1);
        scanParams = serialDeviceManager.getOptions();
        // May return null; onDestroy checks for that before releasing it.
        batteryMonitor = LlrpManager.peekInstance();

        // Registered on LocalBroadcastManager here and removed in onDestroy, so both receivers
        // keep handling in-process broadcasts while the activity is paused.
        IntentFilter filter = new IntentFilter("llrp_scan_progress_event");
        filter.addAction("llrp_scan_finished_event");
        filter.addAction("llrp_reader_state_event");
        LocalBroadcastManager.getInstance(this).registerReceiver(llrpReceiver, filter);
        // MSG_FLOATING_WINDOW_ANOTHER is included in this filter, but the receiver's switch has no
        // case for it, so it falls into default.
        deviceFilter = new IntentFilter( "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_FLOATING_WINDOW_DONE");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_FLOATING_WINDOW_ANOTHER");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_PROGRESS");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_UPDATE_DEVICE_LIST");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_SHOW_WARNING");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_ON_RECEIVE_DATA");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_UPDATE_BUILTIN_LEVEL");
        deviceFilter.addAction("com.garrobex.serialdevicemanager.action.MSG_UPDATE_BLE_NAME");
        deviceBroadcastReceiver = new DeviceBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceBroadcastReceiver, deviceFilter);
        setTitle(getString(StringIds.APP_NAME) + "1.9.80");
        SdmHandler.logger.log( "DeviceManagerActivity.onCreate2\n");
    }

    /**
     * Releases the battery monitor, clears the static flags and instance, and dismisses the
     * dialogs and overlay so no window stays attached to a destroyed activity. The receivers are
     * then unregistered and the matching sendShowActivity(1, 0) is sent.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (batteryMonitor != null)
            batteryMonitor.release();
        active = false;
        resumed = false;
        SdmHandler.logger.log("DeviceManagerActivity.onDestroy\n");
        if (connectProgressDialog != null)
        {
            connectProgressDialog.dismiss();
            connectProgressDialog = null;
        }
        if (commonProgressDialog != null)
        {
            commonProgressDialog.dismiss();
            commonProgressDialog = null;
        }
        if (thirdProgressDialog != null)
        {
            thirdProgressDialog.dismiss();
            thirdProgressDialog = null;
        }
        if (floatingWindow != null)
            floatingWindow.close();
        stopNoInteractionTimer();
        instance = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(llrpReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceBroadcastReceiver);
        CallbackSender.getInstance().sendShowActivity( 1,0);
    }

    /**
     * The result must be set before the activity finishes for the caller to receive it, so
     * finishWithResult runs before super.onBackPressed.
     */
    @Override
    public void onBackPressed()
    {
        SdmHandler.logger.log("DeviceManagerActivity.onBackPressed\n");
        finishWithResult();
        super.onBackPressed();
        finish();
    }

    /**
     * Runs only for configuration changes this activity handles itself; it re-applies the
     * orientation rule in updateEmptyView.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        updateEmptyView();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        SdmHandler.logger.log("DeviceManagerActivity.onNewIntent\n");
    }

    /**
     * Setting resumed lets startNoInteractionTimer start and lets the timer's check open a window.
     */
    @Override
    public void onResume()
    {
        SdmHandler.logger.log("DeviceManagerActivity.onResume\n");
        super.onResume();
        active = true;
        resumed = true;
        updateEmptyView();
    }

    /**
     * The overlay is closed on pause; a running no-interaction timer keeps ticking, but its check
     * does nothing until resumed is true again.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        resumed = false;
        if (floatingWindow != null)
            floatingWindow.close();
        SdmHandler.logger.log("DeviceManagerActivity.onPause\n");
    }

    /**
     * Any menu choice stops the no-interaction timer. Home finishes the activity with RESULT_OK
     * and returns true; every other item falls through to super after its branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        stopNoInteractionTimer();
        if (id == android.R.id.home)
        {
            if (floatingWindow != null)
                floatingWindow.close();
            finishWithResult();
            finish();
            return true;
        }
        else if (id == ViewResourceIds.DEVICE_COMMON_SETTINGS)
        {
            if (isPasswordEnabled())
            {
                showPasswordDialog(SettingsTarget.COMMON, null);
            }
            else
            {
                if (floatingWindow != null)
                    floatingWindow.close();
                openCommonSettings();
            }


        }
        else if (id == ViewResourceIds.ACTION_WAIT_FOR_CONNECTION)
        {
            SdmHandler.logger.log("DeviceManagerActivity.action_wait_for_commection\n");
            // Flips the flag on the shared options object, then moves the menu item between the
            // action bar and the overflow and passes the new value to deviceHandler.
            scanParams.waitForConnection = !(scanParams.waitForConnection);
            updateWaitMenuItem( scanParams.waitForConnection);
            deviceHandler.waitForConnection( scanParams.waitForConnection);
        }
        else if (id == ViewResourceIds.ACTION_SETUP_BLUESNAP)
        {
            SdmHandler.logger.log("DeviceManagerActivity.action_bluesnap_setup\n");
            openBluesnapSetup();
        }
        else if (id == ViewResourceIds.ACTION_OPEN_CAMERA)
        {
            SdmHandler.logger.log("DeviceManagerActivity.action_bluesnap_setup\n");
            openMonitorEpc();
        }
        else if (id == ViewResourceIds.ACTION_CONNECT_VIA_QR)
        {
            SdmHandler.logger.log("DeviceManagerActivity.action_connect_via_qr\n");
            // Scans now if the permission is held, otherwise shows a toast.
            // requestBluetoothPermission then runs in both cases but only prompts when
            // BLUETOOTH_CONNECT is missing, and a grant with request code 100 starts the scan from
            // onRequestPermissionsResult.
            if (PermissionHelper.hasBluetoothPermission(this)) {
                startQrScan();
            }
            else {
                ToastHelper.showMessage(this, "BLUETOOTH_CONNECT permission is necessary to connect Bluetooth device", Toast.LENGTH_LONG);
            }
            requestBluetoothPermission();
        }
        else if (id == ViewResourceIds.ACTION_CONNECT_VIA_NFC)
        {
            SdmHandler.logger.log("DeviceManagerActivity.action_connect_via_nfc\n");
            openNfcConnect();
        }
        else if (id == ViewResourceIds.ACTION_CONNECT_VIA_NFC_SETUP)
        {
            SdmHandler.logger.log("DeviceManagerActivity.action_connect_via_nfc_setup\n");
            openNfcSetup();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 is the one used by requestBluetoothPermission. Only the first entry,
        // BLUETOOTH_CONNECT, is checked; an empty result array, as after an interrupted request,
        // leads to the toast.
        if (requestCode == 100)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                startQrScan();
                return;
            }
            ToastHelper.showMessage(this, "BLUETOOTH_CONNECT permission is necessary to connect Bluetooth device", Toast.LENGTH_LONG);
        }
    }

    /**
     * Has a positive button only; confirming either opens the device list for a Bluesnap pairing
     * or connects the given address with mode 1.
     */
    protected void showPowerOnDialog( final String address, final boolean bluesnap, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SdmHandler.logger.log( "askForPowerOnBluesnap\n");
        builder.setTitle( getString( StringIds.POWER_ON_TITLE));
        builder.setMessage( message);
        builder.setPositiveButton(android.R.string.ok,  (dialog, which) -> onPowerOnConfirmed(bluesnap, address, dialog, which));
        builder.show();
    }

    private void onPowerOnConfirmed(boolean bluesnap, String address, DialogInterface dialog, int which) {
        if (bluesnap) {
            // 157 is the same value stored in deviceRecord.type by onBluesnapSetupResult; it goes
            // out as the reason extra, and onDeviceSelected treats any positive reason as connect
            // by address and name.
            showSelectDeviceList(157, getString(StringIds.SELECT_BLUESNAP_DEVICE));
            return;
        }
        onToggle(address, 1);
    }

    private void openMonitorEpc() {
        Intent intent = new Intent(this, MonitorEPCActivity.class);
        startActivity(intent);
    }

    private void openNfcSetup() {
        Intent intent = new Intent(this, NFCBLEConnectSetup.class);
        startActivity(intent);
    }

    private void openNfcConnect() {
        Intent intent = new Intent(this, NFCBLEConnect.class);
        // The NFC screen's result goes to onNfcResult, which reads an address from the NFC_RESULT
        // extra.
        activityResultLauncher.launch(intent, this::onNfcResult);
    }

    private void startQrScan() {
        BarcodeScanner barcodeScanner = new BarcodeScanner();
        // The scanned text is passed to onBarcodeScanned, which parses it as a MAC address.
        barcodeScanner.scan(this, this::onBarcodeScanned);
    }

    private void openBluesnapSetup() {
        SdmHandler.logger.log("showSetupBluesnap\n");
        Intent intent = new Intent(this, SetupBluesnapActivity.class);
        activityResultLauncher.launch(intent, this::onBluesnapSetupResult);
    }

    private void openCommonSettings() {
        SdmHandler.logger.log("DeviceManagerActivity.openCommonSettingsActivitySDM.\n");
        Intent intent = new Intent(this, CommonSettingsActivitySDM.class);
        activityResultLauncher.launch(intent, this::onCommonSettingsResult);
    }

    /**
     * Reason 0 makes onDeviceSelected treat the chosen address as an existing device to toggle on,
     * not as a new connection.
     */
    private void openDeviceList() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        intent.putExtra(DeviceListActivity.EXTRA_REASON, 0);
        activityResultLauncher.launch(intent, this::onDeviceListResult);
        if (floatingWindow != null)
            floatingWindow.close();
    }

    /**
     * Records the key and tells deviceHandler that settings are open; onDeviceSettingsResult
     * reports them closed again.
     */
    private void openScannerSettings(String address) {
        if (floatingWindow != null)
            floatingWindow.close();
        Intent intent = new Intent(this, DeviceSettingsActivity.class);
        intent.putExtra("address", address);
        selectedDeviceKey = address;
        SdmHandler.logger.logf("DeviceManagerActivity.openScannersSettings [%s]\n", address);
        if (deviceHandler != null) deviceHandler.onSettingsOpened(address, true);
        activityResultLauncher.launch(intent, this::onDeviceSettingsResult);
    }

    private void openItagSettings(String address) {
        if (floatingWindow != null)
            floatingWindow.close();
        Intent intent = new Intent(this, ITagSettingActivitySDM.class);
        intent.putExtra("address", address);
        selectedDeviceKey = address;
        SdmHandler.logger.logf("DeviceManagerActivity.openiTagSettings [%s]\n", address);
        if (deviceHandler != null) deviceHandler.onSettingsOpened(address, true);
        activityResultLauncher.launch(intent, this::onItagSettingsResult);
    }

    private void onProgressCancelled(DialogInterface dialog) {
        deviceHandler.cancelRequest();
    }

    /**
     * Only RESULT_OK continues to enableBluetoothAndConnect, which then checks the adapter state
     * again itself.
     */
    private void onEnableBluetoothResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            enableBluetoothAndConnect();
        }
    }

    /**
     * Both device-list launchers send their result to onDeviceSelected, which also refreshes the
     * list whatever the result code.
     */
    private void onDeviceListResult(ActivityResult result) {
        onDeviceSelected(result);
    }

    private void onDeviceListShown(ActivityResult result) {
        onDeviceSelected(result);
    }

    /**
     * Stores the setup screen's extras in the shared deviceRecord with type 157;
     * showSelectDeviceList later passes deviceRecord.description to the device list. The power-on
     * dialog is then opened in Bluesnap mode with an empty address.
     */
    private void onBluesnapSetupResult(ActivityResult result) {
        Intent intent = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK) {
            SdmHandler.logger.log("DeviceManagerActivity.onActivityResult - REQUEST_SETUP_BLUESNAP\n");
            deviceRecord.type = 157;
            deviceRecord.description = intent.getStringExtra(SetupBluesnapActivity.extraDeviceAddress);
            deviceRecord.address = intent.getStringExtra(SetupBluesnapActivity.extraDevicePin);
            deviceRecord.enabled = intent.getBooleanExtra(SetupBluesnapActivity.extraAutoConnect, false);
            deviceRecord.autoConnect = intent.getBooleanExtra(SetupBluesnapActivity.extraAuthen, false);
            showPowerOnDialog( "", true, getString(StringIds.POWER_ON_BLUESNAP_MESSAGE));
        }
    }

    private void onNfcResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();

        SdmHandler.logger.log("DeviceManagerActivity.onActivityResult - REQUEST_NFC_CONNECT\n");

        if (resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty string, for which parseBarcodeAddress returns null
            // without a toast, so nothing is connected.
            String barcode = data.getStringExtra("NFC_RESULT");
            String address = "";
            if (barcode != null)
                address = barcode;

            SdmHandler.logger.logf("have NFC scan: %s\n", address);
            String mac = parseBarcodeAddress(address);
            if (mac != null) {
                connectionController.connectToAddress(mac);
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            SdmHandler.logger.log("NFC scan canceled\n");
        }
    }

    /**
     * Runs for any result code. It reloads the preferences into the capabilities object, then
     * compares five stored values with the shared ConnectionOptions: pref_enable_batt with
     * autoReconnect, pref_vibrate_on_scan with notifyEnabled, the sound-on-scan key with
     * debugMode, the sound file with deviceName and pref_scan_and_connect_last_device with
     * strictMode.
     */
    private void onCommonSettingsResult(ActivityResult result) {
        SdmHandler.logger.log("DeviceManagerActivity.onActivityResult. REQUEST_COMMON_SCANNERS_SETTINGS\n");

            loadPreferences();
            Context context = getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            boolean intensity_changed = false;
            boolean bEnableBattery = sp.getBoolean("pref_enable_batt", true);
            boolean bVibrateOnScan = sp.getBoolean("pref_vibrate_on_scan", true);

            String builtInPowerKey = sp.getString("pref_sound_file_on_scan_sdm", "");
            boolean bonScan = sp.getBoolean(CommonSettingsFragment.SOUND_ON_SCAN_KEY, false);
            boolean bWait4Conn = sp.getBoolean("pref_scan_and_connect_last_device", false);

            ConnectionOptions params = serialDeviceManager.getCommonParams();
            boolean was_bEnableBattery = params.autoReconnect;
            if (was_bEnableBattery != bEnableBattery) intensity_changed = true;
            // A set secureMode forces the write even when nothing differs, and is cleared by it.
            // deviceName must be non-null for the equals call.
            if (params.secureMode ||
                    ( was_bEnableBattery != bEnableBattery
                            || params.notifyEnabled != bVibrateOnScan
                            || params.debugMode != bonScan
                            || !params.deviceName.equals(builtInPowerKey)
                            || params.strictMode != bWait4Conn)
            )
            {
                params.secureMode = false;
                params.autoReconnect = bEnableBattery;
                params.notifyEnabled = bVibrateOnScan;
                params.debugMode = bonScan;
                params.deviceName = builtInPowerKey;
                params.strictMode = bWait4Conn;
                SdmHandler.logger.log("CommonScanParams WERE CHANGED\n");
                serialDeviceManager.setCommonScanParams( params);
                // Battery display is refreshed only when pref_enable_batt itself flipped, not when
                // just another value changed.
                if (intensity_changed)
                {
                    updateBatteryLevels();
                }
                // Every write of the common parameters ends with scanning disabled on
                // deviceHandler.
                deviceHandler.setScanningEnabled(false);
            }
    }

    // ==== Utility methods ====

    private String parseBarcodeAddress(String input) {
        // Null or empty input returns null without a message; callers then do nothing.
        if (input == null || input.isEmpty()) return null;

        // Upper-casing lets lower-case hex through, and the letter O is turned into the digit zero
        // in the whole string before the length test.
        String address = input.toUpperCase().replace("O", "0");

        SdmHandler.logger.logf("Have Barcode scan: %s\n", address);

        String mac;
        if (address.length() == 12) {
            // Puts a colon after every two characters that are not at the end. Example:
            // "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"; the last pair is followed by the end of
            // the string, so it gets none.
            mac = address.replaceAll("(.{2})(?!$)", "$1:");
        } else if (address.length() != 17) {
            ToastHelper.showMessage(this,
                    "Barcode is not a MAC address.\nPlease use code like 'AABBCCDDEEFF' or 'AA:BB:CC:DD:EE:FF'", Toast.LENGTH_LONG);
            return null;
        } else {
            mac = address;
        }

        // A 17-character value is checked as it stands, so separators other than colons, or
        // characters that are not hex digits, are left for isValidMac to reject.
        if (!BluetoothUtils.isValidMac(mac)) {
            ToastHelper.showMessage(this,
                    String.format("Address %s is not a valid Bluetooth address", address), Toast.LENGTH_LONG);
            return null;
        }

        return mac;
    }

    /**
     * Decodes the stored phrase from Base64 as UTF-8 and compares it exactly, case included, with
     * the typed text.
     */
    private boolean checkPassword(String password) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The settings phrase is stored Base64-encoded
        String encoded = sp.getString("sdm_settings_phrase", null);
        if (encoded != null) {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            String original = new String(bytes, StandardCharsets.UTF_8);
            return original.equals(password);
        }
        return true; // No password stored - allow access
    }

    /**
     * Both the enable switch and a non-empty stored phrase are needed; with either missing,
     * settings open without a password.
     */
    private boolean isPasswordEnabled() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean enabled = sp.getBoolean("sdm_settings_password_enabled", false);
        String phrase = sp.getString("sdm_settings_phrase", null);
        return enabled && (phrase != null && phrase.length() > 0);
    }

    private void enableBluetoothAndConnect() {
        // Goes on only when BluetoothUtils reports state 1 and an address is pending from
        // onToggle; otherwise the enable result is ignored.
        if (BluetoothUtils.getBluetoothState(this) == 1 && pendingAddress.length() > 0) {
            String message = String.format("Connection: %s", pendingAddress);
            // Two progress messages with id 0 are sent for the pending address, titled with the
            // address and saying that Bluetooth is awaited.
            CallbackSender.getInstance().sendProgressTitled(pendingAddress, 0, message, "Waiting for Bluetooth");
            CallbackSender.getInstance().sendProgressUpdate(pendingAddress, 0, 0, message, "Waiting for Bluetooth");
            SdmHandler.logger.log("DeviceManagerActivity.REQUEST_ENABLE_BT\n");
            // The connect runs 500 ms later on this thread's looper through connectPendingDevice.
            new Handler().postDelayed(this::connectPendingDevice, 500);
        }
    }

    /**
     * Checks BLUETOOTH_CONNECT alone but asks for BLUETOOTH_CONNECT and BLUETOOTH_SCAN together
     * under request code 100, which onRequestPermissionsResult matches.
     */
    private void requestBluetoothPermission() {
        // Check if the permission is already granted
        int permissionState = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);

        // If permission is not granted
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // Request the permission
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},100);
        }
    }

    // ==== Dialogs ====

    private void showPasswordDialog(SettingsTarget target, String address) {
        // Password-masked text field; OK hands the text and the target to onPasswordEntered, and
        // Cancel just closes the dialog. The static field keeps the latest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setMessage("Please enter password to access settings");
        builder.setView(input);
        builder.setPositiveButton(android.R.string.ok, (d, w) -> onPasswordEntered(input, target, address, d, w));
        builder.setNegativeButton(android.R.string.cancel, null);
        passwordDialog = builder.show();
    }

    /**
     * Applies a progress message to one of the three stored dialogs chosen by id; any other id
     * uses the local dialog and title built on the first two lines. Type 0 re-shows the dialog
     * with a new header and message, type 1 changes the message only while it is showing, and type
     * 2 dismisses it, with id 0 also redrawing the device list.
     */
    private void updateProgressDialog(String address, int id, int type, String header, String message) {
        ProgressDialog dlg = new ProgressDialog(this);
        TextView title = new TextView(this);

        if (id == 0) {
            dlg = commonProgressDialog;
            title = progressTitle0;
        } else if (id == 2) {
            dlg = connectProgressDialog;
            title = progressTitle2;
        } else if (id == 3) {
            dlg = thirdProgressDialog;
            title = progressTitle3;
            // For dialog 3 a type 0 message that arrives while it is showing becomes type 1.
            // Example: (id 3, type 0) twice in a row shows the dialog once and then only swaps the
            // message, keeping the first header.
            if (dlg.isShowing() && type == 0) type = 1;
        }

        if (dlg != null) {
            switch (type) {
                case 0:
                    if (dlg.isShowing()) dlg.dismiss();
                    title.setText(header);
                    dlg.setCustomTitle(title);
                    dlg.setMessage(message);
                    dlg.show();
                    break;
                case 1:
                    if (dlg.isShowing()) dlg.setMessage(message);
                    break;
                case 2:
                    if (dlg.isShowing()) dlg.dismiss();
                    if (id == 0) deviceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    // ==== Activity Result Handlers ====

    private void onPasswordEntered(EditText input, SettingsTarget target, String address, DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(input.getText().toString())) {
            if (checkPassword(input.getText().toString())) {
                if (target == SettingsTarget.COMMON) {
                    if (floatingWindow != null)
                        floatingWindow.close();
                    openCommonSettings();
                }
                else if (target == SettingsTarget.BT_SCANNER) {
                    openScannerSettings(address);
                }
            } else {
                ToastHelper.showMessage(this, "Password is wrong", Toast.LENGTH_LONG);
            }
        } else {
            ToastHelper.showMessage(this, "Password field is empty",  Toast.LENGTH_LONG);
        }
    }

    private void onOverlayPermissionResult(ActivityResult result) {
        // Coming back from the settings screen with Back gives RESULT_CANCELED, so both codes are
        // accepted and canDrawOverlays decides.
        if (result.getResultCode() == Activity.RESULT_OK || result.getResultCode() == Activity.RESULT_CANCELED) {
            result.getData();
            if (Settings.canDrawOverlays(this)) {
                SdmHandler.logger.log("DeviceManagerActivity.SYSTEM_ALERT_WINDOW permission granted\n");
                if (floatingWindow != null)
                    floatingWindow.close();
                // No window is opened while the password dialog is up, so the overlay does not
                // cover it.
                if (passwordDialog == null  || !passwordDialog.isShowing() ) {
                    floatingWindow = new DeviceManagerActivity.FloatingWindow(this, "Another");
                }
            } else {
                SdmHandler.logger.log("DeviceManagerActivity.SYSTEM_ALERT_WINDOW permission not granted\n");
            }
        }
    }

    private void onReconnectClicked(SioDevice device, DialogInterface dialog, int which) {
        if (device != null) {
            // Disconnect first, then connect again after a short delay
            connectionController.connectDisconnect(0, device);
            // Reconnects after 1200 ms on this thread's looper; the device object is the one
            // captured when the dialog was built.
            new Handler().postDelayed(() -> connectDelayed(device), 1200);
        }
    }

    /**
     * Second half of the reconnect: connects with mode 1, skipping the call if the controller is
     * gone.
     */
    private void connectDelayed(SioDevice device) {
        if (device != null && connectionController != null) {
            connectionController.connectDisconnect(1, device);
        }
    }

    // === Callback handlers ===

    private void onBarcodeScanned(String barcode) {
        // The raw scan is echoed in a toast before parsing, so the user sees what was read even
        // when it is rejected.
        ToastHelper.showMessage(this, "Scanned: " + barcode, Toast.LENGTH_LONG);
        String address = parseBarcodeAddress(barcode);
        if (address == null) return;

        connectionController.connectToAddress(address);
    }

    /**
     * Handles the device list's result. With a positive reason, as set by showSelectDeviceList, it
     * connects the returned address and name; with reason 0, from the floating button, it finds an
     * existing device, updates the common scan parameters, toggles it on and remembers its key for
     * the floating window. The list is refreshed whatever the result code.
     */
    void onDeviceSelected(ActivityResult result) {
        Intent data = result.getData();

        if (result.getResultCode() == Activity.RESULT_OK) {
            String address = data.getExtras().getString( DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            String devName = data.getExtras().getString( DeviceListActivity.EXTRA_DEVICE_NAME);
            int iReason    = data.getExtras().getInt( DeviceListActivity.EXTRA_REASON);

            SdmHandler.logger.logf("DeviceManagerActivity.responceDeviceListAactivity. Selected device:%s  iReason=%d\n", address, iReason);
            if (iReason > 0)
            {
                connectionController.connect(address, devName);
            }
            else
            {
                SioDevice d = serialDeviceManager.findDevice(address);
                if (d != null)
                {
                    serialDeviceManager.updateCommonScanParams( address);
                    SdmHandler.logger.logf( "DeviceManagerActivity.onActivityResult. Selected[%s] Nmane=%s DeviceType=%d mRssi=%d strBle_name=%s\n",
                            address, d.getName(), d.getDeviceType(), d.getChannel(), d.getMessage());
                    onToggle( d.getKey(), 1);
                    // Set after onToggle, whatever that returned; when this key later reports
                    // state 3, onConnectionStateChanged shows the "Another" window.
                    m_strFloatingAddress = d.getKey();
                }
            }
        }
        serialDeviceManager.copyActiveDevices(devices);
        Collections.sort( devices, deviceComparator);
        deviceAdapter.notifyDataSetChanged();
    }

    private void onFabClicked(View view) {
        openDeviceList();
    }

    private void onBuiltInSettingsResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            handleBuiltInSettingsResult(data);
        }
    }

    /**
     * Applies the built-in reader settings saved by BuildInReaderSettingsActivity. The index must
     * be below the active reader count; power, trigger key and wake-up mode are read only for the
     * log. Constant read mode is pushed only when it differs from the reader's active flag, then
     * the controller re-applies the slot's settings and broadcasts the reader type.
     */
    private void handleBuiltInSettingsResult(Intent data) {
        int index = data.getExtras().getInt("scanner_index");
        SdmHandler.logger.logf( "DeviceManagerActivity.onActivityResult. REQUEST_BULT_IN_DEVICE_SETTINGS [%d]\n", index);
        if (index < builtInReaders.getActiveReaderCount()) {
            String strN = String.valueOf(index);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Keys end with the slot index, so slot 1 reads pref_buildin_reader_power1; these are
            // the keys the settings button fills before launching the settings screen.
            int enum_id = sp.getInt("pref_buildin_reader_power"+strN, 15);

            boolean constant_read_mode = sp.getBoolean("pref_buildin_constant_read_mode"+strN, false);
            sp.getString("pref_buildin_region"+strN, "FCC");
            String strTriggerScanKey = sp.getString("pref_trigger_scan_key_sdm"+strN, "");
            boolean PrefTriggerWakeupMode = sp.getBoolean("pref_buildin_trigger_wake_up_mode", false);
            SdmHandler.logger.logf( "DeviceManagerActivity.REQUEST_BULT_IN_DEVICE_SETTINGS[%d] power=%d  constant_read_mode=%B strTriggerScanKey=%s wakeup =%b\n",
                    index, enum_id, constant_read_mode, strTriggerScanKey, PrefTriggerWakeupMode);
            if (builtInReaders != null && index >= 0) {
                ReaderKeyMapper keyMapper = builtInReaderList.get(index);
                if (keyMapper.active != constant_read_mode) {
                    builtInReaders.setConstantTriggerMode(index, constant_read_mode);
                }
                connectionController.updateBuiltInSettings(index);

                CallbackSender.getInstance().sendBuiltinSettings( builtInReaderList.get(index).type);
            }
        }
    }

    /**
     * Asks deviceHandler to show battery for each device whose name isScanfobGeneric accepts,
     * waiting 500 ms before each request after the first. Example: three matching devices give two
     * waits, one second in all, on the calling thread, which for onCommonSettingsResult is the
     * main thread.
     */
    void updateBatteryLevels()
    {
        SdmHandler.logger.log( "UpdateShowBattery\n");
        NamedList<SioDevice> listOfDevices = serialDeviceManager.getDevices();
        int k = 0;
        for (int i = 0; i < listOfDevices.size(); i++)
        {
            SioDevice device = listOfDevices.get(i);
            if (device == null) continue;
            if (ScannerHandler.isScanfobGeneric( device.getName()))
            {
                SdmHandler.logger.logf( "UpdateShowBattery. %d  [%s]%s\n", i, device.getKey(), device.getName());
                if (k > 0) SystemClock.sleep( 500);
                k++;
                deviceHandler.setShowBattery(device.getKey());
            }
        }
    }

    // ==== UI methods ====

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( MenuIds.MAIN_MENU, menu);
        // Kept so updateWaitMenuItem can change the item outside the menu callbacks.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Find the menu item by ID
        MenuItem wait_connection = menu.findItem(ViewResourceIds.ACTION_WAIT_FOR_CONNECTION);
        // With wait-for-connection on, the item stays on the action bar; otherwise it moves to the
        // overflow menu.
        if  (scanParams.waitForConnection)
        {
            wait_connection.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else
        {
            wait_connection.setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onPrepareOptionsMenu( menu);
    }

    /**
     * Landscape always hides the empty-list text; portrait shows it only when the list is empty;
     * any other orientation value leaves it as it is. The ListView also changes this view's
     * visibility when its adapter changes, because it was set with setEmptyView.
     */
    void updateEmptyView()
    {
        int orientation = getResources().getConfiguration().orientation;
        TextView emptyView = findViewById(android.R.id.empty);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            emptyView.setVisibility( View.GONE);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (devices.size() == 0)
            {
                emptyView.setVisibility( View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility( View.GONE);
            }
        }
    }
    IntentFilter deviceFilter;
    DeviceBroadcastReceiver deviceBroadcastReceiver = null;
    /**
     * Turns SDM actions into calls on the activity. A missing action becomes an empty string,
     * which falls into default, and a missing address becomes "---", which only affects logging
     * and lookups.
     */
    class DeviceBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action  = intent.getAction();
            if (action == null) action = "";
            String address = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_ADDRESS");

            if (address == null) address = "---";
            if (SdmHandler.logger != null) SdmHandler.logger.logf("DeviceManagerActivity.SdmBcastReceiver. [addr:%s] Action:%s\n", address, action);
            // If the static instance was cleared, it is reset to the activity that owns this
            // receiver, since every case below dispatches through instance.
            if (instance == null)
            {
                if (DeviceManagerActivity.this != null)
                {
                    instance = DeviceManagerActivity.this;
                    if (SdmHandler.logger != null) SdmHandler.logger.log("DeviceManagerActivity.SdmBcastReceiver. got  DeviceManagerActivity.this !!!\n");
                }
                else
                {
                    if (SdmHandler.logger != null) SdmHandler.logger.log("DeviceManagerActivity.SdmBcastReceiver. DeviceManagerActivity.this really is null\n");
                }
            }

            if (instance == null)
            {
                if (SdmHandler.logger != null) SdmHandler.logger.log("DeviceManagerActivity.SdmBcastReceiver. m_instance = null\n");
                return;
            }

            switch(action)
            {
                case "com.garrobex.serialdevicemanager.action.MSG_PROGRESS":
                    // Id and type default to 0 when absent, so a bare progress message re-shows
                    // the common dialog.
                    int    id      = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_ID", 0);
                    int    type    = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_TYPE", 0);
                    String title   = intent.getStringExtra( "com.garrobex.serialdevicemanager.EXTRA_TITLE");
                    String message = intent.getStringExtra( "com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                    instance.updateProgressDialog(address, id, type, title, message);

                    break;
                case "com.garrobex.serialdevicemanager.action.MSG_UPDATE_DEVICE_LIST":
                    instance.updateDeviceList(address);
                    break;

                case "com.garrobex.serialdevicemanager.action.MSG_SHOW_WARNING":
                    String strMessage = intent.getStringExtra("com.garrobex.serialdevicemanager.EXTRA_MESSAGE");
                    // A missing duration is 0, which makes showWarningDialog post its auto-dismiss
                    // with no delay.
                    int    duration   = intent.getIntExtra( "com.garrobex.serialdevicemanager.EXTRA_VALUE", 0);
                    instance.showWarningDialog( strMessage, duration);
                    break;

                case "com.garrobex.serialdevicemanager.action.MSG_ON_RECEIVE_DATA":
                    // Starts the no-interaction timer; a timer already running is left alone, and
                    // nothing starts while the activity is not resumed.
                    instance.startNoInteractionTimer();
                    break;
                case "com.garrobex.serialdevicemanager.action.MSG_UPDATE_BLE_NAME":
                    String name = intent.getStringExtra( "com.garrobex.serialdevicemanager.EXTRA_NAME");
                    SdmHandler.logger.logf( "DeviceManagerActivity.SdmBcastReceiver.MSG_UPDATE_BLE_NAME [%s]: %s\n", address, name);
                    // The name is only logged; the redraw lets the adapter pick up the new name
                    // from the device objects.
                    deviceAdapter.notifyDataSetChanged();
                    break;
                case "com.garrobex.serialdevicemanager.action.MSG_UPDATE_BUILTIN_LEVEL":
                    int level = intent.getIntExtra( "com.garrobex.serialdevicemanager.EXTRA_VALUE", 0);
                    instance.onBatteryLevel( address, level);
                    break;

                case "com.garrobex.serialdevicemanager.action.MSG_FLOATING_WINDOW_DONE":
                    // Reached from the Done button or the end of the countdown; finishes the
                    // activity with RESULT_OK.
                    instance.finishFromFloatingWindow();
                    break;

                case "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE":
                    int iState = intent.getIntExtra("com.garrobex.serialdevicemanager.EXTRA_STATE", 0);
                    // The state defaults to 0; the list is refreshed and the floating-window rules
                    // are applied in onConnectionStateChanged.
                    DeviceManagerActivity.this.onConnectionStateChanged(address, iState);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks whether to reconnect a device; an unknown address shows nothing. A previous dialog is
     * dismissed first, and the new one closes itself after 6000 ms unless closed earlier.
     */
    public void showReconnectDialog(String address) {
        SioDevice d = serialDeviceManager.findDevice( address);
        if (d == null) {
            return;
        }

        String Message = String.format("Do You want to reconnect %s ?", d.getName());
        int nowaitTime = 6000;
        SdmHandler.logger.log( String.format ("DeviceManagerActivity.showDialogReconnectToReadBattery [%d]\n%s\n", nowaitTime, Message));
        if (reconnectDialog != null && reconnectDialog.isShowing() ) reconnectDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage( Message);
        builder.setTitle("Autodissmissed dialog");
        builder.setPositiveButton("Reconnect", (dialog, id) -> onReconnectClicked(d, dialog, id));

        reconnectDialog =  builder.create();
        reconnectDialog.show();

        final Handler handler = new Handler();
        final Runnable runnable     = () -> dismissReconnectDialog();
        // Closing the dialog by any route removes its pending timed dismiss, so that runnable
        // never fires later against a newer dialog.
        reconnectDialog.setOnDismissListener((dialog) -> removeDismissCallback(handler, runnable, dialog));
        handler.postDelayed( runnable, nowaitTime);
    }

    private static void removeDismissCallback(Handler handler, Runnable runnable, DialogInterface dialog)
    {
        handler.removeCallbacks(runnable);
    }

    /**
     * Works on whatever dialog the field holds; because showing a new dialog first dismisses the
     * old one, whose listener cancels its own runnable, a stale timer never closes the newer
     * dialog. Failures are logged, not thrown.
     */
    private void dismissReconnectDialog()
    {
        try
        {
            if (reconnectDialog.isShowing()) reconnectDialog.dismiss();
        }
        catch (Exception e)
        {
            SdmHandler.logger.log(String.format ("DeviceManagerActivity.SDM_MESSAGE_SHOW_DIALOG. Exception: %s\n", e.getMessage()));
        }
    }

    /**
     * Same pattern as showReconnectDialog, with an OK button; a time of 0 or less leaves the
     * dialog up until OK is tapped.
     */
    public void showMessageDialog(String Message, int nowaitTime) {

        SdmHandler.logger.log( String.format ("DeviceManagerActivity.SDM_MESSAGE_SHOW_DIALOG [%d]\n%s\n", nowaitTime, Message));
        if (scanMessageDialog != null && scanMessageDialog.isShowing() ) scanMessageDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage( Message);
        builder.setPositiveButton( "OK",null);
        scanMessageDialog =  builder.create();
        scanMessageDialog.show();
        final Handler handler = new Handler();
        final Runnable runnable     = () -> dismissScanDialog();
        scanMessageDialog.setOnDismissListener((dialog) -> removeScanDismissCallback(handler, runnable, dialog));
        if (nowaitTime > 0)
            handler.postDelayed( runnable, nowaitTime);
    }

    private static void removeScanDismissCallback(Handler handler, Runnable runnable, DialogInterface dialog)
    {
        handler.removeCallbacks(runnable);
    }

    private void dismissScanDialog()
    {
        try
        {
            if (scanMessageDialog.isShowing()) scanMessageDialog.dismiss  ();
        }
        catch (Exception e)
        {
            SdmHandler.logger.log(String.format ("DeviceManagerActivity.SDM_MESSAGE_SHOW_DIALOG. Exception: %s\n", e.getMessage()));
        }
    }

    /**
     * Must run after setContentView. The up indicator is replaced with the app icon, and tapping
     * it arrives as android.R.id.home in onOptionsItemSelected.
     */
    void setupToolbar()
    {
        Toolbar toolbar = findViewById( ViewResourceIds.TOOLBAR);
        setSupportActionBar( toolbar);
        toolbar.setCollapsible( true);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled( true);
        getSupportActionBar().setHomeAsUpIndicator( DrawableIds.APP_ICON);
    }

    /**
     * Registers this activity as the adapter's listener, so list-row actions come back as
     * onToggle, onConnect, onDelete, onClear and onItemClick.
     */
    private void setupDeviceAdapter()
    {
        devices = new NamedList<>();
        serialDeviceManager.copyActiveDevices( devices);
        DeviceListAdapter listAdapter = new DeviceListAdapter( DeviceManagerActivity.this, devices);
        deviceAdapter = listAdapter;
        listAdapter.setListener(this);
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * Starts the device list with a reason code, a pair code and the description stored in
     * deviceRecord; the result goes to onDeviceSelected, which connects when the reason is
     * positive.
     */
    private void showSelectDeviceList(int iResult, String BulesnapPairCode)
    {
        SdmHandler.logger.logf("DeviceManagerActivity.showSelectDevice:%s  iReason=%d\n", BulesnapPairCode, iResult);

        if (floatingWindow != null)
            floatingWindow.close();
        Intent launchIntent = new Intent(this, DeviceListActivity.class);
        launchIntent.putExtra(DeviceListActivity.EXTRA_REASON, iResult);
        launchIntent.putExtra(DeviceListActivity.EXTRA_PAIR_CODE, BulesnapPairCode);
        launchIntent.putExtra(DeviceListActivity.EXTRA_DESCRIPTION, deviceRecord.description);
        activityResultLauncher.launch(launchIntent, this::onDeviceListShown);
    }

    private void onOverlayDialogOk( DialogInterface dialog, int which)
    {
        requestOverlayPermission();
    }

    /**
     * Returns true only when overlay permission is already held. Otherwise it starts the request
     * and returns false: from API 30 it first shows an explanatory dialog, unless one is already
     * open, whose OK opens the settings screen; on older versions it opens that screen directly.
     * The window itself is then opened by onOverlayPermissionResult.
     */
    public boolean hasOverlayPermissionOrRequest()
    {
        int iOsVersion = Build.VERSION.SDK_INT;
        if (!Settings.canDrawOverlays(this))
        {
            if (iOsVersion >= Build.VERSION_CODES.R)
            {
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    SdmHandler.logger.log("checkManageOverlayPermission dialog. Return\n");
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                SdmHandler.logger.log("checkManageOverlayPermission dialog\n");
                builder.setTitle("Overlay permission");
                String message = String.format( "Tap OK, then scroll down in the \"Appear on top\" view and enable \"%s\" app", getAppLabel());
                SdmHandler.logger.logf("%s\n", message);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onOverlayDialogOk(dialog, which));
                overlayDialog = builder.create();
                overlayDialog.show();
                return false;
            }
            else
            {
                requestOverlayPermission();
                return false;
            }
        }
        return true;
    }

    /**
     * Marks a warning as showing and closes it after duration milliseconds unless dismissed
     * sooner. Dismissal by OK, by the timer or by any other route reaches code that clears
     * warningShowing and, if a floating window was deferred, shows it.
     */
    public void showWarningDialog(String message, int duration) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Serial Device Manager")
                .setMessage(message);
        warningShowing = true;
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> onWarningOk(dialog, id));
        AlertDialog dialog = builder.create();
        dialog.show();

        final Handler handler = new Handler();
        final Runnable runnable = () -> dismissDialogSafely(dialog);
        dialog.setOnDismissListener((d) -> onWarningDismissed(handler, runnable, d));
        handler.postDelayed(runnable, duration);
    }

    /**
     * Tapping OK also dismisses the dialog, which runs onWarningDismissed afterwards; since this
     * clears anotherPending first, the deferred window is opened only once.
     */
    private void onWarningOk(DialogInterface dialog, int id)
    {
        warningShowing = false;
        if (anotherPending)
        {
            anotherPending = false;
            m_strFloatingAddress = "";
            showFloatingWindow("Another");
        }
    }

    private void onWarningDismissed(Handler handler, Runnable runnable, DialogInterface dialog)
    {
        warningShowing = false;
        handler.removeCallbacks(runnable);
        if (anotherPending)
        {
            anotherPending = false;
            m_strFloatingAddress = "";
            showFloatingWindow("Another");
        }
    }

    // Shows the floating window after a connection if no data was received within the timer period
    protected void startNoInteractionTimer()
    {
        if (!resumed) return;
        if (noInteractionTimer != null)
            return;
        ScannerHandler.logger.log("startNoInteractionTimer\n");
        noInteractionTask = new TimerTask() {
            private void checkInteraction() {
                if  (noInteractionExpired && hasOverlayPermissionOrRequest() && resumed)
                {
                    // Clearing the flag means the timer opens at most one "Stay" window per state
                    // 3 event; it keeps ticking until stopped.
                    noInteractionExpired = false;
                    if (floatingWindow != null)
                        floatingWindow.close();
                    floatingWindow = new DeviceManagerActivity.FloatingWindow(DeviceManagerActivity.this, "Stay");
                }
            }
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> checkInteraction());
            }
        };
        noInteractionTimer  = new Timer();
        noInteractionTimer.schedule(noInteractionTask, 6000, 6000);
    }

    /**
     * Cancels the task and the Timer thread and drops both references, so the next
     * startNoInteractionTimer creates fresh ones; it can be called when nothing is running.
     */
    protected void stopNoInteractionTimer()
    {
        ScannerHandler.logger.log("stopNoInteractionTimer\n");
        if (noInteractionTask != null)
        {
            noInteractionTask.cancel();
            noInteractionTask = null;
        }
        if (noInteractionTimer != null)
        {
            noInteractionTimer.cancel();
            noInteractionTimer = null;
        }
    }
    /**
     * Set in onConnectionStateChanged on state 3 and cleared when a timer window opens or the
     * Another button is pressed.
     */
    boolean  noInteractionExpired = false;
    TimerTask noInteractionTask              = null;
    Timer    noInteractionTimer             = null;

    /**
     * Always reports settings closed for selectedDeviceKey, because the result may not carry an
     * address; only an OK result redraws the list.
     */
    private void onItagSettingsResult( ActivityResult result)
    {
        if (deviceHandler != null)  deviceHandler.onSettingsOpened( selectedDeviceKey, false);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            String address = data.getExtras().getString( DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            SdmHandler.logger.logf( "DeviceManagerActivity.onActivityResult. REQUEST_ITAG_SETTINGS [%s]\n", address);
            deviceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Timed dismissal: skipped while the activity is finishing or when the dialog is no longer
     * showing; otherwise it does the same bookkeeping as the OK and dismiss handlers.
     */
    private void dismissDialogSafely(AlertDialog dialog) {
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            warningShowing = false;
            if (anotherPending)
            {
                anotherPending = false;
                m_strFloatingAddress = "";
                showFloatingWindow("Another");
            }
        }

    }

    ListView deviceListView;

    /**
     * Delayed second half of the enable-Bluetooth flow: finds the device by pendingAddress and
     * connects it with mode 1. The pending address is not cleared here; the next onToggle clears
     * it.
     */
    private void connectPendingDevice() {
        SdmHandler.logger.log("DeviceHandler. postDelayed 200ms\n");
        SioDevice d = null;
        if (serialDeviceManager != null)
             d = serialDeviceManager.findDevice(pendingAddress);
        if (d != null && connectionController != null)  {
            SdmHandler.logger.logf("DeviceManagerActivity.REQUEST_ENABLE_BT[%s]%s Connect=%d DeviceType=%d blename=%s\n",
                    pendingAddress, d.getName(), 1, d.getDeviceType(), d.getBleName());
            int result = connectionController.connectDisconnect( 1, d);
            if (result != 0) {
                String error = ErrorMessages.describe(result);
                ToastHelper.showMessage(DeviceManagerActivity.this, "SDM error:\n" + error, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * With RESULT_OK it reports settings closed for the address the settings screen returned;
     * otherwise it falls back to selectedDeviceKey. The list is redrawn either way.
     */
    private void onDeviceSettingsResult( ActivityResult result)
    {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            String address = data.getExtras().getString( DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            boolean bleSerialDevice = data.getExtras().getBoolean( DeviceListActivity.EXTRA_BLE_SERIAL);
            if (deviceHandler != null)  deviceHandler.onSettingsOpened(address, false);
            SdmHandler.logger.logf( "DeviceManagerActivity.onActivityResult. REQUEST_DEVICE_SETTINGS [%s]\n", address);
        }
        else
        {
            if (deviceHandler != null)  deviceHandler.onSettingsOpened( selectedDeviceKey, false);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the whole list; the key is only used in the log line.
     */
    public void updateDeviceList(String key)
    {
        SdmHandler.logger.logf("DeviceManagerActivity.UpdateDeviceList[%s]]\n", key);
        serialDeviceManager.copyActiveDevices( devices);
        Collections.sort( devices, deviceComparator);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Handles LLRP reader scanning events. Progress updates show the bar and set its maximum on
     * the first update, where current is at most 1; a missing max defaults to 1. A finished event
     * with state 0 fills the address field and shows a toast. A reader state of 3 closes an open
     * LLRP dialog and refreshes the list.
     */
    private BroadcastReceiver llrpReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent)
        {
            SdmHandler.logger.logf("DeviceManagerActivity.LlrpReceiver: %s\n", intent.getAction());
            if (intent.getAction().equals("llrp_scan_progress_event"))
            {
                int current = intent.getIntExtra("current", 0);
                int max = intent.getIntExtra("max", 1);
                SdmHandler.logger.log(String.format("scanProgress.  max:%d current:%d\n", max, current));

                if (scanProgressBar != null) {
                scanProgressBar.setVisibility(View.VISIBLE);
                if (current <= 1) {
                    scanProgressBar.setMax(max);
                }
                scanProgressBar.setProgress(current);
                }
            }
            else if ( intent.getAction().equals( "llrp_scan_finished_event"))
            {
                // Scan Finished
                if (llrpScanButton != null) llrpScanButton.setText("Start scan LLRP readers");
                String address = intent.getStringExtra("address");
                int iResult = intent.getIntExtra("state", 0);

                SdmHandler.logger.log(String.format("scanFinished.  iResult:%d addr:%s\n", iResult, address));
                if (scanProgressBar != null)  scanProgressBar.setVisibility(View.GONE);

                if (iResult == 0)
                {
                    if (addressEdit != null) addressEdit.setText(address);
                    String text = String.format( "Connected to the LLRP reader: %s", address);
                    ToastHelper.showMessage( DeviceManagerActivity.this, text, Toast.LENGTH_LONG);
                }
            }
            else if ( intent.getAction().equals( "llrp_reader_state_event"))
            {
                String address = intent.getStringExtra("address");
                int iStatus = intent.getIntExtra("state", -1);
                if (iStatus == 3)
                {
                    if (llrpDialog != null && llrpDialog.isShowing() )
                    {
                        SdmHandler.logger.log("DeviceManagerActivity.LlrpReceiver.dismiss llrpDialog\n");
                        llrpDialog.dismiss();
                        updateDeviceList( address);
                    }
                }
            }
        }
    };

    /**
     * Replaces any open window. Without overlay permission it only starts the request and shows
     * nothing now.
     */
    public void showFloatingWindow( String strAnother)
    {
        if (hasOverlayPermissionOrRequest())
        {
            if (floatingWindow != null)
                floatingWindow.close();
            floatingWindow = new DeviceManagerActivity.FloatingWindow(this, strAnother);
        }
    }

    /**
     * Updates the label of the built-in reader whose type and address match. Negative levels are
     * ignored and values above 100 are capped. Example: readers of type 12 then 6, address
     * containing "A9-UHF", level 20; slot 0 does not match, slot 1 matches and the loop stops,
     * then label 1 turns red and a low-battery notification is shown because 20 is below 25.
     */
    void onBatteryLevel(String address, int level)
    {
        SdmHandler.logger.logf("onBatteryLevel (updateBuiltInBattery %s, level:%d\n", address, level);
        if (level >= 0)
        {
            if (level > 100) level = 100;
            int numReaders = builtInReaders.getActiveReaderCount();
            String strText = "";
            int iLastFount = 0;
            for (int i = 0; i < numReaders; i++)
            {
                int id = builtInReaders.getReaderType(i);
                switch(id)
                {
                    case 6:
                        if (address.contains("A9-UHF"))
                        {
                            strText = String.format("%s %d%%", getResources().getString(StringIds.A9_UHF_BATTERY_LABEL), level);
                        }
                        break;

                    case 12:
                        if (address.contains("LFR1115"))
                        {
                            strText = String.format("%s %d%%", getResources().getString(StringIds.LFR1115_BATTERY_LABEL), level);
                        }
                        break;

                    // Readers of any other type are skipped without updating iLastFount. The label
                    // chosen is the first reader of type 6 or 12 whose address matched.
                    default:
                        continue;
                }
                // Recorded for types 6 and 12 even without a match, but it is only used when
                // strText is non-empty, which happens only on a match followed by the break, so it
                // is the matching slot.
                iLastFount = i;
                if (strText.length() > 0) break;
            }
            if (strText.length() > 0)
            {
                if (level < 25)
                {
                    builtInLabels[iLastFount].setTextColor(Color.RED);
                    // The notification text is the address followed directly by the level and a
                    // percent sign.
                    connectionController.showAutoDismissNotification("Battery", address + level + "%", true, serialDeviceManager.getOptions().alarmOutOfRangeSound, false, "SDM_Channel_low_battery");
                }
                builtInLabels[iLastFount].setText(strText);
            }
        }
    }

    /**
     * Looks up the views of both slots even when fewer readers are active, then wires, shows and
     * labels only the slots below the active count. Tapping or long-pressing the reader icon
     * starts an inventory scan for that slot's reader type, and the settings icon opens that
     * slot's settings screen.
     */
    private void initBuiltInReaderViews()
    {
        if (builtInReaders != null)
        {
            int iReaderCount = builtInReaders.getActiveReaderCount();
            SdmHandler.logger.logf("DeviceManagerActivity.initBuiltInReaderViews, count readers: %d\n", iReaderCount);
            builtInLayouts         [0] = (RelativeLayout)findViewById( ViewResourceIds.BUILT_IN_DEVICE_LAYOUT0);
            builtInConnectButtons  [0] = (ImageView)      findViewById( ViewResourceIds.CONNECT_BUILT_IN_DEVICE0);
            builtInSettingsButtons [0] = (ImageView)      findViewById( ViewResourceIds.BUILT_IN_DEVICE_SETTINGS0);
            builtInLabels[0]       = (TextView)       findViewById( ViewResourceIds.BUILT_IN_DEVICE_LABEL0);
            builtInConnectButtons[0].setImageResource( DrawableIds.READER_ICON);

            builtInLayouts         [1] = (RelativeLayout)findViewById( ViewResourceIds.BUILT_IN_DEVICE_LAYOUT1);
            builtInConnectButtons  [1] = (ImageView)      findViewById( ViewResourceIds.CONNECT_BUILT_IN_DEVICE1);
            builtInSettingsButtons [1] = (ImageView)      findViewById( ViewResourceIds.BUILT_IN_DEVICE_SETTINGS1);
            builtInLabels            [1] = (TextView)       findViewById( ViewResourceIds.BUILT_IN_DEVICE_LABEL1);
            builtInConnectButtons[1].setImageResource(DrawableIds.READER_ICON);
            for (int i = 0; i < iReaderCount; i++)
            {
                final int index = i;
                final String strN = String.valueOf(i);
                final int iloc = builtInIndices[i];

                builtInConnectButtons[i].setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (floatingWindow != null)
                            floatingWindow.close();
                        SdmHandler.logger.logf("builtInConnectBtn.OnClick[%d]\n", iloc);
                        connectionController.sendInventoryScanBuiltIn(builtInReaders.getReaderType(iloc));
                    }
                });
                builtInConnectButtons[i].setOnLongClickListener(new View.OnLongClickListener(){
                    public boolean onLongClick(View v) {
                        if (floatingWindow != null)
                            floatingWindow.close();
                        SdmHandler.logger.logf("builtInConnectBtn.OnLongClick[%d]\n", iloc);
                        connectionController.sendInventoryScanBuiltIn(builtInReaders.getReaderType(iloc));
                        return true;
                    }
                });

                builtInSettingsButtons[i].setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        if (floatingWindow != null)
                            floatingWindow.close();
                        // Writes the reader's current values into preferences under keys ending in
                        // the slot number, for example pref_buildin_reader_power1 for slot 1, so
                        // the settings screen opens with them; handleBuiltInSettingsResult reads
                        // the same keys back.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                        editor.putInt("builtin_type"+strN, builtInReaders.getReaderType(iloc));
                        editor.putInt("pref_buildin_reader_power"+strN, builtInReaders.getReaderCode(iloc));
                        SdmHandler.logger.logf("initBuiltInReaderViews.strN=%s iloc=%d BuiltInReaderType=%d power=%d\n", strN, iloc,
                                 builtInReaders.getReaderType(iloc), builtInReaders.getReaderCode(iloc));
                        editor.putBoolean("pref_buildin_constant_read_mode"+strN, builtInReaders.isConstantTriggerMode(iloc));
                        String triggerKey = ReaderKeyMapper.intKeyToString(DeviceManagerActivity.this, builtInReaders.getReaderBattery(iloc));
                        editor.putString("pref_trigger_scan_key_sdm"+strN, triggerKey);
                        editor.putString("pref_buildin_region"+strN, builtInReaders.getReaderId(iloc));
                        editor.putString("pref_buildin_temperature"+strN, builtInReaders.getReaderVersion(iloc));
                        editor.putString("pref_buildin_firmware"+strN, builtInReaders.getReaderName(iloc));
                        SdmHandler.logger.logf("builtInSettings.OnClick[%d]  constant_read_mode=%B TriggerScanKeyCode=%s \n", iloc,
                                builtInReaders.isConstantTriggerMode(iloc), triggerKey);
                        // commit writes synchronously, so the values are stored before the
                        // settings screen is launched on the next lines.
                        editor.commit();
                        Intent intent  = new Intent(DeviceManagerActivity.this, BuildInReaderSettingsActivity.class);
                        intent.putExtra("scanner_index", iloc);
                        // Launch the activity
                        activityResultLauncher.launch(intent, (result) -> onBuiltInSettingsResult(result));
                    }
                });
                builtInLayouts[index].setVisibility(View.VISIBLE);
                int type = builtInReaders.getReaderType(index);
                String strLabel =  BuiltInReader.getLabel(this, type);
                builtInLabels[index].setText(strLabel);
                // Only some reader types have a settings screen
                switch(type)
                {
                    case 0:
                    case 1:
                    case 8:
                    case 10:
                    case 12:
                    case 13:
                    case 15:
                    case 17:
                        builtInSettingsButtons[index].setVisibility(View.GONE);
                        break;

                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 11:
                    case 14:
                    case 16:
                    case 18:
                        builtInSettingsButtons[index].setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }

        }
    }

    /**
     * With action true the device is deleted, otherwise it is only marked inactive; either way it
     * is no longer among the active devices copied back into the list, and the empty view is
     * re-evaluated.
     */
    @Override
    public void onDelete(String key, boolean action)
    {
        stopNoInteractionTimer();
        if (action)
        {
            serialDeviceManager.deleteDevice(key);
        }
        else
        {
            serialDeviceManager.setDeviceActive( key, false);
        }
        serialDeviceManager.copyActiveDevices(devices);
        Collections.sort( devices, deviceComparator);
        deviceAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void onClear(String key)
    {
        // Clearing a row offers a reconnect rather than removing anything.
        showReconnectDialog( key);
    }

    @Override
    public void onItemClick(String key)
    {
        // Shows the device's extra info in a snackbar only when it is non-empty; an unknown key
        // shows nothing.
        SioDevice d = serialDeviceManager.findDevice(key);
        if (d != null)
        {
            String message = d.getExtraInfo();
            if (message.length() > 0)
                showWarningSnackbar(String.format("%s[%s]\n\n%s", d.getName(), key, message));
        }
    }

    // The snackbar closes itself when its action is tapped
    private static void dismissSnackbar(View view)
    {
    }

    /**
     * Indefinite snackbar anchored to the scan button, with up to 20 lines of text so long device
     * details are not cut short.
     */
    private void showWarningSnackbar(String message)
    {
        Snackbar bar = Snackbar.make( findViewById( ViewResourceIds.SCAN_FOR_DEVICES), message, Snackbar.LENGTH_INDEFINITE)

                .setAction( "OK", view -> dismissSnackbar(view));
        TextView snackText = bar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        snackText.setMaxLines(20); // For big text
        bar.show();
    }

    /**
     * Sets RESULT_OK and finishes, in response to the overlay's done broadcast.
     */
    public void finishFromFloatingWindow()
    {
        finishWithResult();
        finish();
    }

    /**
     * Refreshes the list on every state change and drops any window deferred by an earlier state.
     * State 3 sets noInteractionExpired and scrolls to the top; for the remembered floating
     * address, state 3 opens the "Another" window, or defers it while a warning or password dialog
     * is up, and state 1 forgets the address.
     */
    private void onConnectionStateChanged(String strKey, int iState)
    {
        SdmHandler.logger.logf("DeviceManagerActivity.setConnectionState[%s] [state=%d] [FloatingAddress=%s]\n", strKey, iState, m_strFloatingAddress);
        serialDeviceManager.copyActiveDevices(devices);
        Collections.sort( devices, deviceComparator);
        deviceAdapter.notifyDataSetChanged();
        anotherPending = false;
        if  (iState == 3)
        {
            noInteractionExpired = true;
            deviceListView.smoothScrollToPosition(0);
        }
        if (m_strFloatingAddress.equals(strKey))
        {
            if  (iState == 3)
            {
                // Postpone the floating window while a warning or password dialog is shown
                if  (warningShowing || passwordDialog != null && passwordDialog.isShowing() )
                {
                    anotherPending = true;
                }
                else
                {
                    m_strFloatingAddress = "";
                    showFloatingWindow("Another");
                }
            }
            else if (iState == 1)
            {
                m_strFloatingAddress = "";
            }

        }
    }

    /**
     * Reads the flag from scanParams rather than from its argument; the only caller passes that
     * same value. It does nothing until onCreateOptionsMenu has stored the menu.
     */
    public void updateWaitMenuItem(boolean bAskWaitForConnection2)
    {
        if (optionsMenu != null)
        {
            MenuItem waitItem = optionsMenu.findItem(ViewResourceIds.ACTION_WAIT_FOR_CONNECTION);
            if  (scanParams.waitForConnection)
            {
                waitItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            else
            {
                waitItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }
}
