package app.bluetoothutil;

import com.scottyab.rootbeer.RootBeer;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaDrm;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import app.config.AppCore;

public class BluetoothUtils {


	public static boolean locationDialogShown = false;
	private static boolean rootDetected = false, rootChecked = false;
	private static final char[] hexDigits = "0123456789abcdef".toCharArray();
	private static final Pattern ipv4Pattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	private static final Pattern macPattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");
	static Ringtone alarmRingtone;
	static MediaPlayer mediaPlayer;

	/**
	 * Each byte becomes two lowercase hex characters, high nibble first, so 0xA5 gives "a5" and an
	 * empty array gives "".
	 */
	public static String toHexString(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			chars[i * 2] = hexDigits[b >>> 4];
			chars[i * 2 + 1] = hexDigits[b &
					0x0F];
		}
		return new String(chars);
	}

	/**
	 * Channels made by createNotificationChannel2 join this group through setGroup("SDM_Group"),
	 * so both ids must stay equal.
	 */
	public static void createNotificationGroup(Context context) {

		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(
		"SDM_Group", "SDM Group"));
notificationManager.deleteNotificationChannel("SDM_Channel");
	}

	/**
	 * Returns true only when both GPS and network providers are on; a provider that throws counts
	 * as off.
	 */
	public static boolean checkLocationEnabled(Context context, boolean bShowDialog) {
		boolean result = false;

		var locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = false, networkEnabled = false;

		try {
			gpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		} catch (Exception ignored) {
		}

		try {
			networkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		} catch (Exception ignored) {
		}

		if (!gpsEnabled && !networkEnabled) {

			// The dialog appears only on SDK 29 and 30. The first call shows the dialog; later
			// calls in the same process show a toast instead.
			if ((Build.VERSION.SDK_INT == 29 || Build.VERSION.SDK_INT == 30) && bShowDialog) {
				try {
					if (!locationDialogShown) {
						new AlertDialog.Builder(context)
								.setMessage("Location service must be enabled to discover Bluetooth devices.")
								.setPositiveButton("Open Settings", (dialog, which) -> {
									context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								})
								.setNegativeButton("Cancel", null)
								.show();
						locationDialogShown = true;
					} else {
						Handler mainHandler = new Handler(Looper.getMainLooper());
						// The toast is posted to the main looper so this also works when called
						// from a background thread.
						mainHandler.post(() -> {
							ToastHelper.showMessage(context, "Location service must be enabled to discover Bluetooth devices.\nGo to Settings > Permission manager > Location.",
                                Toast.LENGTH_LONG);
						});
					}
				} catch (Exception e) {

					log("UtilsSDM.checkisLocationEnabled.Exception: %s\n", e.getMessage());
				}
			}

			result = false;
		} else {

			result = gpsEnabled && networkEnabled;
		}

		log("UtilsSDM.checkisLocationEnabled[bShowDialog: %B]: %B\n", bShowDialog, result);

		return result;
	}

	public static Uri findAlarmUri(Context context, String name) {

		var targetDir = FileUtils.getStorageDir(context) +
				"/media/alarms/";
		var file = new File(targetDir, name + ".mp3");

		if (file.exists()) {
			return Uri.parse("content://" + targetDir + name + ".mp3");
		}
		return null;
	}

	/**
	 * Only the three known ids create a channel. Any other id, or a null context, returns null and
	 * registers nothing.
	 */
	public static NotificationChannel createNotificationChannel2(Context context, String sId, Uri uAlarmTone, boolean bVibro) {
		NotificationChannel channel = null;

		if (context != null) {

			if (sId.equals("SDM_Channel_out_of_range")) {
				channel = new NotificationChannel("SDM_Channel_out_of_range", "Device out of range", NotificationManager.IMPORTANCE_HIGH);
			} else if (sId.equals("SDM_Channel_low_battery")) {
				channel = new NotificationChannel("SDM_Channel_low_battery", "Low battery", NotificationManager.IMPORTANCE_HIGH);
			} else if (sId.equals("SDM_Channel_messages")) {
				channel = new NotificationChannel("SDM_Channel_messages", "Messages", NotificationManager.IMPORTANCE_HIGH);
			}

			if (channel == null) {
				return null;
			}

			channel.setGroup("SDM_Group");

			if (bVibro) {
				channel.enableVibration(true);
				// Pattern alternates off and on times in milliseconds: no delay, 300 ms buzz, no
				// pause, 600 ms buzz.
				channel.setVibrationPattern(new long[]{0, 300, 0, 600});
			}

			// устанавливаем тон нотификации

			channel.setSound(uAlarmTone, new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
					.build());

			log("UtilsSDM.createSdmNotificationChannel: %s\n", uAlarmTone);

			channel.enableLights(true);
			channel.setLightColor(Color.RED);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Android ignores sound, vibration and light changes for an existing channel id, so
			// these settings only apply on first creation.
			notificationManager.createNotificationChannel(channel);
		}

		return channel;
	}

	/**
	 * Returns either exactly 16 hex characters or "". The check in checkRoot runs before the id is
	 * read.
	 */
	public static String detectDeviceId(Context context) {

		log("detectDeviceID.start\n");

		checkRoot(context);

		var deviceId = readMediaDrmId();

		if (deviceId == null)
			deviceId = "";

		log("detectDeviceID: %s\n", deviceId);

		if (deviceId.length() == 16) {
			log("device id: %s\n", deviceId);
			return deviceId;
		} else {
			return "";
		}
	}

	/**
	 * An empty audioUri plays nothing. While the ringtone plays, only a high-priority call
	 * interrupts it; others return without playing.
	 */
	public static void playAlarm(Context context, String audioUri,boolean highPriority) {

		if (audioUri.length() == 0) {
			return;
		}


		var uri = Uri.parse(audioUri);
		if (uri == null) {
			log("Can't play audio uri is null \n");
			return;
		}
		log("try to play [HighPriority=%B]: %s\n",highPriority,audioUri);
		if (alarmRingtone != null && alarmRingtone.isPlaying()) {
			if(!highPriority){
				log("try to play skipped\n");
				return;
			}
			alarmRingtone.stop();
		}
		// Playback runs on its own thread because prepare() blocks. The static mediaPlayer is
		// shared by every call.
		Thread t = new Thread() {
			@Override
			public void run() {

				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setVolume(1, 1);
					mediaPlayer.setLooping(false);
				} else {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						mediaPlayer.reset();
					}
				}

				try {
					mediaPlayer.setDataSource(context, uri);
					mediaPlayer.prepare();
				} catch (Exception e) {
					AppCore.logger.write("setDataSource: Exception: %s\n", e.getMessage());
					return;
				}

				mediaPlayer.setOnPreparedListener(player -> mediaPlayer.start());
				mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.reset());
			}
		};
		t.start();

	}

	public static int getDeviceType(BluetoothDevice device) {
		// Types 2 and 3 are LE and dual-mode devices and map to 2; classic and unknown map to 1.
		switch (device.getType()) {
			case 2:
			case 3:
				return 2;
			default:
				return 1;
		}
	}

	/**
	 * Six hex pairs split by ':' or '-', e.g. "aa:BB-cc:DD:ee:FF"; the separators may be mixed.
	 */
	public static boolean isValidMac(String mac) {
		return macPattern.matcher(mac).matches();
	}

	/**
	 * Twelve characters gain a colon after every pair, e.g. "AABBCCDDEEFF" becomes
	 * "AA:BB:CC:DD:EE:FF"; (?!$) keeps a colon off the end. Seventeen characters pass unchanged
	 * and are checked later.
	 */
	private static String formatMacAddress(String mac) {
		if (mac.length() == 12) {
			return mac.replaceAll("(.{2})(?!$)", "$1:");
		} else if (mac.length() == 17) {
			return mac;
		} else {
			log("prepareValidateBluetoothMac: Input is not a valid MAC address. Please use format 'AABBCCDDEEFF' or 'AA:BB:CC:DD:EE:FF'.");
			return "";
		}
	}

	/**
	 * Returns "" for null, empty, wrong length or non-hex input, otherwise the colon-formatted
	 * address.
	 */
	public static String prepareMacAddress(String macAddress) {
		if (macAddress == null || macAddress.isEmpty()) {
			log("prepareValidateBluetoothMac: Input address is null or empty.");
			return "";
		}
		log("prepareValidateBluetoothMac[in]: %s", macAddress);
		// Only uppercase letter O is turned into digit zero.
		macAddress = macAddress.replace("O", "0");
		macAddress = formatMacAddress(macAddress);
		if (!isValidMac(macAddress)) {
			log("prepareValidateBluetoothMac: Address %s is not a valid Bluetooth address", macAddress);
			return "";
		}
		log("prepareValidateBluetoothMac[out]: %s", macAddress);

		return macAddress;
	}

	/**
	 * Falls back to the default adapter when the context is null or the BluetoothManager is
	 * unavailable.
	 */
	public static BluetoothAdapter getBluetoothAdapter(Context context) {
		BluetoothAdapter bluetoothAdapter = null;

		if (context != null) {
			var ba = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (ba != null) {
				bluetoothAdapter = ba.getAdapter();
			}
		}
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return bluetoothAdapter;
	}

	/**
	 * Returns -1 when no adapter exists, 1 when Bluetooth is on, 0 when off.
	 */
	public static int getBluetoothState(Context context) {
		var bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(context);

		if (bluetoothAdapter == null)
			return -1; // if BT not supported
		else
			return bluetoothAdapter.isEnabled() ? 1 : 0;
	}

	// Folds the DRM device id into 8 bytes and returns them as 16 hex characters
	public static String readMediaDrmId() {

		// Returns null when the id is shorter than 8 bytes or any step throws.
		UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
		try {
			MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
			byte[] id = mediaDrm.getPropertyByteArray("deviceUniqueId");
			if (id != null && id.length >= 8) {
				// Bytes are summed from the end in steps of 8, wrapping at 256. For 32 bytes, div
				// is 4 and out[0] = id[31]+id[23]+id[15]+id[7]. For 20 bytes, div is 2 and the
				// first 4 bytes are never used.
				int div = id.length / 8;
				byte[] out = new byte[8];
				for (int i = 0; i < 8; i++) {
					out[i] = id[id.length - 1 - i];
					for (int j = 1; j < div; j++) {
						out[i] += id[id.length - 1 - i - (j * 8)];
					}
				}
				log("MediaDrm: %s\n", toHexString(id));
				log("MediaDrmPrepared: %s\n", toHexString(out));
				// Eight bytes always give 16 characters, so substring keeps the whole string.
				return toHexString(out).substring(0, 16);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * An existing file is returned as is, never overwritten. An IOException returns null; a
	 * rejected MediaStore insert is only logged and the URI is still returned.
	 */
	public static Uri saveRawAudio(Context context, int resId, String saveName) {

		var in = context.getResources().openRawResource(resId);
		int size = 0;
		try {
			size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();


			var fileName = saveName + ".mp3";
			var targetDir = FileUtils.getStorageDir(context) +
					"/media/alarms/";
			var toBeSaved = targetDir + fileName;

			if (!new File(targetDir).exists()) {
				new File(targetDir).mkdirs();
			}

			if (new File(toBeSaved).exists()) {
				return Uri.parse("content://" + targetDir + fileName);
			}

			var saved = new File(toBeSaved);

			var fos = new FileOutputStream(toBeSaved);

			fos.write(buffer);
			fos.flush();
			fos.close();

			log("UtilsSDM.saveas: %s\n", toBeSaved);
			var uri = Uri.parse("content://" + targetDir + fileName);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

			var avalues = new ContentValues();
			var alarm = new File(targetDir, fileName);

			avalues.put(MediaStore.MediaColumns.DATA, alarm.getAbsolutePath());
			avalues.put(MediaStore.MediaColumns.TITLE, saveName);
			avalues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			avalues.put(MediaStore.MediaColumns.ARTIST, "unknown");
			avalues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			avalues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			avalues.put(MediaStore.Audio.Media.IS_ALARM, true);
			avalues.put(MediaStore.Audio.Media.IS_MUSIC, true);

			try {

				context.getContentResolver().insert(Objects.requireNonNull(

								MediaStore.Audio.Media.getContentUriForPath(alarm.getAbsolutePath())),
						avalues);

			} catch (IllegalArgumentException e) {
				log("UtilsSDM.saveas.IllegalArgumentException: %s\n", e.getMessage());
			}

			return uri;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns false for a null context, a missing PackageManager or any exception.
	 */
	public static boolean hasBleFeature(Context context) {
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				try {
					return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
				} catch (Exception e) {}
			}
		}
		return false;
	}

	/**
	 * Exact, case-sensitive model names; the listed models report unsupported.
	 */
	public static boolean isSupportedModel() {
		return
			!Build.MODEL.contentEquals("A28") &&
			!Build.MODEL.contentEquals("T100") &&
			!Build.MODEL.contentEquals("ME172V") &&
			!Build.MODEL.contentEquals("H-27");
	}

	public static boolean hasPermission(Context context, String permission) {
		boolean granted = false;
		var status = androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
		if (status == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			granted = true;
		}

		log("***** UtilsSDM.isHasPermission:[result:%B]:%s\n", granted, permission);

		return granted;
	}

	/**
	 * An unknown package counts as not enabled.
	 */
	public static boolean isAppEnabled(String packageName, PackageManager packageManager) {
		boolean appStatus = false;
		try {

			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);

			appStatus = ai.enabled;

		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return appStatus;
	}

	/**
	 * Writes to the device manager's shared logger (AppCore.logger).
	 */
	private static void log(String mask, Object... args) {

		if (AppCore.logger != null)
			AppCore.logger.write(mask, args);

	}

	public static void clearUncaughtHandler()
	{
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Runs once per process; rootChecked is set after the first result. The toast goes through the
	 * main looper so callers may be off the main thread.
	 */
	private static void checkRoot(Context context)
	{
		if(rootChecked == false) {
			var rootChecker = new RootBeer(context);
			rootDetected = rootChecker.isRooted();
			log("\n****** ROOT: %B ******\n\n", rootDetected);
			if(rootDetected == true && context != null) {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(() -> {
					ToastHelper.showMessage(context, "Seems the device ROOTED!", Toast.LENGTH_LONG);
				});
			}
			rootChecked = true;
		}
	}


}
