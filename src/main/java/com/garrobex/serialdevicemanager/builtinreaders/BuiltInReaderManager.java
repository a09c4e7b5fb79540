/*
 * Detects which built-in scanners the device has by matching substrings of Build.MODEL. Every
 * candidate reader is kept in a fixed-slot list, with null where the model did not match, so each
 * reader always sits at the same position, 0 to 17. After filling the list, the constructor
 * initializes the matched readers by those hard-coded positions and records in activeIndices the
 * slots whose reader reports supportsPowerLevel. Callers address readers by active index, 0 to
 * activeCount-1, which each accessor maps to a slot before delegating; a null slot yields a
 * default value instead. When any reader is active, a repeating battery-check alarm is scheduled.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.ArrayList;

import ui.StringIds;

import app.config.SdmHandler;

/**
 * Handles the operations of the built-in readers, i.e. the scanners that are built into the Android device.
 * Only the readers matching the device model are created and initialized.
 */
public class BuiltInReaderManager {
    /**
     * One entry per candidate reader, in constructor order: a reader object for a matched model,
     * otherwise null. Its size is always 18 whatever the model, and the initialization block below
     * relies on these slot numbers.
     */
    ArrayList<BuiltInReader> readers = new ArrayList<>();
    /**
     * Maps an active index to a slot in readers. It is sized for all 18 slots, but only the first
     * activeCount entries are filled; the rest keep Java's default 0.
     */
    int[] activeIndices;
    Context context;
    /**
     * Number of filled entries in activeIndices, set once in the constructor.
     */
    int activeCount = 0;

    public BuiltInReaderManager(Context context)
    {
        this.context = context;

        // Matching uses contains, so a model string that includes several of the tokens below gets
        // several readers created.
        String bReader = android.os.Build.MODEL;
        // Each block adds exactly as many entries as the slots it owns, a reader or a null for
        // each, so later readers keep fixed positions even when earlier models don't match.
        if (bReader.contains("CipherLab RS30"))
            readers.add(new CipherLabRs30Reader(context));
        else
            readers.add(null);

        if (bReader.contains("Juno_T41"))
            readers.add(new T41Reader(context));
        else
            readers.add(null);

        if (bReader.contains("XC1003"))
            readers.add(new XC1003Reader(context));
        else
            readers.add(null);

        if (bReader.contains("H450"))
            readers.add(new AlienAlrh450Reader(context));
        else
            readers.add(null);

        // This model owns two slots, 4 and 5, so the else branch must also add two nulls.
        if (bReader.contains("PDT-90P")) {
            readers.add(new SeuicReader(context));
            readers.add(new A9UhfReader(context));
        } else {
            readers.add(null);
            readers.add(null);
        }

        if (bReader.contains("TC75"))
            readers.add(new TC75Reader(context));
        else
            readers.add(null);

        if (bReader.contains("XG3"))
            readers.add(new JanamXg3Reader(context));
        else
            readers.add(null);

        if (bReader.contains("SG7100")){
            //If this is a SG7100/LFR1102, then add both to the list
            readers.add(new Lfr1102PistolReader(context));
            readers.add(new Lfr1102BarcodeReader(context));
        } else {
            readers.add(null);
            readers.add(null);
        }

        if(bReader.contains("SG8108")){
            //If this is a SG8108, then add both to the list
            readers.add(new Sg8108Reader(context));
            readers.add(new Lfr1115BarcodeReader(context));
        }else{
            readers.add(null);
            readers.add(null);
        }

        if(bReader.contains("XG200")){
            readers.add(new JanamXg200Reader(context));
        }else{
            readers.add(null);
        }

        if(bReader.contains("C5100")){
            readers.add(new C5100Reader(context));
            readers.add(new C5100BarcodeReader(context));
        } else {
            readers.add(null);
            readers.add(null);
        }

        // insert AX6753 reader, and AX6753 Secondary reader if this device is AX6753
        if (bReader.contains("ax6753_66_sh_n")) {
            readers.add(new Ax6753Reader(context));
            readers.add(new Ax6753SecondaryReader(context));
        } else {
            readers.add(null);
            readers.add(null);
        }

        if (bReader.contains("AG3")) {
            readers.add(new Allegro3Reader(context));
        } else {
            readers.add(null);
        }

        // 18 entries, one per slot.
        activeIndices = new int[readers.size()];

        // Initialization waits until the whole list is built and addresses slots by number, so
        // these indices must follow the add order above; inserting a reader earlier shifts every
        // later number here.
        if (bReader.contains("CipherLab RS30"))
            readers.get(0).initReader();

        if (bReader.contains("Juno_T41"))
            readers.get(1).initReader();

        if (bReader.contains("XC1003"))
            readers.get(2).initReader();

        if (bReader.contains("H450"))
            readers.get(3).initReader();

        if (bReader.contains("PDT-90P")) {
            readers.get(4).initReader();
            readers.get(5).initReader();
        }

        if (bReader.contains("TC75"))
            readers.get(6).initReader();

        if (bReader.contains("XG3"))
            readers.get(7).initReader();

        if (bReader.contains("SG7100")) {
            readers.get(8).initReader();
            readers.get(9).initReader();
        }

        if (bReader.contains("SG8108")) {
            readers.get(10).initReader();
            readers.get(11).initReader();
        }

        if(bReader.contains("XG200")){
            readers.get(12).initReader();
        }

        if(bReader.contains("C5100")){
            readers.get(13).initReader();
            readers.get(14).initReader();
        }

        if (bReader.contains("ax6753_66_sh_n")) {
            readers.get(15).initReader();
            readers.get(16).initReader();
        }

        if (bReader.contains("AG3")) {
            readers.get(17).initReader();
        }

        // Collects the slots whose reader reports supportsPowerLevel, in slot order. Example: on a
        // model containing "XG3" whose init found the scanner service, slot 7 is the only one, so
        // activeIndices[0] = 7 and activeCount = 1.
        activeCount = 0;
        for(int idx = 0; idx < readers.size(); idx++)
        {
            BuiltInReader reader = readers.get(idx);

            if(reader != null && reader.supportsPowerLevel())
            {
                SdmHandler.logger.logf("BuiltInReaderManager.IndexActiveReader[%d]=%d\n", activeCount, idx);
                activeIndices[activeCount] = idx;
                activeCount++;
            }
        }

        // The readers' battery levels are checked by BatteryLevelTimerBroadcastReceiver every 15
        // minutes while a built-in reader is active.
        if (activeCount > 0) {
            Intent batteryTimer = new Intent(context, BatteryLevelTimerBroadcastReceiver.class);
            // Request code 0 and the same intent give the same PendingIntent each time, so
            // building another manager replaces the existing alarm instead of adding a second one.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, batteryTimer, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device, the first run comes one interval after
            // now, and the inexact form lets the system shift the runs.
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pending);
        }
    }

    //The activeReaderIndex is mapped to the real index of the reader in the list.
    public void setConstantTriggerMode(int activeReaderIndex, boolean constantTriggerMode)
    {
        //This is the actual index of the reader specified by the activeReaderIndex
        int realReaderIndex = activeIndices[activeReaderIndex];

        BuiltInReader reader = readers.get(realReaderIndex);

        if(reader != null)
        {
            // The flag is stored before onCModeCommand runs, so isConstantTriggerMode reports the
            // request. activeReaderIndex must be below activeCount for the mapping to name an
            // active slot.
            reader.scanning = constantTriggerMode;
            reader.onCModeCommand(constantTriggerMode);
        }
    }

    /**
     * Counts live by asking each non-null reader, whereas activeCount and activeIndices are fixed
     * when the manager is built, so the two can differ if a reader's supportsPowerLevel answer
     * changes later.
     */
    public int getActiveReaderCount()
    {
        int activeReaders = 0;
        for(BuiltInReader r : readers)
        {
            if(r != null && r.supportsPowerLevel()) {
                activeReaders++;
            }
        }

        return activeReaders;
    }

    public void checkBatteryLevel()
    {
        SdmHandler.logger.log("BuiltInReaderManager.checkBatteryLevel\n");
        // Walks only the entries recorded at construction; a reader that reports
        // supportsPowerLevel only later is not checked.
        for(int activeIndex = 0; activeIndex < activeCount; activeIndex++)
        {
            SdmHandler.logger.logf("BuiltInReaderManager.CountReaders %d\n", activeCount);
            //This is the actual index of the reader specified by the activeReaderIndex
            int realReaderIndex = activeIndices[activeIndex];

            BuiltInReader reader = readers.get(realReaderIndex);
            if(reader != null) {
                SdmHandler.logger.logf("BuiltInReaderManager.reader %d\n", reader.getType());
                reader.checkBatteryLevel();
            }
        }
    }

    public int getFirstReaderType()
    {
        // Active index 0. With no active readers, activeIndices[0] is still 0, so slot 0 is read
        // and a null there gives 0.
        return getReaderType(0);
    }


    public int getReaderType(int index) {
        // Same pattern as the accessors below: map the active index to its slot, delegate, and
        // fall back to a default when the slot is null. An index of 18 or more throws
        // ArrayIndexOutOfBoundsException.
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null)
            return reader.getType();
        return 0;
    }

    public boolean isConstantTriggerMode(int index)
    {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null)
            return reader.scanning;
        return false;
    }

    public String getReaderName(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        // A non-null reader's result is passed through as is, so a reader returning null makes
        // this return null, not the empty string.
        if(reader != null)
            return reader.getReaderName();
        return "";
    }

    public int getReaderCode(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        // Reports the reader's getPower value, or -1 for a null slot.
        if(reader != null)
            return reader.getPower();
        return -1;
    }

    public boolean isReaderEnabled(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null)
            return reader.connected;
        return false;
    }

    public String getReaderId(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            // Reports the reader's firmware version.
            return reader.getFirmwareVersion();
        }
        return "";
    }

    // Returns the label string for the given reader type
    public String getReaderLabel(int index) {
        // Here index is a reader type, such as a getReaderType result, not an active index. Type 8
        // (JanamXg3Reader.TYPE) gives readerTypeLabel8 and 13 (JanamXg200Reader.TYPE) gives
        // readerTypeLabel13; 0 and any type outside 1 to 18 give the empty string. The constants
        // must differ from the literal cases or the switch will not compile.
        String firmwareLabel = "";
        switch(index)
        {
            case 1:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel1);
                break;
            case 2:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel2);
                break;
            case 3:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel3);
                break;
            case 4:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel4);
                break;
            case 5:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel5);
                break;
            case 6:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel6);
                break;
            case 7:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel7);
                break;
            case JanamXg3Reader.TYPE:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel8);
                break;
            case 9:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel9);
                break;
            case 10:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel10);
                break;
            case 11:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel11);
                break;
            case 12:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel12);
                break;
            case JanamXg200Reader.TYPE:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel13);
                break;
            case 14:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel14);
                break;
            case 15:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel15);
                break;
            case 16:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel16);
                break;
            case 17:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel17);
                break;
            case 18:
                firmwareLabel = context.getResources().getString(StringIds.readerTypeLabel18);
                break;
            default:
                firmwareLabel = "";
        }

        return firmwareLabel;
    }

    public String getReaderVersion(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        // Reports the reader's serial number.
        if(reader != null)
            return reader.getSerialNumber();
        return "";
    }

    public int getReaderBattery(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            // Reports the reader's getMode value, or -1 for a null slot.
            return reader.getMode();
        }
        return -1;
    }

    public void initReader(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        // Re-runs initialization for an already active reader; on a null slot it logs both the
        // active index and the slot.
        if(reader != null) {
            reader.initReader();
        }else{
            SdmHandler.logger.logf("BuiltInReaderManager.initReader[%d (%d)]. reader = null\n", index, activeIndices[index]);
        }
    }

    public boolean isReaderReady(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null)
            return reader.builtInReady;
        return false;
    }

    public void releaseResources()
    {
        // Iterates the whole list rather than activeIndices, releasing every reader that currently
        // reports supportsPowerLevel. In the scanner classes shown, registerReceiver unregisters
        // the result receiver and drops the scanner handle; activeIndices and the battery alarm
        // are left as they are.
        for(BuiltInReader r : readers)
        {
            if(r != null && r.supportsPowerLevel())
            {
                SdmHandler.logger.logf("BuiltInReaderManager.releaseResource: type: %d \n", r.type);
                r.registerReceiver();
                r.builtInReady = false;
            }
        }
    }

    public void setReaderConstantMode(int index, boolean value) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null)
        {
            // Unlike setConstantTriggerMode, this notifies the reader through onTriggerChanged;
            // readers with an empty onTriggerChanged only get the flag.
            reader.scanning = value;
            // Turn on or Off CMode
            reader.onTriggerChanged(value);
        }
    }

    public void setReaderValue(int index, int value) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            reader.setPower(value);
        }
    }

    public void setReaderEnabled(int index, boolean value) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            // Only the flag is stored; no call reaches the reader.
            reader.connected = value;
        }
    }

    public boolean applyReaderConfig(int index, String value) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            // Returns whether the reader accepts value through isValidEpc, or false for a null
            // slot.
            return reader.isValidEpc(value);
        }
        return false;
    }

    public void setReaderOption(int index, int value) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            reader.setMode(value);
        }
    }

    public void setReaderFlag(int index, boolean value) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            reader.setWakeUp(value);
        }
    }

    public void startTriggerScan(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            // On a null slot nothing starts, and the active index and slot are logged.
            reader.startTriggerScan();
        }else{
            SdmHandler.logger.logf("BuiltInReaderManager.startTriggerScan[%d (%d)]. reader = null\n", index, activeIndices[index]);
        }
    }

    public void stopTriggerScan(int index) {
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            reader.stopTriggerScan();
        }
    }

    public void writeEpcTagData(int index, byte[] password, byte[] epcBase) {
        // Logged before the lookup, so the mapping is recorded even for a null slot. password and
        // epcBase go to the reader's existingEpc and newEpc parameters, in that order.
        SdmHandler.logger.logf("BuiltInReaderManager.writeEPCTagData[%d (%d)]\n", index, activeIndices[index]);
        BuiltInReader reader = readers.get(activeIndices[index]);
        if(reader != null) {
            SdmHandler.logger.log("BuiltInReaderManager.reader != null\n");

            reader.writeEpcTagData(password, epcBase);
        }
    }
}
