/*
 * Builds an XML-RPC methodCall request for one of three methods named in the launching intent
 * while a spinner dialog is shown. onCreate loads stored credentials, reads the scanner serial,
 * method, order id and device name extras, and then shows dialog 7001. Creating that dialog starts
 * a ProgressThread that builds the request, passes it to handleResponse and finishes the activity.
 * Each builder formats the device id as four dash-separated groups of four characters and
 * concatenates its parameter strings straight into the XML text.
 */
package com.garrobex.serialdevicemanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import app.nfc.Base642;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import ui.MainBroadcastActivity;
import ui.StringIds;

public class RegisterViaWebActivity extends MainBroadcastActivity {

	ProgressDialog progressDialog = null;
	ProgressThread progressThread = null;
	String userName = "";
	String password = "";
	String scannerSn = "";
	String orderId = "";
	String method = "";
	String supplementalId = "";
	String deviceName = "";
	
	String productToken = "YOUR_PRODUCT_TOKEN";
    
	String keyGeneratedMessage = "Key successfully generated: ";
	String licenseKeyMessage = "Your license key is ";
	String deviceInUseMessage = "in use on device ID";
	String productName = "";
	/**
	 * The handler only forwards to the default handling, and ProgressThread's constructor accepts
	 * it without keeping it.
	 */
	private Handler handler = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	    }
	};

	/**
	 * The request carries four parameters: the version string "1.0", orderId, the dashed device
	 * id, and transmitStylus, which is the product name when called from ProgressThread.
	 */
	private String buildApproveDeviceXml(String transmitStylus) {
		String deviceId = DeviceManagerHolder.getInstance().getDeviceId();
		String str = new String();
		// "0123456789ABCDEF" becomes "0123-4567-89AB-CDEF". The id needs at least 16 characters or
		// substring throws.
		str = str + deviceId.substring(0,4);
		for (int i=1; i < 4; i++) {
			str = str + "-";
			str = str + deviceId.substring(i*4,(i*4)+4);
		}
		String buffr = "";
		StringBuffer strByt = new StringBuffer();
		try {
	      strByt.append(
	        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
	        + "<methodCall>\n"
	        + "<methodName>approve.deviceid</methodName>\n"
	        + "<params>\n"
	        + "<param><value><string>"+"1.0"+"</string></value></param>\n"
	        + "<param><value><string>"+orderId+"</string></value></param>\n"
	        + "<param><value><string>"+str+"</string></value></param>\n"
	      	+ "<param><value><string>"+transmitStylus+"</string></value></param>\n"
	        + "</params>\n"
	        + "</methodCall>\n"
	      );
	    } catch(Exception e) {
	      Log.e("SDM", "CIH IO Exception prior to upload");
	    }
	    buffr = strByt.toString();
		return buffr;
	}

	private String buildKeygenXml(String transmitStylus) {
		String deviceId = DeviceManagerHolder.getInstance().getDeviceId();
		String str = new String();
		str = str + deviceId.substring(0,4);
		for (int i=1; i < 4; i++) {
			str = str + "-";
			str = str + deviceId.substring(i*4,(i*4)+4);
		}
		// If no scanner serial is set, the dashed device id stands in for it. The first parameter
		// is the field with a "$" prefix: "123456" sends "$123456" then "123456", and an empty
		// serial sends "$" then the dashed id.
		String sn = scannerSn;
		if (sn.length() == 0)
			sn = str;
		scannerSn = "$"+scannerSn;
		String buffr = "";
		StringBuffer strByt = new StringBuffer();
		try {
	      strByt.append(
	        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
	        + "<methodCall>\n"
	        + "<methodName>keygen.generate</methodName>\n"
	        + "<params>\n"
	        + "<param><value><string>"+scannerSn+"</string></value></param>\n"
	        + "<param><value><string>"+sn+"</string></value></param>\n"
	        + "<param><value><string>"+str+"</string></value></param>\n"
	        + "<param><value><string>"+productToken+"</string></value></param>\n"
	      	+ "<param><value><string>"+transmitStylus+"</string></value></param>\n"
	        + "</params>\n"
	        + "</methodCall>\n"
	      );
	    } catch(Exception e) {
	      Log.e("SDM", "CIH IO Exception prior to upload");
	    }
	    buffr = strByt.toString();
		return buffr;
	}
	
	private String buildRegisterDeviceXml(String transmitStylus) {
		String deviceId = DeviceManagerHolder.getInstance().getDeviceId();
		String str = new String();
		str = str + deviceId.substring(0,4);
		for (int i=1; i < 4; i++) {
			str = str + "-";
			str = str + deviceId.substring(i*4,(i*4)+4);
		}
		String buffr = "";
		StringBuffer strByt = new StringBuffer();
		try {
	      strByt.append(
	        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
	        + "<methodCall>\n"
	        + "<methodName>iscanlist.registerDeviceId</methodName>\n"
	        + "<params>\n"
	        + "<param><value><string>"+transmitStylus+"</string></value></param>\n"
	        + "<param><value><string>"+Base642.encodeString(userName)+"</string></value></param>\n"
	        + "<param><value><string>"+Base642.encodeString(password)+"</string></value></param>\n"
	        + "<param><value><string>"+Base642.encodeString(str)+"</string></value></param>\n"
	        + "<param><value><string>"+Base642.encodeString("Android")+"</string></value></param>\n"
	        + "<param><value><string>"+Base642.encodeString("SerialDeviceManager")+"</string></value></param>\n"
	        + "<param><value><string>"+Base642.encodeString(deviceName)+"</string></value></param>\n"
	        + "</params>\n"
	        + "</methodCall>\n"
	      );
	    } catch(Exception e) {
	      Log.e("SDM", "CIH IO Exception prior to upload");
	    }
	    buffr = strByt.toString();
		return buffr;
	}

	public String buildRequest(String method, String transmitStylus) {
		// For registerDeviceId, the caller's transmitStylus is ignored: "1.1" is sent when
		// deviceName is empty and "1.3" otherwise. An unrecognised method gives an empty string.
		if (method.contentEquals("iscanlist.registerDeviceId")) {
			if (deviceName.length() == 0)
				return buildRegisterDeviceXml("1.1");
			else
				return buildRegisterDeviceXml("1.3");
		} else if (method.contentEquals("keygen.generate")) {
			return buildKeygenXml(transmitStylus);
		} else if (method.contentEquals("approve.deviceid")) {
			return buildApproveDeviceXml(transmitStylus);
		} else
			return "";
	}
	
	/**
	 * Credentials come from the default shared preferences under isl_user and isl_pass, defaulting
	 * to "". A serial longer than six characters keeps only its last six, so "SN12345678" becomes
	 * "345678".
	 */
	public void loadCredentials() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		userName = prefs.getString("isl_user","");
		password = prefs.getString("isl_pass","");
		if (scannerSn.length() > 6)
			scannerSn = scannerSn.substring(scannerSn.length() - 6);
	}

	/**
	 * The base version ignores the built request and returns false; a subclass can override it to
	 * act on the request.
	 */
	protected boolean handleResponse(String response) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCredentials();
        Intent intent = getIntent();
		// getStringExtra returns null for any extra the intent lacks, so these fields can be null
		// after this point.
		scannerSn = intent.getStringExtra("scanner_sn");
		method = intent.getStringExtra("method");
		orderId = intent.getStringExtra("order_id");
        deviceName = intent.getStringExtra("deviceName");
        // Showing dialog 7001 leads to onCreateDialog, which is where the worker thread is
        // started.
        showDialog(7001);
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
	      switch (id) {
	      case 7001:
	         progressDialog = new ProgressDialog(this);
	         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	         progressDialog.setMessage(getString(StringIds.stringRegistering));
	         // The thread is created together with the dialog, so the request is built only when
	         // the managed dialog is first created.
	         progressThread = new ProgressThread(handler);
	         progressThread.start();
	         return progressDialog;
	      default:
	         return null;
	      }
    }

    private class ProgressThread extends Thread {
      ProgressThread(Handler h) {
      }

      @Override
      public void run() {
    	  SdmHandler.logger.info("ProgressThread.run\n");
          // productName is set here and passed as transmitStylus, so it is the last parameter of
          // the keygen and approve requests.
          productName = "Mobile Grid Professional Android";
    	  String xml = buildRequest(method,productName);
		  handleResponse(xml);
		  // The activity finishes as soon as handleResponse returns, whatever it returns.
		  finish();
      }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
