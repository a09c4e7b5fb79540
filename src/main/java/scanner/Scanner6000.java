/*
 * A BleScanner with device type 43 that keeps the 0x02/0x0D framing, so the inherited startConfig
 * queues command 5.
 */
package scanner;

public class Scanner6000 extends BleScanner {

    Scanner6000(String id, String name, ScannerListener sl,int registrationID){
        super(id, name, sl,registrationID);
        deviceType = 43;
        startByte = 0x02;
        stopByte = 0x0D;

            logger.print("Scanfob6000Scanner scanner object created\n");
    }
}
