/*
 * Closes this activity when a local broadcast with action com.garrobex.init_deinit arrives
 * carrying an action extra of 0 or 1. The receiver is registered in onCreate and unregistered in
 * onDestroy. Creating a logger first keeps the receiver's log calls from using a null logger.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import logging.Logger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.SdmHandler;

public class MainBroadcastActivity extends AppCompatActivity
{

	InitDeinitReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (SdmHandler.logger == null)
		{
			SdmHandler.logger = new Logger();
			SdmHandler.logger.log("MainBroadcastActivity. new Logger()!?!??!\n");
		}

		receiver = new InitDeinitReceiver();

		IntentFilter filter = new IntentFilter("com.garrobex.init_deinit");

		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (receiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	class InitDeinitReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.garrobex.init_deinit"))
			{
				// The default -1 is used when the extra is missing; it is ignored, like any value
				// other than 0 or 1.
				int value = intent.getIntExtra("action", -1);

				if (value == 0)
				{
					SdmHandler.logger.log("MainBroadcastActivity.BCAST_INIT_DEINIT SDM 0\n");

					Log.d("SDM", "BCAST_INIT_DEINIT SDM 0 <-");

					finish();

				}
				else if (value == 1)
				{
					SdmHandler.logger.log("MainBroadcastActivity.BCAST_INIT_DEINIT SDM 1\n");

					Log.d("SDM", "BCAST_INIT_DEINIT SDM 1 <-");

					finish();

				}
			}
		}
	}
}
