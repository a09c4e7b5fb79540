/*
 * Stores devices and their per-device scanner settings in one SQLite table named main, where each
 * row describes one device and is found by its device_addr text. Construction opens or creates the
 * database file, creates the table when it is absent, and adds any column an older table lacks
 * through paired has/ensure helpers. Reads turn a cursor row into a SioDevice plus a
 * ScannerSettings; writes go the other way through the fill helpers into ContentValues. Every
 * row-level query and update selects rows with the escaped clause from addrWhere. Column names
 * often differ from the setting fields they hold, so the reader and the writers must keep the same
 * pairing.
 */
package app.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import app.bluetoothutil.NamedList;

import scanner.ScannerSettings;

public class DeviceDatabase {
    /**
     * The only handle to the database file; openDevicesDatabase2 assigns it, and every other
     * method reads or writes main through it, so calling openDevicesDatabase2 again replaces it
     * with a new helper.
     */
    private SQLiteHelper database;


    /**
     * Each ensure helper adds one column to main with the given SQL type and default text;
     * openDevicesDatabase2 calls it only after the matching has check has reported the column
     * missing.
     */
    private void ensureNf4FacPost() {
        database.addColumn("main", "nf4_fac_post", "INTEGER", "0");
    }

    /**
     * Each has helper asks the helper whether main already contains the named column; the result
     * decides whether the paired ensure helper runs.
     */
    private boolean hasSetupTime() {
        return database.isColumnExist("main", "setup_time");
    }

    private void ensureSetupTime() {
        database.addColumn("main", "setup_time", "INTEGER", "0");
    }

    private void ensurePacketByTimer() {
        database.addColumn("main", "packet_by_timer", "INTEGER", "0");
    }


    private void ensureShowTechInfo () {
        database.addColumn("main", "show_tech_info", "INTEGER", "0");
    }

    private void ensureVibrateOnScan() {
        // Unlike most added flags, this one gets default 1, so rows that existed before the column
        // was added read back with settings.parity set to true.
        database.addColumn("main", "vibrate_on_scan", "INTEGER", "1");
    }

    private void ensureWatchDogTimer() {
        database.addColumn("main", "watch_dog_timer", "INTEGER", "0");
    }
    private void ensureWriteIdFormat () {
        database.addColumn("main", "write_id_format", "TEXT", "");
    }
    private void ensureSoundOnScan() {
        database.addColumn("main", "sound_on_scan", "TEXT", "");
    }
    private void ensureStartByte() {
        database.addColumn("main", "start_byte", "INTEGER", "0");
    }
    private void ensureStreamMonitorTime () {
        database.addColumn("main", "stream_monitor_time", "INTEGER", "0");
    }
    private void ensureRs4BleMode () {
        database.addColumn("main", "rs4_ble_mode", "INTEGER", "0");
    }

    /**
     * Package-private; the constructor opens, creates and migrates the database at once, so the
     * object can be queried as soon as it exists.
     */
    DeviceDatabase() {
        openDevicesDatabase2();
    }

    // Builds the where clause selecting one device, with quotes in the address escaped
    private static String addrWhere(String addr) {
        // String.valueOf turns a null address into the text null, and each quote is doubled, e.g.
        // O'Neil becomes device_addr='O''Neil', so the quote cannot end the literal early.
        return "device_addr='" + String.valueOf(addr).replace("'", "''") + "'";
    }


    /**
     * Builds one SioDevice from the cursor's current row, or returns null for a null cursor; it
     * does not move the cursor, so callers position it first and close it afterwards.
     */
    private SioDevice cursorToDeviceInfo(Cursor inCursor) {

        if(inCursor != null) {
            SioDevice newDevList = new SioDevice();
            int iPos;
            iPos = inCursor.getColumnIndex("device_addr");
            int iPosBleName = inCursor.getColumnIndex("ble_name");
            int iBleType = inCursor.getColumnIndex("ble_type");
            int iPosName = inCursor.getColumnIndex("device_name");
            int iPosSn = inCursor.getColumnIndex("device_sn");
            int iPosDeviceType = inCursor.getColumnIndex("device_type");
            int iPosRssi = inCursor.getColumnIndex("rssi");
            int iPosActive = inCursor.getColumnIndex("active");
            int iPosConnTime = inCursor.getColumnIndex("connection_time");
            int iPosConnTimeCurSession = inCursor.getColumnIndex("connection_time_cur_session");
            int iPosCompareConnTime = inCursor.getColumnIndex("compare_connect_time");
            int iPosDiscoveredTime = inCursor.getColumnIndex("discovered_time");
            int iPosBtType = inCursor.getColumnIndex("device_bt_type");
            int iPartner = inCursor.getColumnIndex("device_partner");

            // Each optional column is copied only when the cursor has it, otherwise the SioDevice
            // keeps whatever value its constructor set.
            if(iPos != -1)
                newDevList.setAddress(inCursor.getString(iPos));
            if(iPosName != -1)
                newDevList.setName(inCursor.getString(iPosName));
            if(iPosSn != -1)
                newDevList.setModel(inCursor.getString(iPosSn));
            if(iPosRssi != -1)
                newDevList.setRssi(inCursor.getInt(iPosRssi));
            if(iPosConnTime != -1)
                newDevList.setConnectTime(inCursor.getLong(iPosConnTime));
            if(iPosConnTimeCurSession != -1)
                newDevList.setStateTime(inCursor.getLong(iPosConnTimeCurSession));
            if(iPosCompareConnTime != -1)
                newDevList.setActiveTime(inCursor.getLong(iPosCompareConnTime));
            if(iPosDiscoveredTime != -1)
                newDevList.setIdleTime(inCursor.getLong(iPosDiscoveredTime));
            if(iPartner != -1)
                newDevList.setPartner(inCursor.getInt(iPartner));

            // device_type and active are read without an index check, so the query must include
            // both columns; active is treated as linked for any nonzero value.
            int iDevType = inCursor.getInt(iPosDeviceType);
            newDevList.setDeviceType(iDevType);
            if(iPosBtType >= 0)
                newDevList.setBtType(inCursor.getInt(iPosBtType));
            newDevList.setLinked((inCursor.getInt(iPosActive) == 0) ?  false : true);
            // Only device types 2 and 4 carry BLE data
            if(iDevType == 2 || iDevType == 4) {
                // ble_name and ble_type are read here without an index check, so for device types
                // 2 and 4 the cursor must contain them.
                newDevList.setBleName(inCursor.getString(iPosBleName));
                newDevList.setConnectionType(inCursor.getInt(iBleType));
            } else {
                // For every other device type the stored BLE columns are ignored and fixed values
                // are used instead, so type 1 always yields connection type -1 and an empty BLE
                // name.
                newDevList.setConnectionType(-1);
                newDevList.setBleName("");
            }
            // The settings come from the same row, and three device fields are copied from them: a
            // bGroup value of 1 gives settings.useCrc true and then setBGroup(true),
            // need_to_read_ble_name feeds setNeedBleName, and ble_service_type feeds setChannel.
            ScannerSettings settings = cursorToScannerSettings(inCursor);
            newDevList.setConfig(settings);
            newDevList.setBGroup(settings.useCrc);
            newDevList.setNeedBleName(settings.flags);
            newDevList.setChannel(settings.channel);

            return newDevList;
        }
        return null;
    }

    /**
     * Starts from a new ScannerSettings and overwrites only the fields whose column exists in the
     * cursor; a null cursor returns the untouched defaults. Integer flags become true for any
     * nonzero value. The column-to-field pairing here is the reverse of fillScannerValues, so
     * renaming or moving one mapping needs the same change there, or a value will be written to
     * one column and read from another.
     */
    ScannerSettings cursorToScannerSettings(Cursor inCursor ) {
        ScannerSettings settings = new ScannerSettings();

        if(inCursor != null) {

            int iPos;
            iPos = inCursor.getColumnIndex("raw_mode");
            if (iPos >= 0) {
                // Example: a stored raw_mode of 2 is nonzero, so debugLog becomes true; only 0
                // gives false.
                settings.debugLog = inCursor.getInt(iPos) == 0? false : true;
            }

            iPos = inCursor.getColumnIndex("beep");
            if (iPos >= 0) {
                settings.echo = inCursor.getInt(iPos) == 0 ? false : true;
            }
            iPos = inCursor.getColumnIndex("b_autoreconnect");
            if (iPos >= 0) {
                settings.flowControl = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("rfid_constant_read");
            if (iPos >= 0) {
                settings.hidden = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("rfid_rssi_post");
            if (iPos >= 0) {
                // The pairing follows the column, not the field name: rfid_rssi_post holds
                // autoConnect and show_batt holds pairable, matching fillScannerValues.
                settings.autoConnect = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("show_batt");
            if (iPos >= 0) {
                settings.pairable = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("rfid_scanning_time");
            // getColumnIndex returns -1 for a missing column, so this != -1 test behaves the same
            // as the >= 0 tests used elsewhere.
            if(iPos != -1) {
                settings.connectTimeout = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("rfid_interval_time");
            if(iPos >= 0) {
                settings.scanMode = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("delay_ble_block");
            if(iPos >= 0) {
                settings.retries = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("rfid_ip30_power");
            if(iPos >= 0) {
                settings.maxLength = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("rfid_scanfob_nfc_mode");
            if(iPos >= 0) {
                settings.firmware = inCursor.getString(iPos);
            }

            iPos = inCursor.getColumnIndex("epc_posting_format");
            if(iPos >= 0) {
                settings.mode = inCursor.getString(iPos);
            }

            iPos = inCursor.getColumnIndex("pc_posting_format");
            if(iPos >= 0) {
                settings.role = inCursor.getString(iPos);
            }

            iPos = inCursor.getColumnIndex("crc_posting_format");
            if(iPos >= 0) {
                settings.serviceUuid = inCursor.getString(iPos);
            }
            iPos = inCursor.getColumnIndex("rs4_pacs_credential_format");
            if(iPos >= 0) {
                settings.ledMode = inCursor.getString(iPos);
            }

            iPos = inCursor.getColumnIndex("tid_posting_format");
            if(iPos >= 0) {
                settings.bondMode = inCursor.getString(iPos);
            }

            iPos = inCursor.getColumnIndex("utidu_posting_format");
            if(iPos >= 0) {
                settings.deviceName = inCursor.getString(iPos);
            }

            iPos = inCursor.getColumnIndex("userdata_posting_format");
            if(iPos >= 0) {
                settings.dataMode = inCursor.getString(iPos);
            }
            iPos = inCursor.getColumnIndex("write_id_format");
            if(iPos >= 0) {
                settings.baseMode = inCursor.getString(iPos);
            }
            // userdata_size is read with getString, so a number stored there comes back as its
            // decimal text in uartMode.
            iPos = inCursor.getColumnIndex("userdata_size");
            if(iPos >= 0) {
                settings.uartMode = inCursor.getString(iPos);
            }
            iPos = inCursor.getColumnIndex("tag_type");
            if(iPos >= 0) {
                settings.pinMode = inCursor.getString(iPos);
            }
            iPos = inCursor.getColumnIndex("rfid_delimiter");
            if(iPos >= 0) {
                settings.passKey = inCursor.getString(iPos);
            }

            // vibrate_on_scan is also written by fillScanFlagValues from notifyEnabled, so that
            // option reappears here as settings.parity.
            iPos = inCursor.getColumnIndex("vibrate_on_scan");
            if (iPos >= 0) {
                settings.parity = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("start_byte");
            if (iPos >= 0) {
                settings.delay = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("action_byte");
            if (iPos >= 0) {
                settings.dataBits = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("baudrate");
            if(iPos >= 0) {
                settings.baudRate = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("batch_mode");
            if(iPos >= 0) {
                settings.wakeOnRtc = inCursor.getInt(iPos) == 0 ? false : true;
            }
            iPos = inCursor.getColumnIndex("autoclear_batch");
            if(iPos >= 0) {
                settings.sleepEnabled = inCursor.getInt(iPos) == 0 ? false : true;;
            }
            iPos = inCursor.getColumnIndex("setup_time");
            if(iPos >= 0) {
                settings.resetOnIdle = inCursor.getInt(iPos) == 0 ? false : true;
            }
            // sound_on_scan is also written by fillScanFlagValues from the options' deviceName,
            // which then comes back here as settings.name.
            iPos = inCursor.getColumnIndex("sound_on_scan");
            if(iPos >= 0) {
                settings.name = inCursor.getString(iPos);
            }
            iPos = inCursor.getColumnIndex("stream_monitor_time");
            if(iPos >= 0) {
                settings.sniffLevel = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("packet_by_timer");
            if(iPos >= 0) {
                settings.sniffInterval = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("rs4_ble_mode");
            if(iPos >= 0) {
                settings.advertising = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("auto_off_time");
            if(iPos >= 0) {
                settings.pairTimeout = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("byte_order_format");
            if(iPos >= 0) {
                settings.security = inCursor.getString(iPos);
            }
            iPos = inCursor.getColumnIndex("fixed_number_digits");
            if(iPos >= 0) {
                settings.rxBuffer = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("antennas");
            if(iPos >= 0) {
                settings.txBuffer = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("antenna_post_type");
            if(iPos >= 0) {
                settings.maxPeers = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("watch_dog_timer");
            if(iPos >= 0) {
                settings.powerLevel = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("id_bit_count");
            if(iPos >= 0) {
                settings.stopBits = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("rfid_filter_rssi_level");
            if (iPos >= 0) {
                settings.txPower = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("nf4_fac_post");
            if(iPos >= 0) {
                settings.autoReset = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("need_to_read_ble_name");
            if(iPos >= 0) {
                settings.flags = inCursor.getInt(iPos);
            }

            iPos = inCursor.getColumnIndex("bGroup");
            if(iPos >= 0) {
                settings.useCrc = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("scanner_working_mode");
            // The logged index is -1 when the column is missing, in which case tag keeps its
            // default.
            SdmHandler.logger.printf("ReadScannerSettingsFromDB scanner_working_mode iPos =%d\n", iPos);
            if(iPos >= 0) {
                settings.tag = inCursor.getString(iPos);
                SdmHandler.logger.printf("ReadScannerSettingsFromDB scanner_working_mode =%s\n", settings.tag);
            }

            iPos = inCursor.getColumnIndex("id_bit_count_side");
            if(iPos >= 0) {
                settings.enabled = inCursor.getInt(iPos) == 0 ? false : true;
            }

            iPos = inCursor.getColumnIndex("show_tech_info");
            if(iPos >= 0) {
                settings.pulseEnabled = inCursor.getInt(iPos) == 0 ? false : true;
            }
            // ble_service_type lands in channel, which cursorToDeviceInfo then copies to the
            // device as well.
            iPos = inCursor.getColumnIndex("ble_service_type");
            if(iPos >= 0) {
                settings.channel = inCursor.getInt(iPos);
            }
            iPos = inCursor.getColumnIndex("keyboard_mode");
            if(iPos >= 0) {
                settings.verbose = inCursor.getInt(iPos) == 0 ? false : true;
            }
            // nf4_search_tag_delay may be added as a TEXT column with default 500; getInt turns
            // that stored text into the number 500.
            iPos = inCursor.getColumnIndex("nf4_search_tag_delay");
            if(iPos >= 0) {
                settings.responseTimeout = inCursor.getInt(iPos);
            }
        }
        return settings;
    }

    /**
     * Writes the device-level columns into the given map and does nothing when the map is null;
     * device_addr is left out, so insertDevice adds it itself and updateDevice keeps it only in
     * the where clause. The device must not be null.
     */
    void fillDeviceValues(ContentValues toFill, SioDevice device ) {
        if(toFill != null) {
            toFill.put("device_name",   device.getName());
            toFill.put("device_sn",     device.getModel());
            // The boolean goes in as is; the reader then treats any nonzero stored value as
            // linked.
            toFill.put("active",        device.isLinked());
            toFill.put("device_type",   device.getDeviceType());
            toFill.put("ble_type",      device.getConnectionType());
            toFill.put("ble_name",      device.getBleName());
            toFill.put("rssi",          device.getRssi());
            toFill.put("connection_time",     device.getConnectTime());
            toFill.put("connection_time_cur_session",     device.getStateTime());
            toFill.put("compare_connect_time",     device.getActiveTime());
            toFill.put("discovered_time", device.getIdleTime());
            toFill.put("device_bt_type", device.getBtType());
            toFill.put("device_partner", device.getPartner());
        }
    }

    /**
     * Writes every scanner setting into the map, using the same column-to-field pairing that
     * cursorToScannerSettings reads back, so writing a settings object and reading the row again
     * yields the same field values. A null map is ignored; the settings must not be null.
     */
    void fillScannerValues(ContentValues toFill, ScannerSettings settings ) {
        if(toFill != null) {
            // Some flags are converted to 1 or 0 here, while batch_mode, autoclear_batch,
            // setup_time, rs4_ble_mode, nf4_fac_post, bGroup and id_bit_count_side are put as
            // Boolean values; the reader compares each with 0.
            toFill.put("raw_mode",                settings.debugLog ? 1 : 0);
            toFill.put("beep",                    settings.echo ? 1 : 0);
            toFill.put("b_autoreconnect",          settings.flowControl ?  1 : 0);
            toFill.put("rfid_constant_read",      settings.hidden ?  1 : 0);
            toFill.put("rfid_rssi_post",          settings.autoConnect ?  1 : 0);
            toFill.put("show_batt",               settings.pairable ?  1 : 0);
            toFill.put("rfid_scanning_time",      settings.connectTimeout);
            toFill.put("rfid_interval_time",      settings.scanMode);
            toFill.put("delay_ble_block",         settings.retries);
            toFill.put("rfid_ip30_power",         settings.maxLength);
            toFill.put("rfid_scanfob_nfc_mode",   settings.firmware);
            toFill.put("epc_posting_format", settings.mode);
            toFill.put("pc_posting_format",  settings.role);
            toFill.put("crc_posting_format", settings.serviceUuid);
            toFill.put("rs4_pacs_credential_format", settings.ledMode);
            toFill.put("tid_posting_format", settings.bondMode);
            toFill.put("utidu_posting_format", settings.deviceName);
            toFill.put("userdata_posting_format", settings.dataMode);
            toFill.put("write_id_format",           settings.baseMode);
            toFill.put("userdata_size",          settings.uartMode);
            toFill.put("tag_type",                settings.pinMode);
            toFill.put("rfid_delimiter",          settings.passKey);
            toFill.put("vibrate_on_scan",            settings.parity ? 1 : 0);
            toFill.put("start_byte",              settings.delay);
            toFill.put("action_byte",             settings.dataBits);
            toFill.put("batch_mode",              settings.wakeOnRtc);
            toFill.put("autoclear_batch",         settings.sleepEnabled);
            toFill.put("setup_time",              settings.resetOnIdle);
            toFill.put("sound_on_scan",              settings.name);
            toFill.put("stream_monitor_time",     settings.sniffLevel);
            toFill.put("packet_by_timer",         settings.sniffInterval);
            toFill.put("rs4_ble_mode",            settings.advertising);
            toFill.put("auto_off_time",           settings.pairTimeout);
            toFill.put("byte_order_format",           settings.security);
            toFill.put("fixed_number_digits",           settings.rxBuffer);
            toFill.put("antennas",           settings.txBuffer);
            toFill.put("antenna_post_type",           settings.maxPeers);
            toFill.put("watch_dog_timer",           settings.powerLevel);
            toFill.put("id_bit_count",           settings.stopBits);
            toFill.put("nf4_fac_post",           settings.autoReset);
            toFill.put("bGroup",           settings.useCrc);
            toFill.put("scanner_working_mode",           settings.tag);

            toFill.put("need_to_read_ble_name",           settings.flags);
            toFill.put("id_bit_count_side",           settings.enabled);
            toFill.put("show_tech_info",                    settings.pulseEnabled ? 1 : 0);

            toFill.put("ble_service_type",                    settings.channel);
            toFill.put("keyboard_mode",                    settings.verbose ? 1 : 0);

            toFill.put("nf4_search_tag_delay",                    settings.responseTimeout);

            toFill.put("baudrate",                    settings.baudRate);
            toFill.put("rfid_filter_rssi_level", settings.txPower);
            // Logs the whole map, so every setting value of the device appears in the log on each
            // write.
            SdmHandler.logger.printf("SetScanParamInContentValue: %s\n", toFill.toString());
        }
    }

    /**
     * Writes only four columns, all of which also belong to the scanner settings: a later read
     * returns autoReconnect as settings.pairable, secureMode as flowControl, notifyEnabled as
     * parity and deviceName as name.
     */
    void fillScanFlagValues(ContentValues toFill, ConnectionOptions options ) {
        if(toFill != null) {
            toFill.put("show_batt",               options.autoReconnect ? 1:0);
            toFill.put("b_autoreconnect",          options.secureMode ? 1:0);
            toFill.put("vibrate_on_scan",            options.notifyEnabled ? 1:0);
            toFill.put("sound_on_scan",              options.deviceName);
        }
    }

    /**
     * Returns -2 for a null device, otherwise the helper's insert result. The row gets the
     * address, the device columns and a full set of scanner columns from the device's
     * configuration copy.
     */
    public long insertDevice(SioDevice inDevice) {
        long val = -2;

        if(inDevice != null ) {
            String devAddr = inDevice.getAddress();
            ContentValues devEntry = new ContentValues();
            devEntry.put("device_addr", devAddr);

            fillDeviceValues(devEntry, inDevice);
            fillScannerValues(devEntry, inDevice.getConfigCopy());
            val = database.insertRowId("main", devEntry);
        }
        return val;

    }
    /**
     * Changes only the four flag columns, on every row whose device_addr equals addr; the other
     * settings keep their stored values.
     */
    public void updateScanFlags(String addr, ConnectionOptions inConfig) {
        ContentValues updateEntry = new ContentValues();
        fillScanFlagValues(updateEntry, inConfig);
        database.updateRows("main", updateEntry, addrWhere(addr));
    }

    /**
     * Rewrites all scanner columns of the matching rows and leaves the device-level columns
     * unchanged.
     */
    public void updateScannerSettings(String addr, ScannerSettings settings) {
        ContentValues updateEntry = new ContentValues();
        fillScannerValues(updateEntry, settings);
        SdmHandler.logger.printf("updateScannerParams: %s\n", updateEntry.toString());
        database.updateRows("main", updateEntry, addrWhere(addr));
    }

    /**
     * Returns one SioDevice per row of main, in cursor order; an empty table gives an empty list.
     */
    public NamedList<SioDevice> getAllDevices() {
        NamedList<SioDevice> devList = new NamedList<>();

        Cursor inCursor = null;

        try {
            inCursor = database.selectCursorFiltered("main",
                    "*",
                    null, false);

            if (inCursor != null) {
                // moveToFirst returns false on an empty result, which skips the do-while, since
                // that loop reads a row before it tests moveToNext.
                if (inCursor.moveToFirst()) {
                    do {
                        SioDevice thirdrdDevice = cursorToDeviceInfo(inCursor);
                        devList.add(thirdrdDevice);
                    } while (inCursor.moveToNext());
                }
            }
        } catch(SQLiteException e) {
            // A SQLiteException is logged and not rethrown, so the caller gets the devices read
            // before the failure, possibly none.
            SdmHandler.logger.printf("Can't read is Column Exist: %s\n", e.toString());
        } finally {
            // The cursor is closed on both normal and exception paths, since it is opened inside
            // the try.
            if (inCursor != null) {
                inCursor.close();
            }
        }

        return devList;
    }

    /**
     * Stored as 1 or 0; cursorToDeviceInfo reads any nonzero value back as linked.
     */
    public void setActive(String addr, boolean state) {
        database.updateLongValue("main", "active", state ? 1 : 0, addrWhere(addr));
    }

    /**
     * Each of these setters writes one column on every row with that address and touches nothing
     * else.
     */
    public void setCompareConnectTime(String addr, long time) {
        database.updateLongValue("main", "compare_connect_time", time, addrWhere(addr));
    }

    public void setConnectionTime(String addr, long time) {
        database.updateLongValue("main", "connection_time", time, addrWhere(addr));
    }

    public void setConnectionTimeCurSession(String addr, long time) {
        database.updateLongValue("main", "connection_time_cur_session", time, addrWhere(addr));
    }

    public void setDiscoveredTime(String addr, long time) {
        database.updateLongValue("main", "discovered_time", time, addrWhere(addr));
    }

    /**
     * The result is whatever deleteRows reports for the rows matching this address.
     */
    public boolean deleteDevice(String mac) {
        String where = addrWhere(mac);
        return  database.deleteRows("main", where);
    }

    /**
     * The argument is matched against device_addr. Returns null when no cursor comes back or no
     * row matches.
     */
    public SioDevice getDevice(String addr) {
        // If several rows share the address, only the first one the cursor returns is used.
        Cursor inCursor = database.selectCursorFiltered("main",
                "*",
                addrWhere(addr),
                false);

        if(inCursor != null) {
            try {
                // The early return still runs the finally block, so the cursor is closed whether
                // or not a row was found.
                if(!inCursor.moveToFirst()) {
                    return null;
                }
                return cursorToDeviceInfo(inCursor);
            } finally {
                inCursor.close();
            }
        }
        return null;
    }

    public void setDeviceName(String addr, String name) {
        // setDeviceName, setDeviceAddress and setBleName skip the write when the helper is not
        // open; the other setters call the helper without this check.
        if(database.isOpen()) {
            database.updateStringValue("main", "device_name", name, addrWhere(addr));
        }
    }
    public void setDeviceAddress(String addr, String address) {
        if(database.isOpen()) {
            // This rewrites the key column itself, so later calls for the same device must pass
            // the new address.
            database.updateStringValue("main", "device_addr", address, addrWhere(addr));
        }
    }
    public void setBleName(String addr, String name) {
        if(database.isOpen()) {
            database.updateStringValue("main", "ble_name", name, addrWhere(addr));
        }
    }

    public void setBleServiceType(String addr, int bleType) {
        database.updateLongValue("main", "ble_service_type", bleType, addrWhere(addr));
    }
    public void setNeedToReadBleName(String addr, int isNeedToReadBleName) {
        database.updateLongValue("main", "need_to_read_ble_name", isNeedToReadBleName, addrWhere(addr));
    }

    public void setBleType(String addr, int iType) {
        // The integer is written as text through updateStringValue, while cursorToDeviceInfo reads
        // ble_type back with getInt.
        database.updateStringValue("main", "ble_type", String.valueOf(iType), addrWhere(addr));
    }

    public void setDeviceBtType(String addr, int iType) {
        database.updateStringValue("main", "device_bt_type", String.valueOf(iType), addrWhere(addr));
    }

    public void setDeviceSn(String addr, String sSn) {
        database.updateStringValue("main", "device_sn", sSn, addrWhere(addr));
    }

    /**
     * Writes only the device-level columns, matched by the device's current address; scanner
     * settings stay as stored, and a null device is ignored.
     */
    public void updateDevice(SioDevice inDevice) {
        if(inDevice != null ) {
            String devAddr = inDevice.getAddress();
            ContentValues devEntry = new ContentValues();
            fillDeviceValues(devEntry, inDevice);
            database.updateRows("main", devEntry, addrWhere(devAddr));
        }

    }

    /**
     * Public and called by the constructor. It checks whether the file exists to tell the helper
     * whether to create it, builds the full column list for a new main table, and then runs the
     * has/ensure pairs so a table made by an older schema gains its missing columns.
     */
    public void openDevicesDatabase2() {
        Log.d("SerialDeviceManager", "openDevicesDatabase()");

        // create becomes true only when no file exists at the database path yet, and is passed to
        // the helper's constructor.
        boolean create = false;
        File testFile = new File(DeviceConstants.devicesDbPath);
        if(!testFile.exists()) {
            Log.d("SerialDeviceManager", "openDevicesDatabase(). file does not exist");
            create = true;
        }
        SdmHandler.logger.printf("SQLiteDevices.openDevicesDatabase[create:%B]: %s\n", create, DeviceConstants.devicesDbPath);
        database = new SQLiteHelper(DeviceConstants.devicesDbPath, create, true);
        if (database.isOpen()) {
            // The two lists are parallel: entry i of the names matches entry i of the types, so a
            // new column must be added to both at the same position, plus a has/ensure pair for
            // existing files and matching reader and writer lines.
            ArrayList<String> colNamesList = new ArrayList<String>();
            ArrayList<String> colTypeList = new ArrayList<String>();

            colTypeList.add("TEXT");
            colNamesList.add("device_addr");

            colTypeList.add("TEXT");
            colNamesList.add("device_name");

            colTypeList.add("TEXT");
            colNamesList.add("device_sn");

            colTypeList.add("INTEGER");
            colNamesList.add("active");

            colTypeList.add("INTEGER");
            colNamesList.add("device_type");

            colTypeList.add("INTEGER");
            colNamesList.add("ble_type");

            colTypeList.add("TEXT");
            colNamesList.add("ble_name");

            colTypeList.add("INTEGER");
            colNamesList.add("rssi");

            colTypeList.add("INTEGER");
            colNamesList.add("connection_time");

            colTypeList.add("INTEGER");
            colNamesList.add("connection_time_cur_session");

            colTypeList.add("INTEGER");
            colNamesList.add("compare_connect_time");

            colTypeList.add("INTEGER");
            colNamesList.add("discovered_time");

            colTypeList.add("INTEGER");
            colNamesList.add("device_bt_type");

            colTypeList.add("INTEGER");
            colNamesList.add("device_partner");

            colTypeList.add("INTEGER");
            colNamesList.add("raw_mode");

            colTypeList.add("INTEGER");
            colNamesList.add("beep");

            colTypeList.add("INTEGER");
            colNamesList.add("b_autoreconnect");

            colTypeList.add("INTEGER");
            colNamesList.add("rfid_constant_read");

            colTypeList.add("INTEGER");
            colNamesList.add("rfid_rssi_post");

            colTypeList.add("INTEGER");
            colNamesList.add("show_batt");

            colTypeList.add("INTEGER");
            colNamesList.add("rfid_scanning_time");

            colTypeList.add("INTEGER");
            colNamesList.add("rfid_interval_time");

            colTypeList.add("INTEGER");
            colNamesList.add("delay_ble_block");

            colTypeList.add("INTEGER");
            colNamesList.add("rfid_ip30_power");

            colTypeList.add("TEXT");
            colNamesList.add("rfid_scanfob_nfc_mode");

            colTypeList.add("TEXT");
            colNamesList.add("epc_posting_format");

            colTypeList.add("TEXT");
            colNamesList.add("pc_posting_format");

            colTypeList.add("TEXT");
            colNamesList.add("crc_posting_format");

            colTypeList.add("TEXT");
            colNamesList.add("tid_posting_format");

            colTypeList.add("TEXT");
            colNamesList.add("utidu_posting_format");

            colTypeList.add("TEXT");
            colNamesList.add("userdata_posting_format");

            colTypeList.add("TEXT");
            colNamesList.add("write_id_format");

            colTypeList.add("INTEGER");
            colNamesList.add("userdata_size");

            colTypeList.add("TEXT");
            colNamesList.add("ndef_read");

            colTypeList.add("TEXT");
            colNamesList.add("tag_type");

            colTypeList.add("INTEGER");
            colNamesList.add("rfid_delimiter");

            colTypeList.add("INTEGER");
            colNamesList.add("vibrate_on_scan");

            colTypeList.add("INTEGER");
            colNamesList.add("start_byte");

            colTypeList.add("INTEGER");
            colNamesList.add("action_byte");

            colTypeList.add("INTEGER");
            colNamesList.add("batch_mode");

            colTypeList.add("INTEGER");
            colNamesList.add("autoclear_batch");

            colTypeList.add("TEXT");
            colNamesList.add("setup_time");

            colTypeList.add("INTEGER");
            colNamesList.add("sound_on_scan");

            colTypeList.add("INTEGER");
            colNamesList.add("stream_monitor_time");

            colTypeList.add("INTEGER");
            colNamesList.add("packet_by_timer");

            colTypeList.add("INTEGER");
            colNamesList.add("rs4_ble_mode");

            colTypeList.add("TEXT");
            colNamesList.add("auto_off_time");

            colTypeList.add("TEXT");
            colNamesList.add("rs4_pacs_credential_format");

            colTypeList.add("INTEGER");
            colNamesList.add("byte_order_format");

            colTypeList.add("INTEGER");
            colNamesList.add("fixed_number_digits");

            colTypeList.add("INTEGER");
            colNamesList.add("antennas");

            colTypeList.add("INTEGER");
            colNamesList.add("antenna_post_type");

            colTypeList.add("INTEGER");
            colNamesList.add("watch_dog_timer");

            colTypeList.add("INTEGER");
            colNamesList.add("id_bit_count");

            colTypeList.add("INTEGER");
            colNamesList.add("nf4_fac_post");

            colTypeList.add("TEXT");
            colNamesList.add("bGroup");

            colTypeList.add("INTEGER");
            colNamesList.add("scanner_working_mode");

            colTypeList.add("INTEGER");
            colNamesList.add("need_to_read_ble_name");

            colTypeList.add("INTEGER");
            colNamesList.add("id_bit_count_side");

            colTypeList.add("INTEGER");
            colNamesList.add("show_tech_info");

            colTypeList.add("INTEGER");
            colNamesList.add("ble_service_type");

            colTypeList.add("INTEGER");
            colNamesList.add("keyboard_mode");

            colTypeList.add("INTEGER");
            colNamesList.add("nf4_search_tag_delay");

            colTypeList.add("INTEGER");
            colNamesList.add("baudrate");

            colTypeList.add("INTEGER");
            colNamesList.add("rfid_filter_rssi_level");



            // An existing table keeps its columns; only a missing table is created with the full
            // list.
            if (!database.isTableExist("main")) {
                database.createTable("main", colNamesList, colTypeList);
            }
            // The version is set to 5 on every open where the helper reports it is open, whether
            // the table was just created or already existed.
            database.setVersion(5);

        }
        // Add any columns that an existing table still lacks
        if(!hasDeviceBtType()) ensureDeviceBtType();
        // Each check is independent of the others; a column that already exists is left with its
        // current type and values.
        if(!hasDiscoveredTime()) ensureDiscoveredTime();
        if(!hasPcPostingFormat()) ensurePcPostingFormat();
        if(!hasCrcPostingFormat()) ensureCrcPostingFormat();
        if(!hasVibrateOnScan()) ensureVibrateOnScan();
        if(!hasStartByte()) ensureStartByte();
        if(!hasActionByte()) ensureActionByte();
        if(!hasBatchMode()) ensureBatchMode();
        if(!hasAutoclearBatch()) ensureAutoclearBatch();
        if(!hasSetupTime()) ensureSetupTime();
        if(!hasRawMode()) ensureRawMode();
        if(!hasSoundOnScan()) ensureSoundOnScan();
        if(!hasNdefRead()) ensureNdefRead();
        if(!hasStreamMonitorTime()) ensureStreamMonitorTime();
        if(!hasPacketByTimer()) ensurePacketByTimer();
        if(!hasRs4BleMode()) ensureRs4BleMode();
        if(!hasAutoOffTime()) ensureAutoOffTime();
        if(!hasRs4PacsCredentialFormat()) ensureRs4PacsCredentialFormat();
        if(!hasByteOrderFormat()) ensureByteOrderFormat();
        if(!hasCompareConnectTime()) ensureCompareConnectTime();
        if(!hasDevicePartner()) ensureDevicePartner();
        if(!hasWriteIdFormat ()) ensureWriteIdFormat ();
        if(!hasFixedNumberDigits ()) ensureFixedNumberDigits();
        if(!hasAntennas ()) ensureAntennas();
        if(!hasAntennaPostType ()) ensureAntennaPostType();
        if(!hasWatchDogTimer ()) ensureWatchDogTimer();
        if(!hasDelayBleBlock()) ensureDelayBleBlock();
        if(!hasConnectionTimeCurSession()) ensureConnectionTimeCurSession();
        if(!hasIdBitCount ()) ensureIdBitCount();
        if(!hasNf4FacPost ()) ensureNf4FacPost();
        if(!hasBGroup ()) ensureBGroup();
        if(!hasScannerWorkingMode ()) ensureScannerWorkingMode();
        if(!hasNeedToReadBleName ()) ensureNeedToReadBleName();
        if(!hasIdBitCountSide ()) ensureIdBitCountSide();
        if(!hasShowTechInfo ()) ensureShowTechInfo();
        if(!hasBleServiceType ()) ensureBleServiceType();
        if(!hasKeyboardMode ()) ensureKeyboardMode();
        if(!hasNf4SearchTagDelay ()) ensureNf4SearchTagDelay();
        if(!hasBaudrate ()) ensureBaudrate();
        if(!hasRfidFilterRssiLevel ()) ensureRfidFilterRssiLevel();

    }

    private boolean hasDeviceBtType() {
        return database.isColumnExist("main", "device_bt_type");
    }
    private void ensureDeviceBtType () {
        database.addColumn("main", "device_bt_type", "INTEGER", "0");
    }
    private boolean hasDiscoveredTime() {
        return database.isColumnExist("main", "discovered_time");
    }
    private void ensureDiscoveredTime () {
        database.addColumn("main", "discovered_time", "INTEGER", "0");
    }
    private boolean hasPcPostingFormat() {
        return database.isColumnExist("main", "pc_posting_format");
    }
    private void ensurePcPostingFormat() {
        // Existing rows get the text OFF in this column, which later reads back into
        // settings.role.
        database.addColumn("main", "pc_posting_format", "TEXT", "OFF");
    }
    private boolean hasCrcPostingFormat() {
        return database.isColumnExist("main", "crc_posting_format");
    }
    private void ensureCrcPostingFormat () {
        // Existing rows get the text OFF, which reads back into settings.serviceUuid.
        database.addColumn("main", "crc_posting_format", "TEXT", "OFF");
    }

    private boolean hasVibrateOnScan() {
        return database.isColumnExist("main", "vibrate_on_scan");
    }

    private boolean hasStartByte () {
        return database.isColumnExist("main", "start_byte");
    }

    private boolean hasActionByte () {
        return database.isColumnExist("main", "action_byte");
    }

    private void ensureActionByte() {
        // Existing rows get 13 in action_byte, which cursorToScannerSettings loads into
        // settings.dataBits.
        database.addColumn("main", "action_byte", "INTEGER", "13");
    }

    private boolean hasBatchMode () {
        return database.isColumnExist("main", "batch_mode");
    }

    private void ensureBatchMode() {
        // batch_mode defaults to 0, which reads back as wakeOnRtc false.
        database.addColumn("main", "batch_mode", "INTEGER", "0");
    }

    private boolean hasAutoclearBatch () {
        return database.isColumnExist("main", "autoclear_batch");
    }
    private void ensureAutoclearBatch() {
        database.addColumn("main", "autoclear_batch", "INTEGER", "0");
    }
    private boolean hasRawMode () {
        return database.isColumnExist("main", "raw_mode");
    }
    private void ensureRawMode() {
        // raw_mode defaults to 0, so older rows read back with debugLog false.
        database.addColumn("main", "raw_mode", "INTEGER", "0");
    }

    private void ensureDelayBleBlock() {
        database.addColumn("main", "delay_ble_block", "INTEGER", "0");
    }
    private boolean hasDelayBleBlock () {
        return database.isColumnExist("main", "delay_ble_block");
    }

    private void ensureDevicePartner() {
        // device_partner defaults to -1 rather than 0 for rows that predate the column.
        database.addColumn("main", "device_partner", "INTEGER", "-1");
    }
    private boolean hasDevicePartner() {
        return database.isColumnExist("main", "device_partner");
    }
    private boolean hasConnectionTimeCurSession() {
        return database.isColumnExist("main", "connection_time_cur_session");
    }

    private void ensureConnectionTimeCurSession() {
        // Older rows get 0 here, which cursorToDeviceInfo loads as the device's state time.
        database.addColumn("main", "connection_time_cur_session", "INTEGER", "0");
    }

    /**
     * raw_mode is the column cursorToScannerSettings loads into settings.debugLog, so this flag
     * appears there on the next read.
     */
    public void setRawMode(String addr, boolean bRaw) {
        database.updateLongValue("main", "raw_mode", bRaw ? 1 : 0, addrWhere(addr));
    }
    /**
     * keyboard_mode is read back as settings.verbose, nonzero meaning true.
     */
    public void setKeyboardMode(String addr, boolean bKey) {
        database.updateLongValue("main", "keyboard_mode", bKey ? 1 : 0, addrWhere(addr));
    }

    private boolean hasIdBitCount () {
        return database.isColumnExist("main", "id_bit_count");
    }

    private void ensureIdBitCount() {
        database.addColumn("main", "id_bit_count", "INTEGER", "0");
    }

    private boolean hasNf4FacPost () {
        return database.isColumnExist("main", "nf4_fac_post");
    }

    private boolean hasBGroup () {
        return database.isColumnExist("main", "bGroup");
    }

    private boolean hasScannerWorkingMode () {
        return database.isColumnExist("main", "scanner_working_mode");
    }


    private boolean hasNeedToReadBleName () {
        return database.isColumnExist("main", "need_to_read_ble_name");
    }
    private boolean hasWriteIdFormat () {
        return database.isColumnExist("main", "write_id_format");
    }

    private boolean hasSoundOnScan () {
        return database.isColumnExist("main", "sound_on_scan");
    }

    private boolean hasStreamMonitorTime () {
        return database.isColumnExist("main", "stream_monitor_time");
    }
    private boolean hasPacketByTimer () {
        return database.isColumnExist("main", "packet_by_timer");
    }
    private boolean hasRs4BleMode () {
        return database.isColumnExist("main", "rs4_ble_mode");
    }
    private boolean hasAutoOffTime () {
        return database.isColumnExist("main", "auto_off_time");
    }


    private boolean hasRs4PacsCredentialFormat () {
        return database.isColumnExist("main", "rs4_pacs_credential_format");
    }
    private boolean hasNdefRead () {
        return database.isColumnExist("main", "ndef_read");
    }

    private boolean hasByteOrderFormat () {
        return database.isColumnExist("main", "byte_order_format");
    }

    private boolean hasFixedNumberDigits () {
        return database.isColumnExist("main", "fixed_number_digits");
    }

    private boolean hasAntennas () {
        return database.isColumnExist("main", "antennas");
    }
    private boolean hasAntennaPostType () {
        return database.isColumnExist("main", "antenna_post_type");
    }
    private boolean hasWatchDogTimer () {
        return database.isColumnExist("main", "watch_dog_timer");
    }
    private boolean hasIdBitCountSide () {
        return database.isColumnExist("main", "id_bit_count_side");
    }
    private boolean hasShowTechInfo () {
        return database.isColumnExist("main", "show_tech_info");
    }
    private boolean hasBleServiceType () {return database.isColumnExist("main", "ble_service_type");}
    private boolean hasKeyboardMode () {return database.isColumnExist("main", "keyboard_mode");}
    private boolean hasNf4SearchTagDelay () {return database.isColumnExist("main", "nf4_search_tag_delay");}

    private boolean hasBaudrate () {
        return database.isColumnExist("main", "baudrate");
    }
    private boolean hasRfidFilterRssiLevel () {
        return database.isColumnExist("main", "rfid_filter_rssi_level");
    }

    private void ensureRfidFilterRssiLevel() {
        database.addColumn("main", "rfid_filter_rssi_level", "INTEGER", "0");
    }

    private void ensureBaudrate() {
        // Older rows get 9600 in baudrate, which becomes settings.baudRate on the next read.
        database.addColumn("main", "baudrate", "INTEGER", "9600");
    }

    private void ensureBGroup() {
        // bGroup defaults to 0, so older devices read back with useCrc false and setBGroup(false).
        database.addColumn("main", "bGroup", "INTEGER", "0");
    }

    private void ensureScannerWorkingMode() {
        // scanner_working_mode is read with getString into settings.tag, so the empty default
        // gives an empty tag.
        database.addColumn("main", "scanner_working_mode", "TEXT", "");
    }
    private void ensureNeedToReadBleName() {
        database.addColumn("main", "need_to_read_ble_name", "INTEGER", "0");
    }

    private void ensureIdBitCountSide() {
        database.addColumn("main", "id_bit_count_side", "INTEGER", "0");
    }
    private void ensureNdefRead() {
        database.addColumn("main", "ndef_read", "INTEGER", "0");
    }

    private void ensureBleServiceType() {
        // ble_service_type defaults to -1, which becomes both settings.channel and the device's
        // channel for older rows.
        database.addColumn("main", "ble_service_type", "INTEGER", "-1");
    }
    private void ensureKeyboardMode() {
        database.addColumn("main", "keyboard_mode", "INTEGER", "0");
    }
    private void ensureNf4SearchTagDelay() {
        // Added as TEXT with 500; the reader converts it with getInt into responseTimeout.
        database.addColumn("main", "nf4_search_tag_delay", "TEXT", "500");
    }


    private void ensureAutoOffTime() {
        // Older rows get 5, which cursorToScannerSettings loads into settings.pairTimeout.
        database.addColumn("main", "auto_off_time", "INTEGER", "5");
    }

    private void ensureRs4PacsCredentialFormat() {
        database.addColumn("main", "rs4_pacs_credential_format", "TEXT", "");
    }
    private void ensureByteOrderFormat() {
        // byte_order_format is read with getString into settings.security, so older rows start
        // with an empty string.
        database.addColumn("main", "byte_order_format", "TEXT", "");
    }
    private void ensureFixedNumberDigits() {
        database.addColumn("main", "fixed_number_digits", "INTEGER", "0");
    }

    private void ensureAntennas() {
        database.addColumn("main", "antennas", "INTEGER", "0");
    }
    private void ensureAntennaPostType() {
        // antenna_post_type defaults to 0 and is read back as settings.maxPeers.
        database.addColumn("main", "antenna_post_type", "INTEGER", "0");
    }

   private boolean hasCompareConnectTime () {
        return database.isColumnExist("main", "compare_connect_time");
    }
    private void ensureCompareConnectTime() {
        // compare_connect_time defaults to 0 and becomes the device's active time when read.
        database.addColumn("main", "compare_connect_time", "INTEGER", "0");
    }

}
