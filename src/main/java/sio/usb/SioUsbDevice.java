/*
 * Opens a USB serial scanner and runs a background reader thread that forwards each chunk of
 * received bytes, with the device description, to SioUsb.sendRawDataToClient. openDevice chooses
 * the baud rate: a value from setBaudRate, else 9600 for the one CP210x vendor/product pair, else
 * a name-based table. It then tries the FTDI D2xx library when ftdiManager exists, and otherwise
 * falls back to the Android UsbManager with CP210x vendor control transfers and bulk transfers.
 * The outer object owns the settings and the connected flag that the inner thread reads; write
 * forwards to the thread and closeDevice cancels it.
 */
package sio.usb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

//Forward data from scanners, connected via USB
public class SioUsbDevice  {
    /**
     * Stays null when the constructor cannot get an instance or when a CP210x device is opened;
     * openDevice then goes straight to the Android USB API.
     */
    D2xxManager ftdiManager;
    /**
     * Opens the connection for the Android API fallback in openDevice.
     */
    UsbManager usbManager;
	/**
	 * Application context rather than the caller's; passed to the FTDI library and to
	 * SioUsb.getInstance from the reader thread.
	 */
	Context context;

    /*Set to true to use FTDI library instead of usb manager. Some devices from list are CP210X based, for them should be
    ftdiEnabled set to false*/
    boolean ftdiEnabled;

    // Names of the supported devices
    String[] supportedNames = {
            "idChamp EM-RS3",
            "idChamp EM-RS4",
            "idChamp EM-NF2",
            "idChamp EM-NF3",
            "idChamp EM-NF4",
            "idChamp NF4",
    };

	int retryLimit = 1;
	boolean closing = false;
	/**
	 * Null until openDevice starts a thread and again after closeDevice; write drops packets while
	 * it is null.
	 */
	UsbThread usbThread;
	/**
	 * Loop condition of runAndroidApi, read on the reader thread. The Android-API thread
	 * constructor sets it, cancel clears it, and the FTDI path ignores it.
	 */
	boolean connected;
	/**
	 * Zero means unset; openDevice and the Android-API thread then each pick a per-device default.
	 */
	int baudRate;
	/**
	 * Filled by openDevice from UsbDeviceUtils.getDeviceName, not from openDevice's serial
	 * argument; returned by getSerial.
	 */
	String serial;
	/**
	 * Holds openDevice's serial argument, which is the key passed to getBaudRateByDeviceName.
	 */
	String deviceName;
	/**
	 * Description from UsbDeviceUtils.describeDevice, sent along with every forwarded chunk of
	 * data.
	 */
	String model;
    Handler handler;
	UsbDevice usbDevice;
	
	// Check if the device is a CP210x USB Device
	private boolean isCp210x(int vendorId, int productId) {
		// Matches one exact vendor/product pair, so a device with the same vendor but another
		// product ID counts as not CP210x. Both openDevice and the Android-API thread call it, so
		// a single open logs the result twice.
		if (vendorId == 0x10C4 && productId == 0xEA60) {
			Log.d("USB", "CP210x device detected. Applying CP210x-specific logic.");
			SioUsb.log.print("CP210x device detected. Applying CP210x-specific logic.\n");
			return true;
		} else {
			Log.d("USB", "Not CP210x USB device. No special logic applied.");
			SioUsb.log.print("Not CP210x USB device. No special logic applied.");
			return false;
		}
	}

	/**
	 * If D2xxManager.getInstance throws, the exception is only logged and ftdiManager stays null,
	 * so every later openDevice goes straight to the Android API.
	 */
	@SuppressLint("NewApi")
	public SioUsbDevice(Context context) {
        Log.d("SioUsbDevice", "create SioUsbDevice()");
		SioUsb.log.print("SioUsbDevice.SioUsbDevice\n");
		this.context = context.getApplicationContext();
		usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        // Always true at construction; only openDevice turns it off.
        ftdiEnabled = true;
		connected = false;
		baudRate = 0;

        if(ftdiEnabled){
            SioUsb.log.print("FTDI library enabled\n");
            try {
                SioUsb.log.print("try to get FTDI manager instance\n");
                ftdiManager = D2xxManager.getInstance(context);
                SioUsb.log.print("FTDI manager initialized\n");
            }
            catch (D2xxManager.D2xxException ex) {
                Log.d("SioUsbDevice", "create SioUsbDevice() D2xxManager.D2xxException");
                SioUsb.log.printf("SioUsbDevice.unable to get FTDI instance: %s\n", ex.toString());
            }
        }
        else
        {
            Log.d("SioUsbDevice", "FTDI library disabled, use Android USB API");
            SioUsb.log.print("FTDI library disabled, use Android USB API\n");
        }
	}


	/**
	 * Takes effect only at the next openDevice. A non-zero value bypasses both the CP210x default
	 * and the name table, and zero restores them.
	 */
	public void setBaudRate(int baudRate){
		this.baudRate = baudRate;
	}
	  
	/**
	 * Safe to call with no thread open. cancel runs first, and the reading loop then ends on its
	 * own next pass.
	 */
	public void closeDevice() {
        Log.d("SioUsbDevice", "closeDevice");
		SioUsb.log.print("SioUsbDevice.closeDevice\n");
		if(usbThread != null) {
			usbThread.cancel();
			try {
				// The thread is not joined. This pause lets a reading loop reach its exit check,
				// but a loop blocked in a 1000 ms bulk read can outlast it, so the thread may
				// still be running after usbThread is dropped.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			usbThread = null;
		}
 	}

	/**
	 * Checks run in order and the first match wins; anything unmatched, including null, keeps the
	 * 19200 starting value. Exact labels come from DeviceModel and supportedNames, and prefixes
	 * from raw names. For example, "NF3-A" passes the 9600 prefix test, while "idChamp NF4"
	 * matches no test (it starts with "idChamp", not "NF4") and returns 19200.
	 */
	public int getBaudRateByDeviceName(String deviceName) {
		int baudRate = 19200;
        SioUsb.log.printf("SioUsbDevice.getBaudRateByDeviceName: %s\n", deviceName);
		if (deviceName == null){
            Log.d("SioUsbDevice", "baudRate 115200 " + deviceName);
            SioUsb.log.print("SioUsbDevice.getBaudRateByDeviceName baudRate 115200\n");
        }
        else if (deviceName.equals(DeviceModel.SCANFOB_UHF.toString()) || deviceName.equals(DeviceModel.SCANFOB_HF.toString()) ||
                deviceName.equals(DeviceModel.ICEKEY_UHF.toString()) || deviceName.equals(DeviceModel.RE40.toString())){
            // The Scanfob UHF and HF labels, ICEKEY UHF and the RE40 label run at 38400.
            baudRate =38400;
            Log.d("SioUsbDevice", "baudRate 38400 " + deviceName);
            SioUsb.log.print("SioUsbDevice.getBaudRateByDeviceName baudRate 38400\n");
        }
		else if (deviceName.equals(supportedNames[0]) || deviceName.equals(DeviceModel.DX1.toString()) ||
				deviceName.equals(DeviceModel.RS3.toString()) || deviceName.equals(supportedNames[3]) ||
                deviceName.startsWith("OEM200") ||deviceName.startsWith("NF3") ||
                deviceName.startsWith("RS3") || deviceName.startsWith("NF4")){
			baudRate =9600;
            Log.d("SioUsbDevice", "baudRate 9600 " + deviceName);
            SioUsb.log.print("SioUsbDevice.getBaudRateByDeviceName baudRate 9600\n");
		}
		else if (deviceName.equals(supportedNames[2]) || deviceName.equals(DeviceModel.NF2.toString()) || deviceName.startsWith("NF2")){
			// An explicit 19200 for NF2 names: the same value as the default, but logged as a
			// match.
			baudRate =19200;
            Log.d("SioUsbDevice", "baudRate 19200 " + deviceName);
            SioUsb.log.print("SioUsbDevice.getBaudRateByDeviceName baudRate 19200\n");
        }
        else if (deviceName.equals(DeviceModel.RU5109.toString()) || deviceName.equals(DeviceModel.RSA.toString()) ||
				deviceName.equals(DeviceModel.EUA.toString()) || deviceName.equals(DeviceModel.EUB4.toString()) ||
                deviceName.equals(DeviceModel.RU5000.toString()) || deviceName.equals(DeviceModel.RU5202.toString()) ||
                deviceName.equals(DeviceModel.RU5102.toString())
        ){
			// The Ultra, EU and RU5xxx labels run at 57600.
			baudRate =57600;
            Log.d("SioUsbDevice", "baudRate 57600 " + deviceName);
            SioUsb.log.print("SioUsbDevice.getBaudRateByDeviceName baudRate 57600\n");
        }

        else {
            String message = String.format(Locale.US, "default baudRate: %d DeviceName: %s", baudRate, deviceName);
            Log.d("SioUsbDevice", message);
            SioUsb.log.printf("SioUsbDevice.getBaudRateByDeviceName: %s\n", message);
        }
		return baudRate;
	}

	/**
	 * The packet is logged before the thread check, so packets sent before openDevice or after
	 * closeDevice are logged but never sent.
	 */
	public void write(byte[] packet) {
        Log.d("SioUsbDevice", "SioUsbDevice.write");
		SioUsb.log.print("SioUsbDevice.write: ");
		SioUsb.log.dumpPacket(packet);
		if(usbThread != null) {
			usbThread.writeData(packet);
		}
	}


	/**
	 * Null until the first openDevice.
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * Returns true once a reader thread has started, and false when neither path can open the
	 * device. Baud trace: with baudRate 0 and a non-CP210x device named "RS3x", the table gives
	 * 9600, which goes straight to the FTDI thread, while the Android-API thread repeats the
	 * choice itself. On the Android path, a missing reader interface makes the thread constructor
	 * throw out of this method.
	 */
	public boolean openDevice(Handler handler, UsbDevice device, String serial) {
		this.handler = handler;
		this.usbDevice = device;
		this.deviceName = serial;
		// A local copy, so the per-device default never overwrites the baudRate field; zero stays
		// in the field for the next open.
		int defaultBaudRate = baudRate;
        int vendorId = device.getVendorId();
        int productId = device.getProductId();

		Log.d("SioUsbDevice", "openDevice()" + device.getDeviceName());
		SioUsb.log.printf("SioUsbDevice.openDevice %s [%s]\n", device.getDeviceName(), serial);

        if (isCp210x(vendorId, productId)) {
            Log.d("SioUsbDevice", "CP210x device detected, FTDI library disabled, use Android USB API");
			SioUsb.log.print("CP210x device detected, FTDI library disabled, use Android USB API\n");
            // CP210x devices skip the name table and default to 9600 unless a rate was set.
            if( defaultBaudRate == 0 ) {
                defaultBaudRate = 9600;
            }

            // Clearing ftdiManager forces the Android API below. Only the constructor assigns it,
            // so every later openDevice on this object also skips FTDI.
            this.ftdiEnabled = false;
            this.ftdiManager = null;
			SioUsb.log.print("FTDI manager deinitialized\n");
        } else {
			if(defaultBaudRate == 0) {
                defaultBaudRate = getBaudRateByDeviceName(serial);
            }
        }

		SioUsb.log.printf("SioUsbDevice.openDevice use baudrate: %d\n",defaultBaudRate);

        this.serial = UsbDeviceUtils.getDeviceName(device);
		this.model = UsbDeviceUtils.describeDevice(device);

		if(this.ftdiManager != null) { // if detect specific USB device we should not use FTDI.
			Log.d("SioUsbDevice", "FTDI device is detected. use FTDI lib");
			SioUsb.log.print("SioUsbDevice.FTDI device is detected. use FTDI lib\n");

            // The result is only logged; a false result does not stop the attempt.
            boolean result = this.ftdiManager.setVIDPID(vendorId, productId);
            SioUsb.log.printf("*** SioUsbDevice. ftdid2xx.setVIDPID(0x%04X, 0x%04X). Result:%B ***\n", vendorId, productId, result);

            int devCount = this.ftdiManager.createDeviceInfoList(this.context);
            FT_Device ftDev = this.ftdiManager.openByUsbDevice(context, device);
            if (ftDev != null) {
                SioUsb.log.printf("Open By UsbDevice: %B\n", ftDev.isOpen());
            } else {
                SioUsb.log.print("Open By UsbDevice: Fail(ftDevice == null)\n");
            }

            // The index fallback runs only when the library listed at least one device and opening
            // by UsbDevice did not give an open device. Example: devCount 2 with ftDev null tries
            // index 0, the first listed device, which need not be the one passed in.
            if (devCount <= 0 || (ftDev != null && ftDev.isOpen())) {
                SioUsb.log.printf("devCount = %d\n", devCount);
            } else {
                SioUsb.log.printf("SioUsbDevice.openDevice: %d\n", devCount);
                ftDev = this.ftdiManager.openByIndex(context, 0);
                if (ftDev != null) {
                    SioUsb.log.printf("Open By Index: %B\n", ftDev.isOpen());
                } else {
                    SioUsb.log.print("Open By Index: Fail(ftDevice == null)\n");
                }
            }

            // resetDevice runs before the thread starts, and the thread's constructor then purges
            // both buffers.
            if (ftDev != null && ftDev.isOpen()) {
                ftDev.resetDevice();
                Log.d("SioUsbDevice", "FTDI device opened:" + ftDev.isOpen());
                SioUsb.log.printf("SioUsbDevice.FTDI device opened: %B\n", ftDev.isOpen());

                // The FTDI thread receives the chosen rate directly; baudRate is not consulted
                // again on this path.
                usbThread = new UsbThread(ftDev, defaultBaudRate);
                usbThread.start();
                return true;
            } else {
                Log.d("SioUsbDevice", "unable to open FTDI device");
                SioUsb.log.print("SioUsbDevice.unable to open FTDI device\n");
            }
        }

		// Reached when ftdiManager is null or when neither FTDI open produced an open device.
		Log.d("SioUsbDevice", "Try to use Android API");
		SioUsb.log.print("SioUsbDevice.Try to use Android API\n");
        // UsbManager.openDevice returns null when the device cannot be opened, for example without
        // permission; then no thread starts and false is returned.
        UsbDeviceConnection conn = usbManager.openDevice(device);
		if (conn != null){
            Log.d("SioUsbDevice", "create SioUsbDevice()");
			usbThread = new UsbThread(conn, device);
			usbThread.start();
			return true;
		}

		return false;
	}
	

    /**
     * One class covers both transports. The FTDI constructor leaves the Android fields null and
     * the Android constructor leaves ftdiDevice null, and run, writeData and cancel branch on
     * which is set.
     */
    private class UsbThread extends Thread {
    	FT_Device ftdiDevice;
    	/**
    	 * Used only by the FTDI path; the FTDI constructor overwrites this starting value.
    	 */
    	int ftdiBaudRate = 115200;

        // initialize variables
    	public UsbThread(FT_Device ftdiDevice, int ftdiBaudRate) {
		    // Leaves connection null, so cancel closes only the FTDI device.
		    super();
            Log.d("SioUsbDevice", "create SioUsbDevice()");
			SioUsb.log.print("SioUsbDevice.UsbThread - FTDI version\n");

		    setPriority(Thread.MIN_PRIORITY);
		    // Purging the receive and transmit buffers drops bytes left from before the open, so
		    // the first forwarded chunk holds only new data.
		    ftdiDevice.purge((byte)1); //clear rx
		    ftdiDevice.purge((byte)2); // clear Tx
		    this.ftdiDevice = ftdiDevice;
			ftdiDevice.isOpen();
		    this.ftdiBaudRate = ftdiBaudRate;
    	}

		/**
		 * Java runs these field initializers before either constructor body, so the Android
		 * constructor's assignments are not overwritten by them.
		 */
		UsbDeviceConnection connection = null;
        UsbInterface usbInterface = null;
        UsbEndpoint inEndpoint = null;
        UsbEndpoint outEndpoint = null;
        UsbDevice device = null;

        /**
         * Sets up the Android-API mode on the caller's thread before start: it finds the reader
         * interface, sends the UART enable and baud transfers, records the IN and OUT endpoints
         * and claims the interface.
         */
        public UsbThread(UsbDeviceConnection conn, UsbDevice dev) {
            super();
			Log.d("SioUsbDevice", "UsbThread");
			SioUsb.log.print("SioUsbDevice.UsbThread\n");
			// Sets the outer connected flag, which keeps runAndroidApi looping until cancel
			// clears it.
			connected = true;
            connection = conn;
            device = dev;
            // A null result (no interface with subclass 0 and protocol 0) makes requireNonNull
            // throw, so both this constructor and openDevice fail with NullPointerException.
            usbInterface = findInterface(device);

            // Возвращает количество конечных точек USB интерфейса (полученного ранее)
            Objects.requireNonNull(usbInterface);
            int usbEndpointCount = usbInterface.getEndpointCount();

			// Code for activating UART (CP21xx specific)
			int value = 0x0001; // Enable UART
			// The UART enable and baud transfers are sent on this path for every device, CP210x or
			// not, and their failures are only logged.
			enableCp210Uart(conn, value);

			// Fall back to the default rate for this device when no rate was set
			int baud = baudRate;
			// Recomputed here because openDevice's local rate is not passed in; for the same state
			// it gives the same value openDevice logged.
			if(baud == 0) {
				baud = isCp210x(dev.getVendorId(), dev.getProductId()) ? 9600 : getBaudRateByDeviceName(deviceName);
			}
			setCp210BaudRate(conn, baud);

            Log.d("SioUsbDevice", "number of end points found:" + usbEndpointCount);
			SioUsb.log.printf("SioUsbDevice.number of end points found: %d\n", usbEndpointCount);

            // If the interface has several endpoints in one direction, the last one found is kept.
            for (int i = 0; i < usbEndpointCount; i++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    Log.d("SioUsbDevice", "IN endpoint found");
					SioUsb.log.print("SioUsbDevice.IN endpoint found\n");
                    this.inEndpoint = endpoint;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    Log.d("SioUsbDevice", "OUT endpoint found");
					SioUsb.log.print("SioUsbDevice.OUT endpoint found\n");
                    this.outEndpoint = endpoint;
                }
            }
            // Passing true lets Android detach a kernel driver bound to the interface before
            // claiming it.
            connection.claimInterface(usbInterface, true);
        }

    	/**
    	 * The rate goes out as a 4-byte little-endian data stage, with wValue and wIndex zero.
    	 * Example: 9600 is 0x2580 and is sent as 0x80, 0x25, 0x00, 0x00. controlTransfer returns a
    	 * negative value on failure, which is only logged, and setup continues.
    	 */
    	private void setCp210BaudRate(UsbDeviceConnection conn, int baudRate) {
			// Code to set the baud rate: 0x1E,
			int requestType = 0x40; // Vendor specific request
			int request = 0x1E; // Set baud rate
			int index = 0x0000; // Unused

			// Baud rate encoded in little-endian format (4 bytes)
			SioUsb.log.printf("SioUsbDevice.cp210SetBaudRate: %d\n", baudRate);

			byte[] baudRateBytes = new byte[4];
			int baudRateValue = baudRate;
			baudRateBytes[0] = (byte) (baudRateValue & 0xFF);
			baudRateBytes[1] = (byte) ((baudRateValue >> 8) & 0xFF);
			baudRateBytes[2] = (byte) ((baudRateValue >> 16) & 0xFF);
			baudRateBytes[3] = (byte) ((baudRateValue >> 24) & 0xFF);

			// Send the control transfer to set the baud rate
			int resultt = conn.controlTransfer(
					requestType,       // bmRequestType
					request,           // bRequest
					0x0000,            // wValue
					index,             // wIndex (not used)
					baudRateBytes,     // Data buffer for baud rate
					baudRateBytes.length, // Length of data
					1000               // Timeout in milliseconds
			);

			if (resultt >= 0) {
				SioUsb.log.printf("Baud rate set to %d\n", baudRateValue);
			} else {
				SioUsb.log.print("Failed to set baud rate.\n");
			}
		}

        /**
         * value is sent as wValue with no data stage; the log treats 1 as enable and any other
         * value as disable.
         */
        private void enableCp210Uart(UsbDeviceConnection conn, int value) {
            SioUsb.log.print("SioUsbDevice.cp210UartEnable\n");
            int requestType = 0x40; // Vendor specific request for enabling UART
            int request = 0x00; // Enable/disable interface request
            int index = 0x0000; // Unused

            int length = 0; // No data transfer
            int timeout = 1000; // 1 second timeout

            // Send the control transfer to enable UART
            int res = conn.controlTransfer(
                    requestType,
                    request,
                    value,
                    index,
                    null,
                    length,
                    timeout
            );

            if (res >= 0) {
				SioUsb.log.printf("Uart %s.\n", value == 1 ? "enabled" : "disabled");
            } else {
				SioUsb.log.printf("Failed to %s UART.\n", value == 1 ? "enabled" : "disabled");
            }
        }

        // Finds the first interface with subclass 0 and protocol 0
        private UsbInterface findInterface(UsbDevice device) {
            // Both a null device and the lack of a matching interface give null.
            if (device == null)
                return null;

            int count = device.getInterfaceCount();
            Log.d("SioUsbDevice", "interfaceCounts : " + count);

            String readerPrint = "Found Reader";
            // Set to true if a reader is found, false otherwise
            boolean isFind = false;

            @SuppressLint("UsbDeviceSoloConfiguration") UsbInterface result = null;
            for (int i = 0; i < count; i++) {
                @SuppressLint("UsbDeviceSoloConfiguration") UsbInterface usbif = device.getInterface(i);

                // break keeps the first match rather than the last.
                if (usbif.getInterfaceSubclass() == 0 && usbif.getInterfaceProtocol() == 0) {
                    isFind = true;
                    Log.d("SioUsbDevice", "findInterface: " + readerPrint);
					SioUsb.log.printf("findInterface[Cnt:%d][ind:%d]: %s\n", count, i, readerPrint);
                    result = usbif;
                    break;
                }
            }

            if (!isFind) {
                readerPrint = "No Reader";
                Log.d("SioUsbDevice", "findInterface: " + readerPrint);
				SioUsb.log.printf("findInterface[%d]: No Reader\n", count);
            }

            return result;
        }


        // stops reading from RFID reader
        public void cancel() {
            Log.d("SioUsbDevice", "cancel()");
			SioUsb.log.print("SioUsbDevice.UsbThread.cancel\n");
			// Closing under the ftdiDevice monitor waits for any read in progress in runFtdiApi,
			// which holds the same monitor. The field is nulled afterwards even if close throws,
			// so the next loop pass exits.
			if(ftdiDevice != null) {
				synchronized (ftdiDevice) {
					if (true == ftdiDevice.isOpen()) {
						try {
							ftdiDevice.close();
						} catch (Exception e) {
							SioUsb.log.printf("SioUsbDevice.UsbThread.cancel %s\n", e.getMessage());
						}
					}
				}
				ftdiDevice = null;
			}

			// Clearing connected stops runAndroidApi after its current bulk read (up to 1000 ms)
			// and sleep. Nulling usbInterface makes a second cancel skip this block.
			if(usbInterface != null && connection != null){
				connected = false;
				connection.releaseInterface(usbInterface);
				connection.close();
				usbInterface = null;
			}
        }
        
		/**
		 * Requires FTDI mode, since ftdiDevice must be non-null. true purges the transmit buffer
		 * and restarts the library's input task; false stops that task.
		 */
		public void setFlowMode(boolean on) {
			if(on) {		
		    	ftdiDevice.purge((byte)2);
		    	ftdiDevice.restartInTask();
			}
			else {
				ftdiDevice.stopInTask();
			}
		}

        // initialize and reads data from device (RFID)
        void runAndroidApi() {
            Log.d("SioUsbDevice", "runAndroidApi()");
			SioUsb.log.print("SioUsbDevice.UsbThread.runAndroidApi\n");
			int res;
			SioUsb.log.printf("SioUsbDevice.UsbThread.runAndroidApi endpoint type: %d, direction: %d\n",
					inEndpoint.getType(), inEndpoint.getDirection());

            // One 2048-byte buffer is reused on every pass, and the same array goes to
            // sendRawDataToClient each time; only its first res bytes are new on a given pass.
            int maxPacketSize = 2048;

            byte[] mArray = new byte[maxPacketSize];

            while (connected) {
                // Blocks up to 1000 ms. Timeouts and errors give zero or a negative count and are
                // skipped, so polling continues until connected is cleared.
                res = connection.bulkTransfer(inEndpoint, mArray, mArray.length, 1000);
                if (res > 0) {
                    Log.d("SioUsbDevice", "\"Raw data length: " + res);
					SioUsb.log.printf("SioUsbDevice.Raw data (%d)\n", res);
                    SioUsb.getInstance(context).sendRawDataToClient(mArray, model, res);
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets 8 data bits, 1 stop bit, no parity and no flow control at the given rate, enables
         * input, then polls the receive queue every 50 ms until cancel nulls ftdiDevice or a
         * NullPointerException ends the loop.
         */
        void runFtdiApi(int baudRate) {
            Log.d("SioUsbDevice", "UsbThread.runFtdiApi()");
			SioUsb.log.print("SioUsbDevice.UsbThread.runFtdiApi\n");
            int baud = baudRate;
            int available = 0;
            byte readData[] = new byte[2048];
            int readBytes;
            // set and verify baud rate, stop bit and parity bit
            configureFtdi(baud, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
			setFlowMode(true);

            while (true) {
                // A local copy is taken because cancel may null the field at any time.
                FT_Device current = ftdiDevice;
			    if(current == null){
			    	break;
                }
			    // The body below reads the field again. If cancel nulled it after the copy, the
			    // NullPointerException below ends the loop.
			    synchronized (current) {
                    try {

                        available = ftdiDevice.getQueueStatus();
                        // check if there is available data
                        if (available > 0) {
                            Log.d("SioUsbDevice", "available data in queue, length" + available);
                            SioUsb.log.printf("available data in queue (%d)\n", available);
                            // check if there is more than 2048 byte of available data
                            if (available > 2048) {
                                // Capping keeps the read within readData. Example: with 5000 bytes
                                // queued, one pass reads 2048 and leaves 2952 for later passes.
                                available = 2048; // Set available to 2048
                            }
                            //Read Data
                            readBytes = ftdiDevice.read(readData, available);
                            if (readBytes > 0) {
                                Log.d("SioUsbDevice", "Raw data length: " + readBytes);
                                SioUsb.log.printf("SioUsbDevice.Raw data (%d)\n", readBytes);
                                SioUsb.log.dumpBuffer(readData, readBytes);
                                // Forwards readBytes rather than available as the length, since
                                // read can return fewer bytes than requested.
                                SioUsb.getInstance(context).sendRawDataToClient(readData, model, readBytes);
                            }
                        }
                    } catch (NullPointerException e) {
                        break;
                    }
				}

                // The sleep is outside the lock so that cancel can acquire it between reads.
                try {
                    // An interrupt is swallowed here, so interrupting the thread does not end this
                    // loop.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Returns without changes if the device is closed. Out-of-range selectors fall back to 8
         * data bits, one stop bit, no parity and no flow control. Traced for the call in
         * runFtdiApi (8, 1, 0, 0): dataBits stays 8, stopBits becomes 0, parity stays 0 and the
         * flow setting is 0.
         */
        public void configureFtdi(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
            // device must be open
            if (!ftdiDevice.isOpen()) {
                Log.e("j2xx", "SetConfig: device not open");
                return;
            }

            //Reset
            ftdiDevice.setBitMode((byte) 0, (byte) 0);

            ftdiDevice.setBaudRate(baud);

            switch (dataBits) {
                case 7:
                    dataBits = 7;
                    break;
                case 8:
                    dataBits = 8;
                    break;
                default:
                    dataBits = 8;
                    break;
            }

            // The stop-bit selector is translated rather than passed through: 1 becomes 0, 2 stays
            // 2, and any other value becomes 0.
            switch (stopBits) {
                case 1:
                    stopBits = 0;
                    break;
                case 2:
                    stopBits = 2;
                    break;
                default:
                    stopBits = 0;
                    break;
            }

            switch (parity) {
                case 0:
                    parity = 0;
                    break;
                case 1:
                    parity = 1;
                    break;
                case 2:
                    parity = 2;
                    break;
                case 3:
                    parity = 3;
                    break;
                case 4:
                    parity = 4;
                    break;
                default:
                    parity = 0;
                    break;
            }

            ftdiDevice.setDataCharacteristics((byte) dataBits, (byte) stopBits, (byte) parity);

            short flowCtrlSetting;
            // Selectors 1, 2 and 3 map to 256, 512 and 1024; any other value maps to 0.
            switch (flowControl) {
                case 0:
                    flowCtrlSetting = 0;
                    break;
                case 1:
                    flowCtrlSetting = 256;
                    break;
                case 2:
                    flowCtrlSetting = 512;
                    break;
                case 3:
                    flowCtrlSetting = 1024;
                    break;
                default:
                    flowCtrlSetting = 0;
                    break;
            }

            ftdiDevice.setFlowControl(flowCtrlSetting, (byte) 0x0b, (byte) 0x0d);
        }

        /**
         * Uses FTDI when an open FTDI device exists, otherwise the Android bulk OUT endpoint; with
         * neither it logs and returns.
         */
        public void writeData(byte[] buffer) {
            Log.d("SioUsbDevice", "write()" + Arrays.toString(buffer));
			SioUsb.log.printf("SioUsbDevice.Send raw data (%d)\n", buffer.length);
			SioUsb.log.dumpBuffer(buffer, -1);
            if (ftdiDevice != null && ftdiDevice.isOpen()) {
                // The latency timer is set again before every FTDI write.
                this.ftdiDevice.setLatencyTimer((byte) 0x10);
                int written = 0;

                Log.d("SioUsbDevice", "try to send data to FTDI device " + buffer.length);
                SioUsb.log.printf("SioUsbDevice.try to send data to FTDI device (%d)\n", buffer.length);

                try {
					if (this.ftdiDevice.isOpen()) {
						written = this.ftdiDevice.write(buffer, buffer.length);
					} else {
						SioUsb.log.print("SioUsbDevice.write ftDev closed!\n");
					}
				} catch (Exception e) {
                    SioUsb.log.printf("SioUsbDevice.write exception: %s\n", e.getMessage());
                    Log.d("SioUsbDevice", "written bytes Exception! " + e.getMessage());
			    }
				// written stays 0 when the device closed between the two checks or when write
				// threw.
				SioUsb.log.printf("SioUsbDevice.written bytes %d\n", written);
                Log.d("SioUsbDevice", "written bytes " + written);
            }
            else{
                if (connection == null || outEndpoint == null) {
                    Log.d("SioUsbDevice", "SioUsbDevice.write. Device is null");
					SioUsb.log.print("SioUsbDevice.write. Device is null\n");
                    return;
                }

                // send one byte at a time
                for (int i = 0; i < buffer.length; i++) {
                        byte[] tmp = new byte[]{buffer[i]};
                        Log.d("SioUsbDevice", "try to send data " + tmp.length);
						SioUsb.log.printf("SioUsbDevice.try to send data (%d)\n", tmp.length);
                        int result = this.connection.bulkTransfer(this.outEndpoint, tmp, tmp.length, 100);
                        if (result > 0) {
                            Log.d("SioUsbDevice", "create SioUsbDevice()");
							SioUsb.log.printf("SioUsbDevice.Sent data (%d)\n", result);
                        }

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                }
            }
        }

        // reads from the device until it is closed
        @Override
        public void run() {
			// ftdiDevice is non-null only when the FTDI constructor built this thread and cancel
			// has not yet run.
			if( ftdiDevice != null)
				runFtdiApi(ftdiBaudRate);
			else
				runAndroidApi();
        }

    }
}
