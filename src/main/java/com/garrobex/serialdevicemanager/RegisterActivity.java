/*
 * Shows the device id and the registration status and lets the user choose how to continue. The
 * choice and the typed key go back to the caller through setResult. onCreate sets RESULT_CANCELED
 * first, so leaving through the quit dialog or Done reports a cancel. The Register, Later and
 * Manual buttons call returnResult with their own code before finishing. The reg_type extra
 * selects the status text and which controls remain visible.
 */
package com.garrobex.serialdevicemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class RegisterActivity extends MainBroadcastActivity {
 
 /**
  * This is the extra name under which returnResult sends back the text of the key field.
  */
 public static String EXTRA_REG_KEY = "reg_key";
 
 /**
  * These codes are distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
  * each button apart.
  */
 public static int RESULT_ONLINE_REG = 2;
 public static int RESULT_MANUAL = 3;
 public static int RESULT_LATER = 4;
 private EditText keyEditText;
 private TextView deviceIdText;
 private TextView hintText;
 private TextView instructionText;
 private TextView statusText;
 private TimerTask countdownTask = null;
 private Timer countdownTimer = null;
 /**
  * These are the seconds left in the countdown; they are only used when countdownActive is true.
  */
 private int countdown = 10;
 private boolean countdownActive = false;
 private int regType = 0;
 
 /**
  * Sets the result without finishing; each caller calls finish right after.
  */
 void returnResult(int result_id) {
  SdmHandler.logger.infof("register:%s\n", keyEditText.getText().toString());
		Intent intent = new Intent();
		intent.putExtra(EXTRA_REG_KEY, keyEditText.getText().toString());
		setResult(result_id,intent);
 }

	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed by tapping outside it. OK finishes the activity, and
		// Cancel only closes the dialog.
		builder.setCancelable(false);
		builder.setMessage(getString(StringIds.stringQuitConfirm));
		builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
    SdmHandler.logger.info("register: quit\n");
				RegisterActivity.this.finish();
			}
		});
		builder.setNegativeButton(android.R.string.cancel,null);
		builder.show();
	}

	@Override
	public void onBackPressed() {
		SdmHandler.logger.info("register: button BACK\n");
		showQuitDialog();
	}

 @Override
 public void onCreate(Bundle savedInstanceState) {
  
  SdmHandler.logger.info("RegisterActivity.onCreate\n");
  // Window features have to be requested before content is set, so this runs ahead of
  // setContentView.
  requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
  super.onCreate(savedInstanceState);
  
        setContentView(LayoutIds.registerActivity);
        Intent intent = getIntent();
  regType = intent.getIntExtra("com.garrobex.mobilegrid.reg_type",0);
  // This is the default result, so every exit that skips returnResult, including Done, reports a
  // cancel.
  setResult(Activity.RESULT_CANCELED);
  statusText = (TextView) findViewById(ViewResourceIds.textStatus);
        Button btn = (Button) findViewById(ViewResourceIds.buttonRegister);
        btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		returnResult(RESULT_ONLINE_REG);
            finish();
        	}
        });
        Button btnclose = (Button) findViewById(ViewResourceIds.buttonDone);
        btnclose.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
          SdmHandler.logger.info("register: button DONE\n");
            	finish();
        	}
        });
        Button btnlater = (Button) findViewById(ViewResourceIds.buttonLater);
        btnlater.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		returnResult(RESULT_LATER);
        		finish();
        	}
        });
        Button btnmanual  = (Button) findViewById(ViewResourceIds.buttonManual);
        btnmanual.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		returnResult(RESULT_MANUAL);
    			finish();
        	}
        });
     
  SdmHandler.logger.info("RegisterActivity.onCreate\n");
        instructionText = (TextView) findViewById(ViewResourceIds.textInstruction);
        hintText = (TextView) findViewById(ViewResourceIds.textHint);
 
  keyEditText = (EditText) findViewById(ViewResourceIds.editKey);
  keyEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
  deviceIdText = (TextView) findViewById(ViewResourceIds.textDeviceId);

   // no device id available
  String deviceId = DeviceManagerHolder.getInstance().getDeviceId();
  SdmHandler.logger.infof("device ID(%d):%s\n",deviceId.length(),deviceId);
  // When the id matches the fixed string tested here, the key entry, Register, Manual, instruction
  // and hint views are hidden, and a no-device-id message is shown in red in their place.
  if(deviceId.contentEquals("0000000000000000")) {
   deviceId = getString(StringIds.stringNoDeviceId);
   btn.setVisibility(TextView.GONE);
   btnmanual.setVisibility(TextView.GONE);
   instructionText.setVisibility(TextView.GONE);
   keyEditText.setVisibility(EditText.GONE);
   hintText.setVisibility(TextView.GONE);
   deviceIdText.setTextColor(Color.RED);
   deviceIdText.setTextSize(14);
   deviceIdText.setGravity(Gravity.CENTER);
  } else {
   // Joins the first 16 characters in groups of four separated by dashes, so "0123456789ABCDEF"
   // becomes "0123-4567-89AB-CDEF". An id shorter than 16 characters makes substring throw.
   int i;
   String str = new String();
   str = str + deviceId.substring(0,4);
   for (i=1; i < 4; i++) {
    str = str + "-";
    str = str + deviceId.substring(i*4,(i*4)+4);
   }
   deviceId = str;
  }
  deviceIdText.setText(deviceId);
  // The TimerTask fires after 1 s and then every second, decrementing countdown. While the count
  // is positive, it updates the status text through runOnUiThread, because run executes on the
  // timer's own thread. At zero it cancels the task and timer and finishes. The return skips the
  // reg_type handling.
  if (countdownActive == true) {
   countdownTask = new TimerTask() {
    
    private void updateCountdownText () {
     String tmpstr = new String();
     String fmt = getString(StringIds.stringCountdownFormat);
     tmpstr = String.format(fmt,countdown);
     statusText.setText(tmpstr);
    }
    
    @Override
    public void run() {
     countdown--;
     if (countdown > 0) {
      runOnUiThread(() -> updateCountdownText());
     } else {
      countdownTask.cancel();
      countdownTimer.cancel();
      finish();
     }
    }
   };
   countdownTimer = new Timer();
   countdownTimer.scheduleAtFixedRate(countdownTask, 1000, 1000);
   return;
  }
  
  // reg_type 1 asks for a key with a Next button. Any other positive value shows web instructions,
  // hides the key field and Register, and widens Done to full width. Manual is hidden in both
  // cases, and 0 shows the failure status.
  if (regType > 0) {
   statusText.setText(StringIds.stringRegisterSuccess);
   statusText.setTextColor(Color.GREEN);
   if (regType == 1) {
    instructionText.setText(StringIds.stringInstructionKey);
    btn.setText(StringIds.stringButtonNext);
   } else {
    instructionText.setText(StringIds.stringInstructionWeb);
    keyEditText.setVisibility(EditText.GONE);
    btn.setVisibility(TextView.GONE);
    ViewGroup.LayoutParams params = btnclose.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    btnclose.setLayoutParams(params);
    btnclose.setVisibility(TextView.VISIBLE);
   }
   btnmanual.setVisibility(TextView.GONE);
  } else {
   statusText.setText(StringIds.stringRegisterFailed);
   statusText.setTextColor(Color.RED);
  }
 }
}
