/*
 * Polls a card reader with one fixed command frame and posts what it reads. startConfig clears the
 * queue and sends command 1. Both incoming-data hooks route to checkForAnswer, which parses
 * replies to command 1 as an Oem200Frame. On a valid frame it posts either the formatted CSN or
 * the PACS number, then requeues command 1 and sends it again. lastCommand is the state that links
 * a send to how its reply is handled.
 */
package scanner;

public class NF3Scanner extends RfidScanner
{
    Oem200Frame parsedFrame;
    private String csn;

    /**
     * Indexed by command number: entry 0 is empty, and entry 1 is the 8-byte poll frame sent by
     * sendCommand(1).
     */
    private static final byte[][] frameTemplates = { { },
            { (byte)0xFF, (byte)0x53, (byte)0, (byte)7, (byte)0, (byte)0, (byte)0x60, (byte)0x46 } };

    NF3Scanner(String device, String name, ScannerListener conn, int deviceTypeId)
    {
        super(device, name, conn, deviceTypeId);

        deviceType = 36;

        AppContext.log.log("NF3Scanner scanner object created\n");

    }

    private boolean processStandardFrame(ByteBuffer2 response)
    {
        AppContext.log.log("NF3Scanner.processStandardFrame:\n");

        // Anything shorter than 5 bytes is rejected before parsing, so checkForAnswer sees false
        // and does not re-poll.
        if ( (response==null) || (response.size()<5) )
        {
            AppContext.log.log("NF3Scanner.processStandardFrame m_strSavedData.length()<5\n");

            return false;
        }

        if (licensed)
        {
            AppContext.log.dump(response.toByteArray());
        }

        parsedFrame = new Oem200Frame(response);

        if (!parsedFrame.isValid())
        {
            AppContext.log.log("NF3Scanner.processStandardFrame frame not correct\n");

            return false;
        }

        AppContext.log.log("NF3Scanner.processStandardFrame frame correct!!!\n");

        // A non-empty CSN packet takes precedence, and PACS is read only when it is absent. A PACS
        // of 0 posts nothing, yet the method still returns true.
        if ( (parsedFrame.csnPacket!=null) && (!parsedFrame.csnPacket.isEmpty()) )
        {
            processGetCsn(bytesToHexUpTo(parsedFrame.csnPacket.getBuffer(), parsedFrame.csnPacket.size()));
        }
        else
        {
            int payload = parsedFrame.getPacs();

            if (payload != 0)
            {
                // Pending input, output and tempText are cleared so that a PACS of 12345 goes out
                // as just "12345".
                outputBuffer.reset();
                inputBuffer.reset();
                tempText = "";

                String strRet = String.format("%d",payload);

                AppContext.log.logf("NF3Scanner.detected PACS: %d\n",payload);

                postString(strRet);
            }
        }

        AppContext.log.log("NF3Scanner.processStandardFrame frame correct payload NOT null!!!\n");

        return true;
    }

    private void processGetCsn(String csnbuf)
    {
        AppContext.log.log("NF3Scanner.processTagAsGetCSN\n");

        // A stopBits value above 0 selects the bit-count formatter, which also takes security and
        // enabled. Zero or a negative value uses the EPC/TID converter with security only.
        if (settings.stopBits>0)
        {
            csn = formatWithIdBitCount(
                    csnbuf,
                    epcPostingFormat,
                    settings.security,
                    settings.stopBits,
                    settings.enabled);
        }
        else
            csn = convertEpcTidData(
                csnbuf,
                epcPostingFormat,
                settings.security);

        postString(csn);
    }

    @Override
    public void startConfig()
    {
        AppContext.log.log("NF3Scanner.startConfig\n");

        super.startConfig();

        retryCount = 3;

        commandQueue.clear();

        // finishConfig runs before the first poll is sent, so it does not wait for a reply.
        finishConfig();

        sendCommand(1);
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 packet)
    {
        AppContext.log.log("NF3Scanner.parsePacket\n");

        return checkForAnswer(packet);
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 response)
    {
        AppContext.log.log("NF3Scanner.processCommandResponse\n");

        return checkForAnswer(response);
    }

    @Override
    protected void sendCommand(int command)
    {
        AppContext.log.logf("NF3Scanner.sendCommand: %d\n",command);

        lastCommand = command;

        // only command 1 goes through this class's timed send
        if (command!= 1)
        {
            // Any command other than 1 calls the parent onRawData directly, so no response timer
            // is started for it.
            super.onRawData(frameTemplates[command]);

            return;
        }

        onRawData(frameTemplates[command]);
    }

    @Override
    public void onRawData(byte[] data)
    {
        // The response timer is started before the bytes are handed to the parent for sending.
        startResponseTimer(1000, 1000);

        super.onRawData(data);
    }

    boolean checkForAnswer(ByteBuffer2 data)
    {

        AppContext.log.log("NF3Scanner.CheckForAnswer\n");

        boolean ok = false;

        if (data == null)
        {
            AppContext.log.log("NF3Scanner.CheckForAnswer: data is 'null'. break.\n");

            return false;
        }

        if (licensed)
        {
            AppContext.log.log("rest of data:\n");

            AppContext.log.dump(data.getBuffer());
        }

        AppContext.log.logf("NF3Scanner.CheckForAnswer. m_iLastCmdSent=%d\n", lastCommand);

        AppContext.log.logf("NF3Scanner.CheckForAnswer.Command list size : %d\n",commandQueue.size());

        // A lone zero byte, or exactly two zero bytes, empties both buffers. Processing still
        // continues: with lastCommand 1, the frame parser then sees size 0 and returns false.
        if ( (data.size()==1) && (data.byteAt(0)==0) )
        {
            AppContext.log.log("NF3Scanner.CheckForAnswer.clear 1 zero\n");

            data.reset();

            inputBuffer.reset();
        }
        else if ( (data.size()==2) && (data.byteAt(0)==0) && (data.byteAt(1)==0) )
        {
            AppContext.log.log("NF3Scanner.CheckForAnswer.clear 2 zeros\n");

            data.reset();

            inputBuffer.reset();
        }

        // Only replies to command 1 are parsed. For any other command, ok stays false and nothing
        // further is sent.
        if ((lastCommand == 1))
        {
            if (processStandardFrame(data))
            {
                inputBuffer.reset();

                // Clearing the queue and adding command 1 makes nextCommand return 1, so each
                // valid reply triggers the next poll.
                commandQueue.clear();

                addCommand(1);

                ok = true;
            }
        }

        if (ok)
        {
            int commandId = nextCommand();

            if (commandId>-1)
                sendCommand(commandId);
        }

        return ok;
    }
}
