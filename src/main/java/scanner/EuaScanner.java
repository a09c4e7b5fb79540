/*
 * Handles each Avp record from one reader family, turning its code into state changes, queued
 * commands or posted tag output. An EPC record stores the tag ID in strEpc. When TID or user-data
 * output is enabled, posting waits for the user-data record, which joins strEpc with its own
 * payload, clears strEpc and restarts constant reading. writeEpc and setCModeLocal set flags that
 * decide what the next result-code record sends back.
 */
package scanner;

import java.nio.ByteBuffer;

// EUA class scanners
public class EuaScanner extends QidScanner {

    EuaScanner(
            String    deviceName,
            String    deviceAddress,
            ScannerListener listener,
            int       firmWareVersion) {

        super(deviceName, deviceAddress, listener, firmWareVersion);
        deviceType      = 24;
        maxPower        = 500;
        m_iInterval      = 400;
        log.print("EUA scanner object created\n");
    }

    /**
     * Returns true for three kinds of record: a command-name record naming command 19, a result
     * code, or an EPC record. Antenna, user-data, firmware, power, reader-information and RSSI
     * records return false, as do unknown codes.
     */
    @Override
    boolean processAvp(Avp avp) {
        if (ScannerConfig.logLevel == 2) {
            log.printf("EUAScanner.process AVP attr: %02X (L value= %d)\n",
                    avp.avpCode, avp.avpData.size());
            log.printf("EUAScanner.AVP values: %s\n",
                    formatBytes(avp.avpData.toByteArray()) );
        }
        boolean res = false;
        switch (avp.avpCode) {
            // command name
            case 0x0001:
                // Reads the command as a big-endian 16-bit value from the first two bytes. For
                // example, bytes 0x00 0x13 give 19, the only command that yields true.
                int command = ((avp.avpData.byteAt(0) << 8) | (avp.avpData.byteAt(1) & 0xFF));
                log.printf("command name: %02X\n", command);
                switch (command) {
                    case 19:
                        log.print("have response for inventory command\n");
                        res = true;
                        break;
                }
                break;
            case 0x000002:  // result code
                // ByteBuffer reads big-endian by default, so a payload of 0x00 0x05 gives 5. The
                // waiting-abort flag is checked first. When both flags are set, only the abort
                // reply is sent and bEPCWriting stays set for a later result code.
                short scanResult = ByteBuffer.wrap(avp.avpData.toByteArray()).getShort();
                log.printf("mode: %d, waiting for abort: %d\n", mode, (bWaitingAbort)?1 : 0);
                if (bWaitingAbort) {
                    bWaitingAbort = false;
                    sendCModeResponse(0);
                } else if (bEPCWriting) {
                    bEPCWriting = false;
                    log.print("EPC written\n");
                    sendTextWithParam(scanResult, "");
                }
                log.printf("AVP ResultCode = %d\n", (int) scanResult);
                res = true;
                break;
            case 0x000011:
                stopResponseTimer3();
                strEpc = bytesToHexUpTo(avp.avpData.toByteArray(), -1);
                if (!licensed) {
                    log.printf("Got EPC value: %s\n", "Unlicensed SDM.");
                } else {
                    log.printf("Got EPC value: %s\n", strEpc);
                }
                // In mode 5 the EPC is only stored and logged; nothing is queued or posted.
                if (mode == 5) {
                    res = true;
                    break;
                }
                if (userDataPostingEnabled) {
                    // Unless the last command sent was 1, a user-memory read for this EPC is built
                    // into command slot 6 and queued, and iReadCounter advances once per queued
                    // read. Command 1 is sent in either case.
                    if (lastCommand != 1) {
                        log.print("Try to read user data\n");
                        nCmd[6] = buildReadUserMemoryCommand(iReadCounter, 0, userDataSize, strEpc);
                        addCommand(6);
                        iReadCounter ++;
                    }
                    sendCommand(1);
                }
                String tagData = "";

                if (epcPostingEnabled) {
                    tagData += convertEpcTidData(strEpc, epcPostingFormat, settings.security);
                }

                // With TID or user-data output enabled the EPC is not posted here; the user-data
                // record posts it together with the extra data.
                if (!tidPostingEnabled && !userDataPostingEnabled) {
                    postData(tagData, antenna, rssi);
                }

                res = true;
                break;
            case 0x000022:  // antenna number
                parseInfoAvp(avp.avpCode, avp.avpData.getBuffer());
                log.printf("EUAScanner.processAvp.Antenna: %s [%d]\n", m_strAntenna, antenna);
                break;
            case 0x00004D:  // user data
                log.print("Received user data\n");
                String data = "";
                if (epcPostingEnabled) {
                    data += convertEpcTidData(strEpc, epcPostingFormat, settings.security);
                }
                // TID output is skipped when the first entry in avps has code 150. Otherwise the
                // hex of this record's payload, with 8 as the limit, is appended after a comma.
                if (tidPostingEnabled && avps.get(0).avpCode != 150) {
                    strUserData = bytesToHexUpTo( avp.avpData.toByteArray(), 8 );
                    if (data.length() > 0) {
                        data += ",";
                    }
                    data += convertEpcTidData(strUserData, tidPostingFormat, settings.security);
                }
                // Without user-data output, the combined text is posted at once. With it, the
                // whole payload is added as hex, or sent as an NDEF message when the format
                // matches outputFormatsNdef[4]. Then strEpc is cleared and configuration and
                // constant reading restart.
                if (!userDataPostingEnabled) {
                    postData(data, antenna, rssi);
                    strEpc = "";
                } else if (userDataPostingEnabled) {
                    log.print("need to newPACS user data\n");
                    String userData = bytesToHexUpTo( avp.avpData.toByteArray(),
                            avp.avpData.size() );

                    if (!licensed) {
                        log.printf("tag ID: %s\n", "Unlicensed SDM.");
                    } else {
                        log.printf("tag ID: %s\n", data);
                        log.printf("user data: %s\n", userData);
                    }
                    if (data.length() > 0) {
                        data = data+",";
                    }
                    if (userDataPostingFormat.contentEquals(ScanOptions.outputFormatsNdef[4])) {
                        sendNdef(getNdefMessage(userData, deviceType));
                    } else {
                        data += convertHexData(userData, userDataPostingFormat);
                        postData(data, antenna, rssi);
                    }
                    strEpc = "";
                    super.startConfig();
                    startConstantRead();
                    res = false;
                    break;
                }
                res = false;
                break;
            case 0x00005C:  // firmware release
                parseInfoAvp(avp.avpCode, avp.avpData.getBuffer());
                log.printf("FW release: %s\n", m_strFWRelease);
                break;
            // read power
            case 0x000052:
                // The power reading is a big-endian 32-bit value that is only logged.
                int powerGet = ByteBuffer.wrap(avp.avpData.getBuffer()).getInt();
                log.printf("EUAScanner.processAvp.PowerGet: %d\n", powerGet);
                break;
            case 0x000076:  // Reader Information
                parseInfoAvp(avp.avpCode, avp.avpData.getBuffer());
                showToastWithParam(1,
                        String.format("Reader Information:\nModel:%s Serial:%s FW Rel:%s",
                                m_strReaderModel, m_strReaderSerial, m_strFWRelease)
                );
                readerInfoReceived = true;
                break;
            case 0x00007A:
                short val = ByteBuffer.wrap(avp.avpData.getBuffer()).getShort();
                // Integer division truncates toward zero before the sign is dropped, so a raw -655
                // gives rssi 65, and so does -659.
                rssi = Math.abs(val / 10);
                log.printf("EUAScanner.processAvp.RSSI: %04X (raw: %d, scaled: %d)\n", val & 0xFFFF, val, rssi);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Runs the inherited write first. It then sets bEPCWriting so the next result-code record is
     * reported through sendTextWithParam, advances the read counter and sends command 11.
     */
    @Override
    public void writeEpc(String application) {
        super.writeEpc(application);
        bEPCWriting = true;
        iReadCounter ++;
        sendCommand(11);
    }
    
    /**
     * Sends message 0xCB with the given status and no payload. processAvp calls it with 0 when a
     * result code arrives while an abort is pending.
     */
    public void sendCModeResponse(int status) {
        log.printf("EUAScanner. sendCModeResponse: %d\n", status);
        super.sendMessageDefault(0xCB, status, null);
    }
    
    /**
     * Both branches set bWaitingAbort, so the next result-code AVP sends sendCModeResponse(0). true
     * restarts configuration; false drops queued commands and stops constant reading.
     */
    public void setCModeLocal(boolean value) {
        log.printf("EUAScanner.setCModeLocal: %b\n", value);
        if (value) {
            bWaitingAbort = true;
            finishConfig();
            startConfig();
        } else {
            commandQueue.clear();
            bWaitingAbort = true;
            stopConstantRead();
        }
    }

}
