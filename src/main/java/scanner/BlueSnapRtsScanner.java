/*
 * Drives the RTS line of a BlueSnap module over the command link it inherits from
 * TruConnectScanner. enterCmdMode sends command 5 and queues 6 and 4. The reply to command 4 (GET
 * AL) is searched for two marker strings, and setRtsLine refuses to act until both have been
 * found. A timed pulse sends command 11, then starts a timer whose task sends 12. startPulse,
 * stopPulse and that task share pulseTask and pulseTimer under this object's lock.
 */
package scanner;

import java.util.Timer;
import java.util.TimerTask;

public class BlueSnapRtsScanner extends TruConnectScanner {

	// GET AL output
	int flowControlPos = -1;
	/**
	 * Like flowControlPos, -1 means the marker was absent or no GET AL reply has been parsed since
	 * startConfig.
	 */
	int stdioPos = -1;
	TimerTask pulseTask = null;
	Timer pulseTimer = null;

	BlueSnapRtsScanner(String deviceAddress, String deviceName,
			ScannerListener listener, int id) {
		super(deviceAddress, deviceName, listener, id);
		deviceType = 33;
		ScannerHandler.logger.log("BlueSnapRTSScanner object created\n");
	}

	private synchronized void startPulse(int pulseWidth) {
		ScannerHandler.logger.logf("BlueSnapRTSScanner.starttimerPulse[%d]\n",
				pulseWidth);
		stopPulse();
		// With delay and period both equal to pulseWidth, the task first runs that many ms after
		// the on command, e.g. 250 ms for width 250. Its stopPulse call cancels the timer, so it
		// never repeats.
		pulseTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (BlueSnapRtsScanner.this) {
					// A pulse that has been replaced must leave its successor alone.
					if (pulseTask != this)
						return;
					stopPulse();
					commandQueue.clear();
					// switch the RTS line off again
					sendCommand(12);
				}
			}
		};
		pulseTimer = new Timer();
		pulseTimer.scheduleAtFixedRate(pulseTask, pulseWidth, pulseWidth);
	}

	@Override
	public void startConfig() {
		ScannerHandler.logger.log("BlueSnapRTSScanner.startConfig\n");
		// Resetting both markers blocks setRtsLine until a fresh GET AL reply has been parsed.
		flowControlPos = -1;
		stdioPos = -1;
		super.startConfig();
	}

	@Override
	void enterCmdMode() {
		ScannerHandler.logger.log("BlueSnapRTSScanner.startConfig\n");
		commandQueue.clear();
		addCommand(6);
		addCommand(4);
		sendCommand(5);
	}

	@Override
	public boolean processResponseData(String data) {
		ScannerHandler.logger.logf("Current command: %d\n", lastCommand);
		// Handled commands reset lastCommand to 0 so later data is not taken as a second reply.
		// Data for other commands is ignored, and true is returned in every case.
		switch (lastCommand) {
		case 4:
			lastCommand = 0;
			processGetAlResponse(data);
			break;
		case 11:
			lastCommand = 0;
			showToast("RTS line ON");
			break;
		case 12:
			lastCommand = 0;
			showToast("RTS line OFF");
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void releaseResource() {
		super.releaseResource();
		stopPulse();
	}

	public void processGetAlResponse(String data) {

		if (licensed)
			ScannerHandler.logger.logf(
					"BlueSnapRTSScanner.processGetAlResponse: %s\n", data);
		flowControlPos = data.indexOf("ua f     : 0");
		stdioPos = data.indexOf("#  3 stdio");
		if (flowControlPos == -1) {
			showToast("Exception: BlueSnap BLE has flow control enabled, must be disabled to use RTS control");
		}
		if (stdioPos == -1) {
			showToast("Exception: BlueSnap BLE need GPIO-3 set as stdio");
		}
	}

	/**
	 * Returns false only when a marker is missing. An unknown lineState, or a width that is not
	 * positive for 13, sends nothing but still returns true.
	 */
	boolean setRtsLine(int lineState, int width) {
		ScannerHandler.logger.logf("BlueSnapRTSScanner.setRTSline [%d, %d]\n",
				lineState, width);

		if (flowControlPos == -1) {
			showToast("Exception: BlueSnap BLE has flow control enabled, must be disabled to use RTS control");
			return false;
		} else if (stdioPos == -1) {
			showToast("Exception: BlueSnap BLE need GPIO-3 set as stdio");
			return false;
		} else {
			commandQueue.clear();
			// 11: RTS on, 12: RTS off, 13: RTS on for the given width
			switch (lineState) {
			case 11:
				sendCommand(11);
				break;
			case 12:
				sendCommand(12);
				break;
			case 13:
				if (width > 0) {
					// Holding the lock across both calls makes an earlier pulse task that wakes
					// meanwhile wait. It then finds itself replaced and does not send its off
					// command.
					synchronized (this) {
						sendCommand(11);
						startPulse(width);
					}
				}
				break;
			}
		}

		return true;
	}

	protected synchronized void stopPulse() {
		ScannerHandler.logger.log("BlueSnapRTSScanner.stoptimerPulse\n");
		if (pulseTask != null) {
			pulseTask.cancel();
			pulseTask = null;
		}
		if (pulseTimer != null) {
			pulseTimer.cancel();
			pulseTimer = null;
		}
	}

}
