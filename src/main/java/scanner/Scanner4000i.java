/*
 * Sets device type 26 with 0x02/0x03 framing. startConfig first rewrites command 13 of COMMANDS as
 * an auto-off command built from settings.pairTimeout, then queues the setup commands and sends
 * command 14.
 */
package scanner;

public class Scanner4000i extends ScanfobScanner {
    Scanner4000i(String id, String name, ScannerListener sl, int registrationID){
        super(id, name, sl,registrationID);
        deviceType = 26;
        startByte = 0x02;
        stopByte = 0x03;

            logger.print("Scanfob4000i scanner object created\n");
    }


    @Override
    public void startConfig(){

            logger.print("Scanfob4000iScanner.startConfig\n");
        configured = false;
        mode = 3;
        commandQueue.clear();

        setAutoOffCommand(settings.pairTimeout);

        addCommand(6);
        addCommand(9);
        addCommand(11);
        // Command 13 is queued only when maxRetries is zero or more.
        if(maxRetries >= 0)
            addCommand(13); // auto-off command prepared above
        addCommand(23);
        sendCommand(14);
    }


    void setAutoOffCommand(int sec)
    {
        // Seconds are truncated to whole minutes: 150 gives 2, sent as ESC "AD02" CR. Negative
        // values give 0, and 4000 gives 66, clamped to 60.
        sec = sec / 60;
        // clamp to 0..60 minutes
        int minutes = sec < 0? 0 : sec > 60? 60 : sec;
        String command = String.format("\u001BAD%02d\r",minutes);
            logger.printf("Scanfob4000i setAutoOffCommand[%d min]: [%s]\n",minutes, command);
        COMMANDS[13] = command.getBytes();

    }

}
