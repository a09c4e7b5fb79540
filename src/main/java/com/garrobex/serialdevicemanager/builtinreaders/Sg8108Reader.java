/*
 * Drives a UHF tag reader obtained from UhfReader.getInstance and held in a static field shared by
 * all instances. Trigger scans run one timed inventory on a background thread, while
 * onCModeCommand starts or stops continuous asynchronous reading that another thread polls. Both
 * threads pass tag lists to handleTags, which hex-encodes each EPC and posts it to tagHandler, so
 * postScanData runs on the handler's thread. The volatile running and started flags coordinate
 * runInventory with these worker threads.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.uhf.api.cls.Reader;

import java.util.Iterator;
import java.util.List;

import uhf.UhfReader;
import util.HexUtil;

import static app.config.SdmHandler.logger;

public class Sg8108Reader extends BuiltInReader  {
	/**
	 * Static, so closing it through one instance also stops inventory and reads in every other
	 * instance.
	 */
	public static UhfReader reader;
	/**
	 * Overwritten for each tag that handleTags processes, so it holds the last EPC of the most
	 * recent batch.
	 */
	String lastEpc;

	/**
	 * Volatile because worker threads read these flags while runInventory changes them. running
	 * ends the polling loop, and started marks an inventory in progress.
	 */
	private volatile boolean running = false;
	private volatile boolean started = false;
	/**
	 * Picks the asynchronous path (true) or the timed single inventory (false) in runInventory and
	 * in the polling thread.
	 */
	private boolean multiMode = false;

	Sg8108Reader(Context ctx)
	{
		super(ctx);
		type = 11;
		logger.logf("LFR1115TabletReader.TYPE: %s\n", 11);
	}

	@Override
	protected void checkBatteryLevel() {
	}

	@Override
	protected String getReaderName() {
		return null;
	}

	@Override
	protected int getPower() {
		if(reader != null) {
			// The value this call returns is discarded. Callers get the power last stored by
			// setPower.
			reader.getPower();
		}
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
		return 0;
	}

	@Override
	protected int getType() {
		return type;
	}

	@Override
	protected void initReader() {
		logger.log("LFR1115TabletReader.initReader\n");
		try {
			// An exception leaves reader as it was: null, or an instance already set through the
			// static field.
			reader = UhfReader.getInstance();
		}
		catch (Exception ex)
		{
			logger.logf("LFR1115TabletReader.initReader.Exception: %s\n", ex.getMessage());
		}

		if (reader != null) {
			enabled = true;
			builtInReady = true;
		}
	}

	@Override
	protected boolean supportsPowerLevel() {
		// True only after initReader has obtained a reader.
		return enabled;
	}

	@Override
	protected void registerReceiver() {
		logger.log("LFR1115TabletReader.releaseReaderResource\n");

		if(reader != null) {
			// Nulling the field also ends multiInventoryTask's loop, because the loop checks for a
			// null reader.
			reader.close();
			reader = null;
		}
	}

	@Override
	protected void onTriggerChanged(boolean triggered) {
	}

	@Override
	protected void onCModeCommand(boolean on) {
		logger.logf("LFR1115TabletReader [bBuiltItReady:%B] CModeCommand: %B\n", builtInReady, on );
		// Setting multiMode before runInventory sends both on and off through the asynchronous
		// start and stop branches.
		multiMode = true;
		runInventory(on);
	}

	@Override
	public void setPower(int _Power) {
		logger.logf( "LFR1115TabletReader.setPower: %d\n", _Power);
		int power = _Power;

		// Clamps to the range 5 to 30. For example, 3 becomes 5, 40 becomes 30, and 20 is kept;
		// the clamped value is passed for both arguments.
		if(power	< 5)
		{
			power = 5;
		}
		else if (power > 30)
		{
			power = 30;
		}

		this.power = power;

		if(reader != null) {
			Reader.READER_ERR res = reader.setPower(power, power );
			logger.logf("LFR1115TabletReader.setPower.res:%s[%d]\n", res.name(), res.value());
		}
	}

	@Override
	protected boolean isValidEpc(String epc) {
		if(reader != null)
		{
			Reader.Region_Conf rfm = reader.getRegion();
			if(rfm != null)
			{
				logger.logf("LFR1115TabletReader.currentFreRegion:%s[%d]\n", rfm.name(), rfm.value());
			}
		}
		// Always accepts; the region is only read for logging.
		return true;
	}

	@Override
	protected void setMode(int mode) {
	}

	@Override
	protected void setWakeUp(boolean Enable) {
	}

	@Override
	protected void startTriggerScan() {
		logger.log("LFR1115TabletReader.startTriggerScan\n");
		multiMode = false;
		runInventory(true);
	}

	@Override
	protected void stopTriggerScan() {
		logger.log("LFR1115TabletReader.stopTriggerScan\n");
		// With multiMode true, a stop while idle returns at the first guard in runInventory. While
		// started, it takes the asynchronous stop branch and clears both flags.
		multiMode = true;
		runInventory(false);
	}

	@Override
	protected void writeEpcTagData(byte[] tag, byte[] data) {
	}

	private Runnable multiInventoryTask = new Runnable() {
		@Override
		public void run() {
			if(logger != null){
				logger.logf("LFR1115TabletReader.inventoryTaskMulti. isRunning=%B isStart=%B\n", running, started);
			}
			// Polls repeatedly until runInventory clears running or the reader is released. No
			// tags are fetched while started is false.
			while(running && reader != null){
				if(started){
					List<Reader.TAGINFO> tags = null;
					if(multiMode){
						tags = reader.getAsyncTags();
					}else{
						tags = reader.tagInventoryByTimer((short)50);
					}
					handleTags(tags);
				}
			};
			logger.logf("LFR1115TabletReader.inventoryTaskMulti.**END** isRunning=%B isStart=%B\n", running, started);
		}
	};

	private Runnable inventoryTask = new Runnable() {
		@Override
		public void run() {
			if( reader == null)
				return;

			List<Reader.TAGINFO> tags = null;

			if (logger != null) {
				logger.log("LFR1115TabletReader.inventoryTask.run()tagInventoryByTimer.1 *****\n");
			}

			// Each timed inventory lasts 50; if the first attempt finds no tags, it is repeated
			// once.
			tags = reader.tagInventoryByTimer( (short) 50);

			if (logger != null) {
				logger.log("LFR1115TabletReader.inventoryTask.run()tagInventoryByTimer.2 *****\n");
			}


			if (tags == null || tags.size() == 0) {
				tags = reader.tagInventoryByTimer( (short) 50);
				if (logger != null) {
					logger.log("LFR1115TabletReader.inventoryTask.run()tagInventoryByTimer.3 *****\n");
				}
			}

			handleTags(tags);

			// Clearing started means the next runInventory call starts a fresh inventory instead
			// of taking the stop branch.
			started = false;
			reader.stopTagInventory();
		}
	};

	/**
	 * Receives the messages built in handleTags, where what is 1. A null or empty EPC is dropped
	 * before posting with code 11.
	 */
	private Handler tagHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String epc = msg.getData().getString("epc");
					String rssi = msg.getData().getString("rssi");
					logger.logf("LFR1115TabletReader.Scan: epc:%s  rssi:%s\n", epc, rssi);
					if (epc != null && epc.length() > 0) {
						postScanData(11, epc);
					}
					break;
				default:
					break;
			}
		}
	};

	private void runInventory(boolean _Start) {
		logger.logf("LFR1115TabletReader.runInventory.bStart:%B isMulti:%B isStart:%B isRunning:%B\n", _Start, multiMode, started, running);

		if (reader == null)
		{
			return;
		}

		logger.log("LFR1115TabletReader.runInventory 1\n");
		// A stop request while asynchronous reading is already idle does nothing.
		if(_Start == false && multiMode == true && started == false){
			logger.log("LFR1115TabletReader.runInventory. Sent Stop when we in Stop. return\n");
			return;
		}

		if (started == false)
		{
			logger.log("LFR1115TabletReader.runInventory 3\n");
			// Any inventory filter is cleared before every start; a failure is logged and the
			// start still goes ahead.
			boolean res = reader.cancelInventoryFilter();
			if (res == false )
			{
				logger.logf("LFR1115TabletReader.setCancleInventoryFilter.res:%B\n", res);
			}

			running = true;

			if(multiMode == true)
			{
				Reader.READER_ERR res1 = reader.setFastMode();
				if (res1 != Reader.READER_ERR.MT_OK_ERR) {
					logger.logf("LFR1115TabletReader.setFastMode.res:%s[%d]\n", res1.name(),res1.value());
				}

				res1 = reader.asyncStartReading();
				if (res1 != Reader.READER_ERR.MT_OK_ERR) {
					logger.logf("LFR1115TabletReader.asyncStartReading.res:%s[%d]\n", res1.name(), res1.value());
				}
				// started is set before the thread starts, so the polling loop reads tags on its
				// first pass.
				started = true;
				new Thread(multiInventoryTask).start();
			}
			else{
				started = true;
				new Thread(inventoryTask).start();
			}
		}
		else
		{
			if(multiMode == true)
			{
				logger.log("LFR1115TabletReader.runInventory. stop Multi\n");
				Reader.READER_ERR res1 = reader.asyncStopReading();
				if (res1 != Reader.READER_ERR.MT_OK_ERR) {
					logger.logf("LFR1115TabletReader.asyncStopReading.res:%s[%d]\n", res1.name(), res1.value());
				}
				res1 = reader.cancelFastMode();
				if(res1 != Reader.READER_ERR.MT_OK_ERR){
					logger.logf("LFR1115TabletReader.setCancleFastMode.res:%s[%d]\n", res1.name(), res1.value());
				}
				try {
					// Pauses 100 ms after stopping before the flags are cleared.
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Clearing running ends multiInventoryTask's loop.
			running = false;
			started = false;
		}
	}

	void handleTags(List<Reader.TAGINFO> tags) {
		if (tags != null && tags.size() > 0) {
			Iterator<Reader.TAGINFO> it = tags.iterator();
			Reader.TAGINFO tag;
			while (it.hasNext()) {
				tag = it.next();
				// The EPC is hex-encoded over its whole byte length, and RSSI travels as a decimal
				// string.
				String epc = HexUtil.bytesToHex(tag.EpcId, tag.EpcId.length);
				lastEpc = epc;
				int rssi = tag.RSSI;
				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("epc", epc);
				bundle.putString("rssi", "" + rssi);
				message.setData(bundle);
				tagHandler.sendMessage(message);
			}
		}
	}
}
