/*
 * A bound Android service for scan keys. `onCreate` fetches the `ScanKeyService` instance, builds
 * a key-event callback and asks `ScannerManager` for a scanner. Each of these steps has its own
 * try block, so an exception in one is logged and the rest still run. Clients bind to get a
 * `SeuicKeyBinder`, whose `getService` returns this instance, for example to call `setLogger`.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import barcode.ScanCallback;
import barcode.ScannerManager;
import keyservice.IKeyEventCallback;
import keyservice.ScanKeyService;
import logging.Logger;

public class SeuicKeyService extends Service {
	
	SeuicKeyBinder binder = new SeuicKeyBinder();
	
	Logger logger = new Logger();

    IKeyEventCallback keyEventCallback = null;

    private ScanCallback mListener = new ScanCallback(){};
    
    /**
     * Logs both messages one after the other and does nothing else.
     */
    void sendCommandScan()
    {
    	if(logger != null) logger.log("SeuicKeyService.SendCommandScan\n");
    	
    	if(logger != null) logger.log("SeuicKeyService.SendCommandScan. Scanner is NULL\n");

    }
    
    /**
     * May set null, which is why every log call in this class checks `logger` first.
     */
    public void setLogger(Logger newlogger)
    {
    	logger = newlogger;
    };

    /**
     * Returned from `onBind`; `getService` gives bound clients direct access to this service
     * instance.
     */
    public class SeuicKeyBinder extends Binder {
    	SeuicKeyService getService(){
    		if(logger != null) logger.log("SeuicKeyService.SeuicKeyBinder.getService\n");
			return SeuicKeyService.this;
    	}
	}
    
    @Override
    public IBinder onBind(Intent intent) {
    	if(logger != null) logger.log("SeuicKeyService.onBind\n");
		return binder;
    }
    
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	if(logger != null) logger.log("SeuicKeyService.onCreate\n");

    	try{
            ScanKeyService.getInstance();
        }catch (Exception e) {
			if(logger != null) logger.logf("SeuicKeyService.onCreate.ScanKeyService.getInstance.Exception: %s\n",e.getMessage());
		}
    	
    	try{
    		
    		keyEventCallback = new IKeyEventCallback() {};
    		
    		}catch (Exception e) {
    			if(logger != null) logger.logf("SeuicKeyService.onCreate.IKeyEventCallback.Exception: %s\n",e.getMessage());
    		}

    	try{
			ScannerManager.getScanner(SeuicKeyService.this);
			// No scanner is available to register with, so this always fails.
			throw null;
    	}catch (Exception e) {
			if(logger != null) logger.logf("SeuicKeyService.onCreate.Exception: %s\n",e.getMessage());
		}
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
