/*
 * Runs its own command sequence on top of ScanfobScanner. startConfig queues commands and sends
 * command 6 directly, and handleResponse then sends one queued command per answered response until
 * the queue is empty. The hidden setting selects between the 24/25 and 26/27 command pairs, which
 * setConstantRead and startDisconnect also send. The auto-off command is rebuilt from
 * settings.pairTimeout into the COMMANDS table before it is queued.
 */
package scanner;

import android.os.SystemClock;

public class Scanfob2DiScanner extends ScanfobScanner {
	int offCommandCode;
	Scanfob2DiScanner(String model, String address, ScannerListener listener, 
			int settingsIndex) {
		super(model, address, listener, settingsIndex);
		deviceType = 16;
		startByte = 0x02;
		stopByte = 0x03;
		
		logger.log("Scanfob2Di scanner object created\n");
	}

	@Override
	public void startConfig() {
		logger.log("Scanfob2DiScanner.startConfig\n");
		configured = false;
		mode = 3;
		commandQueue.clear();
		addCommand(9);
		addCommand(10);
		addCommand(11);
		offCommandCode = 11;
		// Rewrites ScanfobScanner.COMMANDS[13], a static entry shared by every instance, before
		// command 13 is queued.
		setAutoOffCommand(settings.pairTimeout);
		addCommand(13); 
		offCommandCode = 13;
		if (settings.hidden) {
			addCommand(24);
			addCommand(25);
		} else {
			addCommand(26);
			addCommand(27);
		}
		sendCommand(6);
	}
	
	@Override
	public void startDisconnect() {
		logger.logf("Scanfob2DiScanner.startDisconnect [cMode:%B]\n", settings.hidden);
		if (settings.hidden) {
			sendCommand(26);
			SystemClock.sleep(100);
			sendCommand(27);
			SystemClock.sleep(100);
		}
	}
	
	@Override
	protected void onNoResponse() {
		// If command 6 gets no answer, it is queued again with three retries, and command 14 is
		// sent first.
		if (lastCommand == 6) {
			retryCount = 3;
			addCommand(6);
			sendCommand(14);
		} else
			super.onNoResponse();
	}

	@Override
	public void setConstantRead(boolean constantRead) {
		logger.logf("Scanfob2DiScanner.setConstantRead: %B\n", constantRead);
		mode = 3;
		if (constantRead) {
			addCommand(25);
			sendCommand(24);
		} else {		
			addCommand(27);
			sendCommand(26);
		}
	}
	
	@Override
	protected boolean handleResponse(ByteBuffer2 buffer) {
		logger.log("Scanfob2DiScanner.processCommandResponse\n");
		boolean result = super.handleResponse(buffer);
		if (!result) {
			if (lastCommand == 10) {
				result = readResponse();
			}
			if (result) {
				int command = nextCommand();	
				if (command > -1)
					sendCommand(command);
				else {
					// finishConfig runs only when the command just answered is offCommandCode; any
					// other end of the queue finishes the mode change.
					if (lastCommand == offCommandCode)
						finishConfig();
					else
						finishMode();
				}
			}
		}
		return result;
	}
	
	void setAutoOffCommand(int minutes) {
		// Converts seconds to whole minutes clamped to 0..60, so 300 gives ESC, "AD05", CR.
		minutes = minutes/60;
		
		if (minutes < 0)
			minutes = 0;
		else if (minutes > 60)
			minutes = 60;
		
		String autoOffCommand = String.format("\u001BAD%02d\r", minutes);
		logger.logf("Scanfob2DiScanner setAutoOffCommand[%d min]: [%s]\n", minutes, autoOffCommand);
		ScanfobScanner.COMMANDS[13] = autoOffCommand.getBytes();
	}
	
	@Override
	public void releaseResource() {
		super.releaseResource();
	}
}
