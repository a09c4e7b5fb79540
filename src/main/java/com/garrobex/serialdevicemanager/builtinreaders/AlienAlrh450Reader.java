/*
 * Maps the common built-in reader commands for reader type 4 onto `startReading` and
 * `stopReading`, which have empty bodies. Only the mode and the power value are stored. Battery,
 * wake-up and tag-write requests only log, and the name, firmware and serial queries return null.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import app.config.SdmHandler;

public class AlienAlrh450Reader extends BuiltInReader{

	/**
	 * Type 4 is the code that `getLabel` maps to this reader's label.
	 */
	AlienAlrh450Reader(Context context) {
		super(context);
		type = 4;
	}

	/**
	 * True goes to `startReading` and false to `stopReading`; both bodies are empty.
	 */
	@Override
	protected void onCModeCommand(boolean value) {
		
		SdmHandler.logger.logf("AlienALRH450 [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, value);
		
		if (value) {
			startReading();

		}else{
			stopReading();
		}
		
	}

	@Override
	protected void checkBatteryLevel() {
		
		SdmHandler.logger.log("AlienALRH450. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
		
	}

	@Override
	protected String getReaderName() {
		
		return null;
	}

	/**
	 * Returns the value last passed to `setPower`, or 0 before any call because of the int field's
	 * default.
	 */
	@Override
	protected int getPower() {
		
		SdmHandler.logger.log(" AlienALRH450  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");

		return power;
	}

	@Override
	protected String getFirmwareVersion() {
		
		return null;
	}

	@Override
	protected String getSerialNumber() {
		
		return null;
	}

	@Override
	protected int getMode() {
		return this.mode;
	}

	@Override
	protected int getType() {
		return this.type;
	}

	@Override
	protected void initReader() {
		
	}

	/**
	 * Reports power-level support; the level itself is only kept in the `power` field that
	 * `getPower` returns.
	 */
	@Override
	protected boolean supportsPowerLevel() {
		
		return true;
	}

	@Override
	protected void registerReceiver() {
		
	}

	@Override
	protected void onTriggerChanged(boolean value) {
		
	}

	@Override
	public void setPower(int power) {
		
		this.power = power;
		SdmHandler.logger.log(" AlienALRH450  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
		
	}

	@Override
	protected boolean isValidEpc(String epc) {
		
		return false;
	}

	@Override
	protected void setMode(int newMode) {
		
		mode = newMode;

	}

	@Override
	protected void setWakeUp(boolean newValue) {
		
		SdmHandler.logger.log("AlienALRH450. setWakeUp not implemented\n");
		
	}

	/**
	 * Goes through `beginScan` to `startReading`; `stopTriggerScan` calls `stopReading` directly,
	 * the same as `onCModeCommand(false)`.
	 */
	@Override
	protected void startTriggerScan() {
    	
		SdmHandler.logger.log(" AlienALRH450  startTriggerScan\n");
		
		beginScan();
		
	}

	@Override
	protected void stopTriggerScan() {
		
		SdmHandler.logger.log(" AlienALRH450  stopTriggerScan\n");
		
		stopReading();
	}
	
	@Override
	protected void writeEpcTagData(byte[] epc, byte[] data) {
		
		SdmHandler.logger.log("AlienALRH450. writeEPCTagData not implemented\n");
	}
	
	private void beginScan() {
		
				startReading();
		
	}
	
	private void startReading() {
	}
	
	private void stopReading() {
	}


	
}
