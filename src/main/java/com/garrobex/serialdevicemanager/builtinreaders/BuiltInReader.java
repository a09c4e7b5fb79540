/*
 * Base class for the built-in readers. It keeps the context, the status flags and the type, mode
 * and power values, and declares the hooks each reader fills in. It also offers shared helpers: a
 * type-code-to-label lookup, EPC formatting driven by preferences, posting scan data through
 * `CallbackSender`, and sending status or name/value messages to the device handler. Subclasses
 * set `type` in their constructors, and `getLabel` uses that same code to choose a display string.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.config.CallbackSender;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import scanner.RfidScanner;
import ui.StringIds;

public abstract class BuiltInReader {
	
	/**
	 * The constructor sets all three flags to false.
	 */
	protected boolean scanning;
	protected boolean builtInReady;
	protected boolean connected;
	
	protected Context context;
	
	/**
	 * Stays 0 until a subclass constructor sets it. `getLabel` returns an empty string for 0.
	 */
	protected int type = 0;
	protected int mode;
	protected int power;
	
	boolean enabled = false;
	
	public BuiltInReader(Context context)
	{
		this.context = context;
		
		connected = false;
		scanning = false;
		builtInReady = false;
	}
	
	protected abstract void onCModeCommand(boolean value);
	
	protected abstract void checkBatteryLevel();
	
	/**
	 * Maps type codes 1 to 18 to string resources, and any other code, including 0, to an empty
	 * string. For example, 6 gives `labelA9Rfid` and 4 gives `labelAlienAlrh450Rfid`.
	 */
	public static String getLabel(Context context, int type)
	{
		switch(type)
		{
		case 1:
			return context.getResources().getString(StringIds.labelZm100Rfid);
			
		case 2:
			return context.getResources().getString(StringIds.labelUrovoRfid);
			
		case 3:
			return context.getResources().getString(StringIds.labelCodeReader);
			
		case 4:
			return context.getResources().getString(StringIds.labelAlienAlrh450Rfid);
			
		case 5:
			return context.getResources().getString(StringIds.labelChainwayRfid);
			
		case 6:
			return context.getResources().getString(StringIds.labelA9Rfid);
			
		case 7:
			return context.getResources().getString(StringIds.labelRfd40Rfid);
			
		case 8:
			return context.getResources().getString(StringIds.labelGeminiRfid);
			
		case 9:
			return context.getResources().getString(StringIds.labelM001Rfid);
		
		case 10:
			return context.getResources().getString(StringIds.labelM500Rfid);
		
		case 11:
			return context.getResources().getString(StringIds.labelSscomRfid);
		
		case 12:
			return context.getResources().getString(StringIds.labelSscomRfidCardEmTag);
			
		case 13:
			return context.getResources().getString(StringIds.labelD1gRfid);
			
		case 14:
			return context.getResources().getString(StringIds.labelSscomRfidCardSt);
			
		case 15:
			return context.getResources().getString(StringIds.labelSscomRfidCardHid);
			
		case 16:
			return context.getResources().getString(StringIds.labelSscomRfidCardSid);
			
		case 17:
			return context.getResources().getString(StringIds.labelSscomRfidCardLegic);
			
		case 18:
			return context.getResources().getString(StringIds.labelNfc);
			
		default:
			return "";
			
		}
		
	}
	
	/**
	 * The format comes from the "built_in_pref_epc_post" preference, with a resource string as the
	 * default. The byte order always comes from a resource, never from preferences. Both are
	 * passed with the raw data to `RfidScanner.convertEpcTidData`, and its result is returned
	 * unchanged.
	 */
	protected String formatEpcData(String data)
	{
		Context applicationContext = context.getApplicationContext();
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		
		String format = sharedPreferences.getString("built_in_pref_epc_post", context.getString(StringIds.defaultEpcFormat));
		String byteOrder = context.getString(StringIds.epcByteOrder);
		
		SdmHandler.logger.logf("BuiltInReader formatEPCData.format[%s] byteOrder=%s  \n", format, byteOrder);
		
		String formattedScan = RfidScanner.convertEpcTidData(data, format, byteOrder);
		SdmHandler.logger.logf("BuiltInReader formattedScan.[%s]\n", formattedScan);
		
		return formattedScan;
	}

	protected abstract String getReaderName();
	
	protected abstract int getPower();
	
	protected abstract String getFirmwareVersion();
	
	protected abstract String getSerialNumber();
	
	protected abstract int getMode();
	
	protected abstract int getType();
	
	protected abstract void initReader();
	
	protected abstract boolean supportsPowerLevel();
	
	/**
	 * The `scanner` argument is the reader type code. It goes to `CallbackSender` together with
	 * the data.
	 */
	protected void postScanData(int scanner, String data)
	{
		SdmHandler.logger.logf("BuiltInReader.postScanData[Type: %d]: %s\n", scanner, data);
		CallbackSender.getInstance().sendDataToDevice(scanner, data);
	}
	
	protected abstract void registerReceiver();
	
	protected abstract void onTriggerChanged(boolean isDown);
	
	public abstract void setPower(int power);
	
	protected abstract boolean isValidEpc(String theEpc);
	
	protected abstract void setMode(int mode);

    protected abstract void setWakeUp(boolean wakeUp);
    
    /**
     * Does nothing when there is no device manager or no device handler, so callers need not check
     * either one.
     */
    public void sendStatusMessage(String message, Context context){
		SdmHandler deviceManager = DeviceManagerHolder.getInstance();
		if(deviceManager != null){
			DeviceHandler deviceHandler = deviceManager.getDeviceHandler();
			if(deviceHandler != null){
				deviceHandler.showNagMessage(message);
			}
		}
	}
	
	/**
	 * Uses the same null guards as `sendStatusMessage`, but calls `showMessage` with a name and a
	 * value.
	 */
	public void sendNamedValue(String name, String value){
		SdmHandler deviceManager = DeviceManagerHolder.getInstance();
		if(deviceManager != null){
			DeviceHandler deviceHandler = deviceManager.getDeviceHandler();
			if(deviceHandler != null){
				deviceHandler.showMessage(name, value);
			}
		}
	}
	
	protected abstract void startTriggerScan();
	protected abstract void stopTriggerScan();
	
	protected abstract void writeEpcTagData(byte[] epc, byte[] data);
}
