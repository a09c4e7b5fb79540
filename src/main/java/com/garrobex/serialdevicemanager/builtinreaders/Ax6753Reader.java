/*
 * Reuses Sg8108Reader's UHF tag inventory unchanged and only replaces the reader type code with
 * 16.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import static app.config.SdmHandler.logger;

public class Ax6753Reader extends Sg8108Reader  {

	Ax6753Reader(Context ctx) {
		super(ctx);
		type = 16;
		logger.logf("NB801Reader.TYPE: %s\n", 16);
	}	
}
