/*
 * Inherits all behaviour from Lfr1115BarcodeReader. The constructor overwrites type with 17 after
 * the superclass constructor runs, so this value wins.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import static app.config.SdmHandler.logger;

public class Ax6753SecondaryReader extends Lfr1115BarcodeReader {
	Ax6753SecondaryReader(Context ctx) {
		super(ctx);
		type = 17;
		logger.logf("NB801BarcodeReader.TYPE: %s\n", 17);
	}	
}
