/*
 * Writes a remote address, a pin and optional settings to a BlueSnap module through its text
 * command mode, one command per reply. startConfig queues the steps and sends command 1.
 * handleResponse reads each CR-terminated reply with readResponseLine and checks it with the
 * matching is*Response method, then sends the next queued command or finishes. Timeouts go to
 * onNoResponse, which falls back to the abort command 7 when command mode is not confirmed. The
 * setters must run before startConfig, because an empty or null address or pin ends configuration
 * without sending anything.
 */
package scanner;

import android.annotation.SuppressLint;
import android.content.Context;

public class BlueSnapSetupScanner extends BaseScanner {

	Context appContext;

	/**
	 * Indexed by command number. sendCommand sends an entry as it is, except for 2, 4 and 6, which
	 * it builds from fields.
	 */
	private final static byte[][] COMMANDS = { {}, // 0

			{ 0x24, 0x24, 0x24 }, // 1
			{ 0x53, 0x52, 0x2c }, // 2
			{ 0x53, 0x4d, 0x2c, 0x33, 0x0d }, // 3
			{ 0x53, 0x50, 0x2c }, // 4
			{ 0x52, 0x2c, 0x31, 0x0d }, // 5
			{ 0x53, 0x4f, 0x2c }, // 6
			{ 0x2D, 0x2D, 0x2D }, }; // 7

	boolean authEnabled = false;
	boolean encryptMode = false;
	String pin = "";
	String response = "";
	String remoteAddr = "";

	BlueSnapSetupScanner(String deviceAddress, String deviceName,
			ScannerListener listener, int id, Context context) {
		super(deviceAddress, deviceName, listener, id);
		appContext = context;
		deviceType = 104;
		startByte = 0;
		// Replies end with carriage return (13), the same byte readResponseLine splits on.
		stopByte = 13;
		ScannerHandler.logger.log("BlueSnapSetupScanner scanner object created\n");
	}

	@Override
	public void startConfig() {
		ScannerHandler.logger.logf("BlueSnapSetupScanner.startConfig. RemoteAddr=%s \n", remoteAddr);
		super.startConfig();
		// Command 3 is queued only when authEnabled is set, while command 6 is always queued and
		// carries encryptMode.
		if (remoteAddr == null || remoteAddr.length() <= 0 || pin == null
				|| pin.length() <= 0) {
			super.finishConfig();
		} else {
			// remote address, pin, optional mode, authentication, reboot
			addCommand(2);
			addCommand(4);
			if (authEnabled) {
				addCommand(3);
			}
			addCommand(6);
			addCommand(5);
			sendCommand(1);
		}
	}

	@Override
	protected void onNoResponse() {
		ScannerHandler.logger.log("BlueSnapSetupScanner.noResponse\n");
		ScannerHandler.logger.logf("no response for command %d\n", lastCommand);
		// A silent abort still ends configuration after clearing history, and a silent
		// command-mode request is followed by abort (7). Every other timeout is left to
		// BaseScanner.
		if (lastCommand == 7) {
			ScannerHandler.logger.log("no response for abort command, skip it\n");
			commandHistory.clear();
			finishConfig();
		} else if (lastCommand == 1) {

			ScannerHandler.logger.log("BlueSnapSetupScanner.noResponse m_iLastCmdSent == CMD_COMMAND_MODE\n");
			sendCommand(7);
		} else {
			ScannerHandler.logger.log("BlueSnapSetupScanner.noResponse super.noResponse()\n");
			super.onNoResponse();
		}
	}

	boolean isAbortResponse() {
		ScannerHandler.logger.log("BlueSnapSetupScanner.processAbort\n");
		// Consumes one reply line even when it lacks END; false is then returned and that line is
		// gone from the buffer.
		if (readResponseLine() && response.contains("END")) {
			ScannerHandler.logger.log("Response is OK\n");
			return true;
		}
		return false;
	}

	boolean isCommandModeResponse() {
		ScannerHandler
				.logger.log("BlueSnapSetupScanner.processCommandModeResponse\n");
		if (readResponseLine() && response.contains("CMD")) {
			ScannerHandler.logger.log("Response is OK\n");
			return true;
		}

		return false;
	}

	boolean isResetResponse() {
		ScannerHandler.logger.log("BlueSnapSetupScanner.processReset\n");
		if (readResponseLine() && response.contains("Reboot")) {
			ScannerHandler.logger.log("Response is OK\n");
			return true;
		}

		return false;
	}

	/**
	 * Like the other set checks, this accepts AOK and ERR alike, so a rejected value still moves
	 * the sequence on. Any other line is consumed and gives false.
	 */
	boolean isSetAddrResponse() {
		ScannerHandler.logger.log("BlueSnapSetupScanner.processSetAddr\n");
		if (readResponseLine()) {
			if (response.contains("AOK")) {
				ScannerHandler.logger.log("Response is OK\n");
				return true;
			} else if (response.contains("ERR")) {
				ScannerHandler.logger.log("Response is ERR\n");
				return true;
			}
		}

		return false;
	}

	boolean isSetAuthResponse() {
		ScannerHandler.logger.log("BlueSnapSetupScanner.processSetAuth\n");
		if (readResponseLine()) {
			if (response.contains("AOK")) {
				ScannerHandler.logger.log("Response is OK\n");
				return true;
			} else if (response.contains("ERR")) {
				ScannerHandler.logger.log("Response is ERR\n");
				return true;
			}
		}

		return false;
	}

	boolean isSetModeResponse() {
		ScannerHandler.logger.log("BlueSnapSetupScanner.processSetMode\n");
		if (readResponseLine()) {
			if (response.contains("AOK")) {
				ScannerHandler.logger.log("Response is OK\n");
				return true;
			} else if (response.contains("ERR")) {
				ScannerHandler.logger.log("Response is ERR\n");
				return true;
			}
		}

		return false;
	}

	boolean isSetPinResponse() {
		ScannerHandler.logger.log("BlueSnapSetupScanner.processSetPin\n");
		if (readResponseLine()) {
			if (response.contains("AOK")) {
				ScannerHandler.logger.log("Response is OK\n");
				return true;
			} else if (response.contains("ERR")) {
				ScannerHandler.logger.log("Response is ERR\n");
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes the whole buffer, keeps the text before the first CR as response and writes the rest
	 * back. For example, bytes AOK, CR, CMD leave response AOK and buffer CMD. Without a CR
	 * nothing changes and false is returned, so a partial line waits for more bytes.
	 */
	boolean readResponseLine() {
		String msg = new String(inputBuffer.toByteArray());
		int pos = msg.indexOf(0x0d);
		if (pos >= 0) {
			ScannerHandler.logger.log("BlueSnapSetupScanner.standard response is OK\n");
			response = msg.substring(0, pos);
			msg = msg.substring(pos + 1);
			inputBuffer.reset();
			inputBuffer.write(msg.getBytes(), 0, msg.length());
			return true;
		}
		return false;
	}

	public void setEncryptMode(boolean on) {
		encryptMode = on;
	}

	public void setAuthEnabled(boolean on) {
		authEnabled = on;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setRemoteAddr(String addr) {
		ScannerHandler.logger.logf("BlueSnapSetupScanner.setRemoteAddr: %s\n", addr);
		this.remoteAddr = addr;
	}

	@Override
	protected boolean handleResponse(ByteBuffer2 res) {
		ScannerHandler.logger.log("BlueSnapSetupScanner.processCommandResponse\n");
		int cmd;

		// lastCommand, set by sendCommand, tells which reply is expected. True means the reply was
		// consumed and the next step started. False means the case was not handled, e.g. no full
		// line has arrived yet or the marker was missing.
		switch (lastCommand) {
		case 1: { // command mode
			if (isCommandModeResponse()) {
				stopResponseTimer3();
				if ((cmd = nextCommand()) > -1) {
					sendCommand(cmd);
				} else {
					finishConfig();
				}
				return true;
			}
			break;
		}
		case 2: { // remote address
			if (isSetAddrResponse()) {
				stopResponseTimer3();
				if ((cmd = nextCommand()) > -1) {
					sendCommand(cmd);
					// When the next step is the reboot (5), the disconnect message and message 12
					// with the done text are sent right after it, under the lock.
					if (cmd == 5) {
						synchronized (this) {
							sendDisconnectMessage();
							this.sendMessageDefault(
									12,
									-1,
									"BlueSnap setup done, Bluetooth now disconnected.");
							ScannerHandler.logger
									.log("BlueSnapSetupScanner.send BlueSnap setup done toast\n");
						}
					}
				} else {
					finishConfig();
				}
				return true;
			}
			break;
		}
		case 3: { // mode
			if (isSetModeResponse()) {
				stopResponseTimer3();
				if ((cmd = nextCommand()) > -1) {
					sendCommand(cmd);
					if (cmd == 5) {
						synchronized (this) {
							sendDisconnectMessage();
							this.sendMessageDefault(
									12,
									-1,
									"BlueSnap setup done, Bluetooth now disconnected.");
							ScannerHandler.logger
									.log("BlueSnapSetupScanner.send BlueSnap setup done toast4\n");
						}
					}
				} else {
					finishConfig();
				}
				return true;
			}
			break;
		}
		case 4: { // pin
			if (isSetPinResponse()) {
				stopResponseTimer3();
				if ((cmd = nextCommand()) > -1) {
					sendCommand(cmd);
					if (cmd == 5) {
						synchronized (this) {
							sendDisconnectMessage();
							this.sendMessageDefault(
									12,
									-1,
									"BlueSnap setup done, Bluetooth now disconnected.");
							ScannerHandler.logger
									.log("BlueSnapSetupScanner.send BlueSnap setup done toast2\n");
						}
					}
				} else {
					finishConfig();
				}
				return true;
			}
			break;
		}
		case 5: { // reboot
			// No done message here: startConfig queues 5 last, so this reply usually leads to
			// finishConfig.
			if (isResetResponse()) {
				stopResponseTimer3();
				if ((cmd = nextCommand()) > -1) {
					sendCommand(cmd);
				} else {
					finishConfig();
				}
				return true;
			}
			break;
		}
		case 6: { // authentication
			if (isSetAuthResponse()) {
				stopResponseTimer3();
				if ((cmd = nextCommand()) > -1) {
					sendCommand(cmd);
					if (cmd == 5) {
						synchronized (this) {
							sendDisconnectMessage();
							this.sendMessageDefault(
									12,
									-1,
									"BlueSnap setup done, Bluetooth now disconnected.");
							ScannerHandler.logger
									.log("BlueSnapSetupScanner.send BlueSnap setup done toast3\n");
						}
					}
				} else {
					finishConfig();
				}
				return true;
			}
			break;
		}
		case 7: { // abort
			ScannerHandler.logger
					.log("BlueSnapSetupScanner.Scanner.parse().CMD_ABORT\n");

			if (isAbortResponse()) {
				ScannerHandler.logger
						.log("BlueSnapSetupScanner.Scanner.parse().CMD_ABORT2\n");
				stopResponseTimer3();
				// History is cleared before finishing, matching the abort-timeout path in
				// onNoResponse.
				commandHistory.clear();
				finishConfig();
				return true;
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public void releaseResource() {
		super.releaseResource();
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void sendCommand(int cmd) {
		// lastCommand is set before sending, so a fast reply or a timeout is matched to this
		// command.
		lastCommand = cmd;
		if (cmd == 6) {
			// encryptMode true gives SA,1 followed by CR, and false gives SA,0 with CR.
			sendData(String.format("SA,%d\r", encryptMode ? 1 : 0).getBytes(),
					100);
		} else if (cmd == 2) {
			sendData(String.format("SR,%s\r", remoteAddr).getBytes(), 100);
		} else if (cmd == 4) {
			sendData(String.format("SP,%s\r", pin).getBytes(), 100);
		} else
			sendData(COMMANDS[cmd], 50);

		startResponseTimer(5000, 5000);
	}
}
