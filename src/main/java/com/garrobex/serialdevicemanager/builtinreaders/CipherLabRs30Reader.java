/*
 * Adapts a CipherLab reader service, which talks through broadcasts, to the BuiltInReader
 * interface. initReader registers scanReceiver for the actions listed in createIntentFilter and
 * obtains the RsReaderManager; builtInReady becomes true only when that manager is non-null.
 * Decoded scans arrive as PASS_DATA_2_APP broadcasts, and their Decoder_Data extra is forwarded
 * through postScanData. A SERVICE_CONNECTED broadcast runs checkReaderState, which activates the
 * reader and turns off InputMethod keyboard output. Most other overrides only log, return null, or
 * keep power and mode in fields; registerReceiver drops the manager and unregisters the receiver,
 * so it must come after initReader.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import scanner.RsReaderManager;
import scannersettings.OutputSettings;
import scannertypes.KeyboardOutputMode;
import scannertypes.ResultCode;
import scannertypes.ScannerType;

import static app.config.SdmHandler.logger;

public class CipherLabRs30Reader extends BuiltInReader {
    /**
     * Null until initReader runs and again after registerReceiver. Every use checks it for null
     * first.
     */
    private RsReaderManager readerManager = null;

    CipherLabRs30Reader(Context ctx) {
        super(ctx);
        // Also the code this reader passes to postScanData.
        type = 1;
    }

    @Override
    protected void checkBatteryLevel() {
        logger.log("RS_30. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected String getReaderName() {
        return null;
    }

    @Override
    protected int getPower() {
        // The value returned is the one last stored by setPower; the hardware is never queried.
        logger.log(" RS_30  getPower NOT IMPLEMENTED FOR THIS SCANNER\n");
        return power;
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
        return this.mode;
    }

    @Override
    protected int getType() {
        return type;
    }

    /**
     * The receiver is registered before the manager is created. This way the SERVICE_CONNECTED
     * broadcast can be caught even if it is sent while initInstance is still running.
     */
    @Override
    protected void initReader() {
        //  CipherLab. Register broadcast
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(scanReceiver, createIntentFilter(), Context.RECEIVER_EXPORTED);
        }
        else{
            context.registerReceiver(scanReceiver,  createIntentFilter());
        }

        // If this returns null, builtInReady is left unchanged and only the failure is logged.
        readerManager = RsReaderManager.initInstance(context);

        if(readerManager != null){
            logger.log("++++++ RS_30 reader manager NOT NULL ++++++\n");
            builtInReady = true;
        }
        else{
            logger.log("++++++ RS_30 reader manager NULL ++++++\n");
        }
    }

    @Override
    protected boolean supportsPowerLevel() {
        // Reports true only between a successful initReader and the next registerReceiver call.
        return readerManager != null;
    }

    @Override
    protected void registerReceiver() {
        // Clearing the manager first makes supportsPowerLevel report false and makes
        // checkReaderState skip every manager call. unregisterReceiver throws
        // IllegalArgumentException if scanReceiver was never registered.
        readerManager =  null;
        context.unregisterReceiver(scanReceiver);
    }

    @Override
    protected void onTriggerChanged(boolean triggered) {
    }

    @Override
    protected void onCModeCommand(boolean on) {
        logger.log("RS_30. CModeCommand NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    public void setPower(int _Power) {
        // Only stored so getPower can return it; the reader is not told.
        power = _Power;
        logger.log(" RS_30  setPower NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected boolean isValidEpc(String epc) {
        // Every EPC is rejected.
        return false;
    }

    @Override
    protected void setMode(int mode) {
        // Kept only so getMode can return it.
        this.mode = mode;
    }

    @Override
    protected void setWakeUp(boolean Enable) {
        logger.log("RS_30. setWakeUp NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void startTriggerScan() {
        logger.log(" RS_30  startTriggerScan NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void stopTriggerScan() {
        logger.log(" RS_30  stopTriggerScan NOT IMPLEMENTED FOR THIS SCANNER\n");
    }

    @Override
    protected void writeEpcTagData(byte[] tag, byte[] data) {
        logger.log("RS_30. writeEPCTagData NOT IMPLEMENTED FOR THIS SCANNER\n");
    }


    /**
     * Receives every action added in createIntentFilter. Only PASS_DATA_2_APP and
     * SERVICE_CONNECTED cause work; the other branches just log.
     */
    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent paramIntent)
        {
            String action = paramIntent.getAction();
            logger.logf("RS30. Broadcast message: %s\n", action );

            if (action.equals("com.cipherlab.barcodebaseapi.enable_2D_Reader")){
                logger.log("######## GeneralString.Intent_ENABLE_2D_READER #####\n");
            }
            else if (action.equals("android.intent.action.FUNC_BUTTON"))
            {
                logger.log("######## GeneralString.Intent_FUNC_BUTTON #####\n");
            } else if (action.equals("android.intent.action.FUNC_RELEASE_BUTTON"))
            {
                logger.log("######## GeneralString.Intent_FUNC_RELEASE_BUTTON #####\n");
            } else if (action.equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP"))
            {
                //  User has scanned a barcode
                logger.log("######## GeneralString.Intent_PASS_TO_APP #####\n");
                // A broadcast without this extra is ignored, so no empty scan is posted.
                String dataValue = paramIntent.getStringExtra("Decoder_Data");

                if(dataValue != null)
                {
                    logger.logf("######## GeneralString.Intent_PASS_TO_APP DATA : %s\n", dataValue );
                    // Uses 1, the same value the constructor stores in type.
                    postScanData(1, dataValue);
                }
            } else if (action.equals("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED"))
            {
                //  The reader service has been connected
                logger.log("######## GeneralString.Intent_READERSERVICE_CONNECTED #####\n");
                // Runs on each connection broadcast, so the reader is activated again after the
                // service reconnects.
                checkReaderState();
            } else if (action.equals("com.cipherlab.barcodebaseapi.GET_DATA")){
                logger.log("######## GeneralString.Intent_RECEIVE_DATA #####\n");
            } else if (action.equals("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA")){
                logger.log("######## GeneralString.Intent_SOFTTRIGGER_DATA #####\n");
            }
        }
    };

    /**
     * Must match the actions tested in scanReceiver, because an action missing here never reaches
     * onReceive.
     */
    private IntentFilter createIntentFilter(){
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
        myFilter.addAction("android.intent.action.FUNC_BUTTON");
        myFilter.addAction("android.intent.action.FUNC_RELEASE_BUTTON");
        myFilter.addAction("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
        myFilter.addAction("com.cipherlab.barcodebaseapi.GET_DATA");
        myFilter.addAction("com.cipherlab.barcodebaseapi.SOFTTRIGGER_DATA");
        myFilter.addAction("com.cipherlab.barcodebaseapi.enable_2D_Reader");
        return myFilter;
    }

    /**
     * Split into three independent try blocks so an exception in one step does not skip the later
     * steps. First it activates the reader if needed, then it logs the reader type, then it
     * rewrites the output settings.
     */
    private void checkReaderState()
    {
        // Stays false when getActive throws, so activation is still attempted in that case.
        boolean result_active = false;
        try
        {
            if (this.readerManager != null)
            {
                result_active = this.readerManager.getActive();
                logger.log("++++++ RS_30 reader get active ++++++\n");
            }
        }
        catch (Exception Exception_GetActive)
        {
            logger.log("++++++ RS_30 Exception GetActive++++++\n");
            Exception_GetActive.printStackTrace();
        }
        if (!result_active)
        {
            logger.log("++++++ RS_30 reader doesnot active ++++++\n");

            try
            {
                if (this.readerManager != null)
                {
                    boolean bActive = true;

                    // Errors are only logged; the method goes on to the type and settings steps
                    // either way.
                    ResultCode result = this.readerManager.setActive(bActive);
                    if (result == ResultCode.S_ERR)
                    {
                        logger.log("++++++ RS_30 reader set active S_ERR ++++++\n");
                    }
                    else if (result == ResultCode.S_OK)
                    {
                        logger.log("++++++ RS_30 reader set active S_OK ++++++\n");
                    }
                }
            }
            catch (Exception Exception_SetActive)
            {
                logger.log("++++++ RS_30 Exception SetActive++++++\n");
                Exception_SetActive.printStackTrace();
            }
        }
        else
        {
            logger.log("++++++ RS_30 reader is active ++++++\n");
        }

        try
        {
            if (this.readerManager != null)
            {
                // The type is only logged; nothing here depends on which model is found.
                ScannerType readerType = this.readerManager.getReaderType();
                if (readerType == ScannerType.CL_1D_SM1)
                {
                    logger.log("++++++ RS_30 reader readerType CL_1D_SM1++++++\n");
                }
                else if (readerType == ScannerType.Moto_1D_SE955)
                {
                    logger.log("++++++ RS_30 reader readerType Moto_1D_SE955++++++\n");
                }
                else if (readerType == ScannerType.Moto_1D_SE965)
                {
                    logger.log("++++++ RS_30 reader readerType Moto_1D_SE965++++++\n");
                }
                else if (readerType == ScannerType.Moto_2D_4500)
                {
                    logger.log("++++++ RS_30 reader readerType Moto_2D_4500++++++\n");
                }
            }
        }
        catch (Exception Exception_GetReaderType)
        {
            logger.log("++++++ RS_30 Exception GetReaderType++++++\n");
            Exception_GetReaderType.printStackTrace();
        }
        try
        {
            logger.log("++++++ RS_30 ReaderConfiguration ++++++\n");

            if (this.readerManager != null)
            {
                // Filled in by getOutputSettings. Its fields are only trusted when the result is
                // S_OK.
                OutputSettings settings = new OutputSettings();
                ResultCode getOutputConfigResult = this.readerManager.getOutputSettings(settings);

                if (getOutputConfigResult == ResultCode.S_ERR)
                {
                    logger.log("++++++ RS_30 reader getOutputConfigResult S_ERR ++++++\n");
                }
                else if (getOutputConfigResult == ResultCode.S_OK)
                {
                    logger.log("++++++ RS_30 readergetOutputConfigResult S_OK ++++++\n");

                    if ((KeyboardOutputMode.InputMethod == settings.enableKeyboardEmulation) ||
                            (KeyboardOutputMode.InputMethod == settings.enableKeyboardEmulation))
                    {
                        // The status message is sent before the change is written, whether or not
                        // setOutputSettings then succeeds.
                        sendNamedValue("Disabling Keyboard Emulation", null);

                        logger.log("++++++ RS_30 reader Enable_State.TRUE == settings.enableKeyboardEmulation ++++++\n");

                        // Switching to None and writing the whole settings object back changes
                        // only this field. All other fields keep the values just read.
                        settings.enableKeyboardEmulation = KeyboardOutputMode.None;
                        ResultCode outputConfigResult = this.readerManager.setOutputSettings(settings);

                        if (outputConfigResult == ResultCode.S_ERR)
                        {
                            logger.log("++++++ RS_30 reader outputConfigResult S_ERR ++++++\n");
                        }
                        else if (outputConfigResult == ResultCode.S_OK)
                        {
                            logger.log("++++++ RS_30 reader outputConfigResult S_OK ++++++\n");
                        }
                    }
                }
            }
        }
        catch (Exception ExceptionSettings)
        {
            logger.log("++++++ Exception settings++++++\n");
            ExceptionSettings.printStackTrace();
        }
    }
}
