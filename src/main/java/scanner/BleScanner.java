/*
 * Sets framing bytes 0x02 and 0x0D and device type 21. startConfig rebuilds the setup: it clears
 * queued commands, stops the battery-level timer, queues commands picked by the echo setting and
 * the current stop byte, then sends command 3.
 */
package scanner;

public class BleScanner extends ScanfobScanner {

    BleScanner(String id, String name, ScannerListener sl,int registrationID){
        super(id, name, sl,registrationID);
        deviceType = 21;
        startByte = 0x02;
        stopByte = 0x0D;
            logger.print("ScanfobBLEScanner scanner object created\n");
    }

    @Override
    public void startConfig(){
            logger.print("ScanfobBLEScanner.startConfig\n");
        configured = false;
        mode = 3;
        commandQueue.clear();
        stopBattLevelTimer();
        addCommand(1);
        if(settings.echo) addCommand(7);
        else addCommand(8);
        addCommand(11);
        // A subclass that set stop byte 0x03 first, as Px20Scanner does, gets command 6 and keeps
        // it; any other value is reset to 0x0D with command 5.
        if(stopByte == 0x03){
            addCommand(6);
            startByte = 2;
        }
        else {
            addCommand(5);
            stopByte = 0x0D;
            startByte = 2;
        }
        sendCommand(3);
    }
}
