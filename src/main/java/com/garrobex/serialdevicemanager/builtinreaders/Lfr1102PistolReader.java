/*
 * Drives a built-in UHF RFID reader through the UhfEngine singleton, loading a native library when
 * the reader is constructed. A single trigger reads tags once on the caller's thread. Constant
 * mode starts PistolScanThread, which polls readTags every 20 ms while scanning2 is true. Every
 * EPC passes through the overridden postScanData, which applies three preference-driven steps in
 * order: leading-zero removal, formatEpcData and a keep-last-N length cut. Output power is clamped
 * to 0–30 and cached so repeat requests skip the engine. closeEngine stops polling before it
 * closes the engine.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

import app.config.SdmHandler;
import scanner.ScanOptions;
import ui.StringIds;
import uhf.UhfEngine;

/**
 * Built-in UHF pistol reader.
 */
public class Lfr1102PistolReader extends BuiltInReader {

    private UhfEngine engine = null;
    /**
     * -100 lies outside the 0–30 range, so the first real request is never mistaken for a repeat.
     */
    int currentPower = -100;
    private Thread scanThread;
    /**
     * Written by the trigger methods and read by the polling thread on each pass; clearing it ends
     * the loop at its next check.
     */
    public boolean scanning2 = false;

    /**
     * Polls the reader for tags while continuous scanning is on.
     */
    class PistolScanThread extends Thread  {

        private List<String> list;
        @Override
        public void run() {
            super.run();

            while( scanning2 ){
                // Copying engine into a local variable means the null check and readTags use the
                // same reference, even if closeEngine nulls the field meanwhile.
                UhfEngine uhf = engine;
                if( uhf == null ) {
                    break;
                }
                list = uhf.readTags();
                if( list !=null && !list.isEmpty() ){
                    for(String epc:list ) {
                        // Goes through this class's postScanData override, so every EPC is
                        // transformed before it is posted.
                        postScanData(type, epc);
                    }

                }
                list = null;
                try {
                    // stopTriggerScan's interrupt lands here. The exception is only printed, and
                    // the loop then exits because scanning2 is already false.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    Lfr1102PistolReader(Context ctx)
    {
        super(ctx);
        super.type = 9;
        SdmHandler.logger.logf("LFR1102PistolReader.TYPE: %s\n",type);
        try {
            // A load failure is only logged and construction continues. Whether the reader becomes
            // usable is decided later by getManager in initReader.
            System.loadLibrary("ModuleAPIJni");
        } catch (UnsatisfiedLinkError ule) {
            if( SdmHandler.logger != null)
                SdmHandler.logger.logf("LFR1102PistolReader.UnsatisfiedLinkError: %s\n", ule.getMessage());
        }

    }

    public UhfEngine getManager() {

        // The engine is fetched once and cached. Every failure is caught and logged, and null is
        // returned, so initReader leaves the reader disabled.
        if (engine == null) {
            try {
                engine = UhfEngine.getInstance();

            } catch (ClassNotFoundException ev) {
                ev.printStackTrace();
                SdmHandler.logger.logf("LFR1102PistolReader.getmanager.error: %s\n", ev.getMessage());

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
                SdmHandler.logger.logf("LFR1102PistolReader.getmanager.error: %s\n", e.getMessage());

            } catch (Exception e) {
                e.printStackTrace();
                SdmHandler.logger.logf("LFR1102PistolReader.getmanager.error: %s\n", e.getMessage());
            }
        }
        return engine;
    }

    @Override
    protected int getType() {
        return this.type;
    }

    @Override
    protected void initReader() {
        SdmHandler.logger.log("LFR1102PistolReader.initReader\n");
        try {
            engine  = getManager();
        } catch ( Exception e ) {
            SdmHandler.logger.logf("LFR1102PistolReader.initReader.Exception: %s\n",e.getMessage());
        }

        // enabled and builtInReady are set only when an engine was obtained.
        if (engine != null) {
            super.enabled = true;
            super.builtInReady = true;
        }
        SdmHandler.logger.logf("LFR1102PistolReader.initReader. bReaderPresent: %B\n",super.enabled);
    }

    @Override
    protected boolean supportsPowerLevel() {
        return super.enabled;
    }

    @Override
    protected void setWakeUp(boolean bWakeUp) {

    }

    @Override
    public void setPower(int p) {

        SdmHandler.logger.logf("LFR1102PistolReader.setPower: %d [cur power: %d]\n",p,currentPower);

        // The check runs before clamping. For example, with currentPower 30 and p 45, p is clamped
        // to 30 and setOutputPower is still called.
        if( currentPower == p ) {
            SdmHandler.logger.log("LFR1102PistolReader.setPower.return\n");
            return;
        }

        // Examples: -5 becomes 0, and 45 becomes 30.
        if (p < 0) {
            p = 0;
        } else if (p > 30) {
            p = 30;
        }
        // super.power is updated even when there is no engine or the call fails. currentPower
        // changes only on success, so getPower returns the requested level.
        super.power = p;

        if( engine!=null ) {
            boolean res = engine.setOutputPower((short) super.power);
            if(res)
                currentPower = super.power;
            SdmHandler.logger.logf("LFR1102PistolReader.setPower.res:%B [cut power:%d]\n",res,currentPower);

        }

    }

    @Override
    protected int getPower() {
        return super.power;
    }

    @Override
    protected boolean isValidEpc(String epc) {
        return false;
    }

    @Override
    protected void writeEpcTagData(byte[] tagID, byte[] epc) {
// not implemented

    }

    @Override
    protected void startTriggerScan() {

        // Constant mode is stopped first so this one-off read does not overlap the polling thread.
        if( this.scanning2 ) {
            stopTriggerScan();
        }

        SdmHandler.logger.log("LFR1102PistolReader.startTriggerScan\n");

        if (this.engine != null) {

            List<String> list = null;
            // Synchronous: tags are read and posted on the calling thread.
            list = this.engine.readTags();
            if (list != null && !list.isEmpty()) {

                SdmHandler.logger.logf("LFR1102PistolReader.startTriggerScan. epc_cnt:%d\n",list.size());

                for (String epc : list) {
                    this.postScanData(type, epc);
                }
            }
        }

    }

    @Override
    protected void stopTriggerScan() {
        SdmHandler.logger.log("LFR1102PistolReader.stopTriggerScan\n");
        // The flag is cleared before the interrupt, so the woken thread sees false and exits.
        this.scanning2 = false;
        if (this.scanThread!= null) {
            this.scanThread.interrupt();
            this.scanThread = null;
        }

    }

    protected void startConstantTriggerScan() {
        SdmHandler.logger.log("LFR1102PistolReader.startConstantTriggerScan\n");
        // Prevents a second polling thread and does nothing when no engine is present.
        if (!this.scanning2 && this.engine != null) {
            scanning2 = true;
            this.scanThread = new PistolScanThread();
            this.scanThread.start();
        }

    }

    @Override
    protected void onCModeCommand(boolean CmodeState) {
        SdmHandler.logger.logf("LFR1102PistolReader [bBuiltItReady:%B] CModeCommand: %B\n", super.builtInReady, CmodeState);
        if( CmodeState ) {
            startConstantTriggerScan();
        } else {
            stopTriggerScan();
        }

    }

    @Override
    protected void onTriggerChanged(boolean trigger) {

    }

    @Override
    protected void checkBatteryLevel() {

    }

    @Override
    protected String getReaderName() {
        return null;
    }

    @Override
    protected String getFirmwareVersion() {
        return null;
    }

    @Override
    protected String getSerialNumber() {
        return null;
    }

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected void setMode(int mode) {

    }

    @Override
    protected void registerReceiver() {
        closeEngine();
    }

    @Override
    protected void postScanData(int _type, final String data) {
        SdmHandler.logger.logf("LFR1102PistolReader.postScanData[Type: %d]: %s\n",_type,data);
        // Order matters: zeros are dropped first, then the result is formatted, and only the
        // formatted string is cut to length.
        String tmp = dropLeadingZeros(data);
        tmp = formatEpcData(tmp);
        tmp = applyEpcLength(tmp);
        super.postScanData(_type, tmp);
    }

    /**
     * Keeps only the last N characters when is_post_certain_epc_length is on. A length of "0"
     * means the full EPC. Example: "E2801160600002" (14 chars) with a setting of 8 becomes
     * "60600002".
     */
    private String applyEpcLength(String data){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean bUseCeratinEpcLength = settings.getBoolean("is_post_certain_epc_length" , false );
        if( !bUseCeratinEpcLength )
            return data;

        String epcLength = settings.getString("pref_epc_data_length" , "0");
        SdmHandler.logger.logf("LFR1102PistolReader.tagDataModification epcLength =%s\n", epcLength);
        if( !epcLength.equals("0") ) {

            int pixie = 0;
            try {
                pixie = Integer.parseInt(epcLength);
            } catch (NumberFormatException e) {
                SdmHandler.logger.log("LFR1102PistolReader.setEPCSizeFromEnd can't parse value\n");
                // An unparsable length setting leaves the data unchanged.
                return data;
            }

            // keep only the last characters of the EPC
            if( data != null && pixie !=-1 && data.length() > pixie ) {
                // When pixie is -1 or the data is no longer than pixie, the data is returned
                // unchanged.
                data = data.substring(data.length() - pixie, data.length());
                SdmHandler.logger.log("LFR1102PistolReader.can't setEPCSizeFromEnd\n");
            } else {
                SdmHandler.logger.log("LFR1102PistolReader.can't setEPCSizeFromEnd\n");
            }
        } else {
            SdmHandler.logger.log("LFR1102PistolReader setEPCSizeFromEnd length set to FULL\n");
        }
        return data;
    }

    /**
     * The regex ^0+(?!$) strips leading zeros but keeps one digit when the value is all zeros:
     * "000123" becomes "123", and "0000" becomes "0".
     */
    private String dropLeadingZeros( String data){
        SdmHandler.logger.logf("LFR1102PistolReader.tagDataModification  data =%s\n", data);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean bUseDrop0 = settings.getBoolean("drop_0_from_scan_data", false );

        if( data != null ) {

            // When drop_0_from_scan_data is on, zeros are dropped whatever the output format.
            if( bUseDrop0 )  {
                String tmp = data.replaceFirst("^0+(?!$)", "");
                SdmHandler.logger.logf("LFR1102PistolReader.tagDataModification drop_leading_0_from_scan_data  =%s\n", tmp);
                return tmp;
            }

            // drop leading 0's for the ASCII format only
            String currentDataFormat = settings.getString("built_in_pref_epc_post",  context.getString(StringIds.builtInEpcPostDefault));
            // When the global option is off, zeros are still dropped if the stored format equals
            // the third entry of ScanOptions.outputFormats; the default comes from StringIds.
            if( currentDataFormat.equals(ScanOptions.outputFormats[2] )) {
                String tmp = data.replaceFirst("^0+(?!$)", "");
                SdmHandler.logger.logf("LFR1102PistolReader.tagDataModification Drop leading 0for ASCII  =%s\n", tmp);
                return tmp;
            }
        }

        return data;
    }


    public void closeEngine(){

        // Polling is stopped first. The 500 ms wait gives the thread, which may be mid-read or
        // sleeping, time to leave before close.
        stopTriggerScan();
        if( engine !=null ) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            engine.close();
            SdmHandler.logger.log("LFR1102PistolReader.closeUHF\n");
            // Nulling the field makes a later getManager fetch the instance again.
            engine =null;
        }
    }
}
