/*
 * Lfr1102BarcodeReader with its type replaced by 15, which selects readerTypeLabel15 in the
 * manager.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import app.config.SdmHandler;

public class C5100BarcodeReader extends Lfr1102BarcodeReader {
    C5100BarcodeReader(Context context)
    {
        super(context);
        this.type = 15;
        SdmHandler.logger.logf("C5100BarcodeReader.TYPE: %s\n", type);
    }
}
