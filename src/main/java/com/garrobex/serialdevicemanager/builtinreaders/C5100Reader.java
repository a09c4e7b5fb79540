/*
 * Lfr1102PistolReader with its type replaced by 14, which selects readerTypeLabel14 in the
 * manager.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import app.config.SdmHandler;

public class C5100Reader extends Lfr1102PistolReader {
    C5100Reader(Context context){
        super(context);
        this.type = 14;
        SdmHandler.logger.logf("C5100Reader.TYPE: %s\n", type);
    }
}
