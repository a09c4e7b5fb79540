/*
 * Drives the built-in UHF reader on one handheld model. It reads the battery percentage from a
 * sysfs file and reports it through the device handler. A scan-key broadcast becomes a local
 * wake-up broadcast while wake-up mode is on, and a message handler passes write results to the
 * settings screen. Two fields are shared across threads and callbacks: `wakeUp`, which `setWakeUp`
 * sets and the key receiver reads, and `batteryLevel`, which the battery check writes and its
 * delayed runnable reads.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import uhf.TagInfo;
import uhf.UhfDevice;
import ui.BuildInReaderSettingsFragment;

public class A9UhfReader extends BuiltInReader{
	
	public boolean initialized = false;
	
	/**
	 * Set only through `setWakeUp`. While it is false, key presses are logged and nothing else
	 * happens.
	 */
	boolean wakeUp;
	int retryCount = 0;
	
	/**
	 * -1 means no valid reading. It is a field rather than a local so the delayed runnable in
	 * `checkBatteryAgainstMinimum` can read it after that method has returned.
	 */
	int batteryLevel;
	String batteryLevelString;
	
	/**
	 * Acts only on the `key_down` action; any other action is logged and dropped.
	 */
	BroadcastReceiver scanKeyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			SdmHandler.logger.logf("A9UHFReader:BroadcastReceiver. Action: %s\n", action);
			
			if (action.equals("seuic.android.scanner.key_down"))
			{
				// The default of -1 when the intent has no "key" extra can never match 250, so
				// such intents send no broadcast.
				int keyValue = intent.getIntExtra("key", -1);
				SdmHandler.logger.logf("A9UHFReader:ACTION_KEY_DOWN %d\n", keyValue);
				
				if(wakeUp)
				{
					// Only key code 250 sends the wake-up broadcast; other keys are ignored.
					if(keyValue == 250)
					{
						SdmHandler.logger.log("A9UHFReader:send wake up local broadcast\n");
						Intent wakeUpIntent = new Intent("SeuicKeyService.wake up");
						// Sent through `LocalBroadcastManager`, so only receivers registered with
						// this app's local manager get it.
						LocalBroadcastManager.getInstance(context).sendBroadcast(wakeUpIntent);
					}
				}
			} 
			
		}};

	
	@Override
	public void writeEpcTagData(final byte[] epc, final byte[] data) {
        
		// The bank and address in this log line are fixed numbers, not values taken from the
		// arguments.
		SdmHandler.logger.logf("A9UHFReader.EPC bank  =%d, address = %d, data length = %d\n", 1, 4, data.length);
        
        SdmHandler.logger.log("A9UHFReader.writeEPCTagData.\n");
        
        byte pwd[] = new byte[] {0, 0, 0, 0};
               
        new Thread(new Runnable() {
            @Override
            public void run() {
            	getDevice();
            	int length = data.length;
            	// There is never a device to write to, so this always fails.
            	throw null;
            }
        }).start();

	}
	
	/**
	 * Type 6 is the code that `getLabel` maps to the A9 RFID label.
	 */
	A9UhfReader(Context context) {
		super(context);
		type = 6;
	}

	/**
	 * With `showNotification` true, the level is reported only when it is at or below the stored
	 * minimum (default "15"). For example, "12" gives 12 <= 15 and is reported, while "40" is not.
	 * With it false, any valid level is reported after 100 ms. If the level stays at -1, nothing
	 * is reported on either path.
	 */
	private void checkBatteryAgainstMinimum(boolean showNotification) {
		
		SdmHandler.logger.logf("A9UHFReader.checkBatteryLevelWithMinimumLevelValue %b\n", showNotification);
		
		// Reset first so a failed read keeps the -1 sentinel. A null string from `getBatteryValue`
		// also ends in `NumberFormatException` and leaves -1.
		batteryLevel = -1;
		
		batteryLevelString = getBatteryValue();
		SdmHandler.logger.logf("A9UHFReader.checkBatteryLevelWithMinimumLevelValue batteryLevelString %s\n", batteryLevelString);

		try {
			batteryLevel = Integer.parseInt(batteryLevelString);

		} catch (NumberFormatException nfe) {
			SdmHandler.logger.logf("A9UHFReader.checkBatteryLevelWithMinimumLevelValue %s\n", nfe.getMessage());
		}

		if (batteryLevel != -1) {
			if (showNotification) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				String minimalBatteryValueToShowNotificationString = preferences.getString(
						BuildInReaderSettingsFragment.batteryNotifyValuesKey, "15");
				// An unparsable preference leaves -1, which turns the notification off instead of
				// comparing against a bad value.
				int minimalBatteryValueToShowNotificationInt = -1;
				try {
					minimalBatteryValueToShowNotificationInt = Integer
							.parseInt(minimalBatteryValueToShowNotificationString);
					SdmHandler.logger.logf("A9UHFReader.minimalBatteryValueToShowNotificationInt %d\n",
							minimalBatteryValueToShowNotificationInt);

				} catch (NumberFormatException nfe) {
					SdmHandler.logger.logf("A9UHFReader.minimalBatteryValueToShowNotificationInt %s\n", nfe.getMessage());
				}

				if (minimalBatteryValueToShowNotificationInt != -1
						&& batteryLevel <= minimalBatteryValueToShowNotificationInt) {
					SdmHandler.logger.log("A9UHFReader.batteryLevelValue <= minimalBatteryValueToShowNotificationInt show notification\n");

					SdmHandler deviceManager = DeviceManagerHolder.getInstance();
					deviceManager.getDeviceHandler().onBatteryLevel("A9-UHF RFID Battery ", batteryLevel);
				}

			} else {

				// `new Handler()` binds to the calling thread's `Looper`, so this path needs a
				// thread that has one. The runnable reads `batteryLevel` when it runs, 100 ms
				// later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						SdmHandler deviceManager = DeviceManagerHolder.getInstance();
						deviceManager.getDeviceHandler().onBatteryLevel("A9-UHF RFID Battery ", batteryLevel);

					}
				}, 100);

			}

		}

	}
	
    /**
     * Returns the trimmed first line of the sysfs capacity file. It returns null when the file
     * does not exist or reading throws `IOException`.
     */
    public static String getBatteryValue() {
    	
    	SdmHandler.logger.log("A9UHFReader getBatteryValue\n");

		File charger = new File("/sys/class/power_supply/bqb/capacity");
		String status = null;

		if (charger.exists()) {
			SdmHandler.logger.log("A9UHFReader getBatteryValue file exist\n");
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						charger));
				status = reader.readLine().trim();
				reader.close();
				
				SdmHandler.logger.logf("A9UHFReader getBatteryValue %s\n", status);

			} catch (IOException e) {
				SdmHandler.logger.logf("A9UHFReader getBatteryValue %s\n", e.getLocalizedMessage());
			}

		}

		return status;
	}

    /**
     * Logs the outcome and passes it to the settings fragment's static `sendWriteResult`.
     */
    private void writeResult(boolean result){
		
		SdmHandler.logger.logf("DeviceHandler.writeResult %b:\n", result);
    	BuildInReaderSettingsFragment.sendWriteResult(result);
	}
	
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case 1:
                    synchronized(this) {
                        getDevice();
                        // There is never a device to read tag info from, so this always fails.
                        throw null;
                    }
                case 2:
                    // For message 2, `arg1` of 1 means success; any other value is reported as
                    // failure.
                    if (msg.arg1 == 1) {
                        writeResult(true);
                    } else{
                    	writeResult(false);
                    }
                    break;
            }
        }
    };
    
    // No UHF device is ever available.
    private UhfDevice getDevice(){
        return null;
    }

	protected void onThreadRunning() {
		SdmHandler.logger.log("A9UHFReader.Thread not null\n");
	}
	
	/**
	 * True only logs through `onThreadRunning`; false calls `stopTriggerScan`, which has an empty
	 * body.
	 */
	@Override
	protected void onCModeCommand(boolean value) {
		
		SdmHandler.logger.logf("A9UHFReader [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, value);
		
		if (value) {
			onThreadRunning();

		}else{
			stopTriggerScan();
		}
		
	}

	@Override
	protected void checkBatteryLevel() {
		
		// Always takes the threshold path, so a level is reported only at or below the configured
		// minimum.
		boolean showNotification = true;
		checkBatteryAgainstMinimum(showNotification);
		
	}

	@Override
	protected String getReaderName() {
		
		return "";
	}

	@Override
	protected int getPower() {
		
		return 0;
	}

	@Override
	protected String getFirmwareVersion() {
		
		return "";
	}

	@Override
	protected String getSerialNumber() {
		
		return "";
	}

	@Override
	protected int getMode() {
		return this.mode;
	}

	@Override
	protected int getType() {
		return this.type;
	}

	/**
	 * Only a device whose model string contains "PDT-90P" requests the `UhfDevice` instance; on
	 * any other model the method does nothing. An exception from either step is logged and shown
	 * to the user as a status message.
	 */
	@Override
	protected void initReader() {
        
		try {
			if(Build.MODEL.contains("PDT-90P"))
			{
				UhfDevice.getInstance();
				
				SdmHandler.logger.log("A9UHFReader.Init: mDevice = null.\n");
				return;
			} 
        	
        	
        } catch (Exception e) {
        	
        	SdmHandler.logger.logf("A9UHFReader.Init Exception:%s\n", e.getMessage());
			
			sendStatusMessage("Failed to initialized built-in UHF engine.\nTry to reboot the device.", context);
		
        }
		
	}

	@Override
	protected boolean supportsPowerLevel() {
		
		return false;
	}

	@Override
	protected void registerReceiver() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(scanKeyReceiver);
	}
	
	@Override
	protected void onTriggerChanged(boolean value) {
		
	}

	@Override
	public void setPower(int power) {
		
		
	}

	@Override
	protected boolean isValidEpc(String epc) {
		
		return false;
	}

	@Override
	protected void setMode(int newMode) {
		
		// Stores the mode in the shared base field that `getMode` returns.
		mode = newMode;

	}

	@Override
	protected void setWakeUp(boolean newValue) {
		
		SdmHandler.logger.logf("A9UHFReader  setWakeUp %b\n", newValue);
		
		wakeUp = newValue;
		
	}

	@Override
	protected void startTriggerScan() {
    	
		new TagInfo();
		
		SdmHandler.logger.log("A9UHFReader.inventoryOnce result false\n");
		
	}

	@Override
	protected void stopTriggerScan() {
		
	}


}
