/*
 * A BleScanner with device type 41, whose stop byte 0x03 makes the inherited startConfig queue
 * command 6.
 */
package scanner;

class Px20Scanner extends BleScanner {
    Px20Scanner(String id, String name, ScannerListener sl,int registrationID){
        super(id, name, sl, registrationID);
        deviceType = 41;
        stopByte = 0x03;

        logger.print("ScanfobPX20 scanner object created\n");
    }
}
