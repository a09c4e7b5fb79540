/*
 * Drives an RFID reader through short ASCII commands ending in CR; each command id indexes
 * commandTable, and the reader replies with OK or with one of ?0 to ?4. startConfig queues
 * tag-index, tag-type and firmware commands behind an initial CR. handleResponse matches each
 * reply to lastCommand and sends the next queued command, finishing configuration once the queue
 * is empty. parsePacketBuffer handles tag reads: it posts the tag, starts reading user-data pages,
 * or, when writeUserData or writeAnimalTag has armed a write, writes 16-byte pages or an animal
 * tag to that tag. These paths share mode, the write flags, the page indices and the static
 * commandTable, whose rows are patched in place before sending.
 */
package scanner;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scanner support for the IDChampDX1 RFID reader.
 *
 * Supported functionality: read/write Tiris user data pages, write animal tags.
 */
public class IdChampDx1Scanner extends RfidScanner  {

    String readerId = "idChampDX1";

    // command table, indexed by command id
    protected static byte[][] commandTable =
            {
                    new byte[] { },
                    { (byte)'S', (byte)'T', (byte)'3',(byte)0x0D },
                    { (byte)'L', (byte)'T', (byte)'G',(byte)0x0D },
                    { (byte)'R', (byte)'S', (byte)'D', (byte)0x0D },
                    { (byte)'V', (byte)'E', (byte)'R', (byte)0x0D },
                    new byte[]{},
                    { (byte)'R', (byte)'B', (byte)0x30, (byte)0x31, (byte)0x0D},// bytes 2-3: page number in hex, 0x0d=CR
                    { (byte)'S', (byte)'B', (byte)0x31, (byte)0x0D},
                    { (byte)'S', (byte)'B', '0', (byte)0x0D},
                    { (byte)'R', (byte)'A', (byte)'T', (byte)0x0D},
                    new byte[] {},
                    new byte[] {},
                    new byte[] {},
                    { (byte)'S', (byte)'D', (byte)'2', (byte)0x0D},
                    {13}
            };

    /**
     * Ids 5 and 10 have empty table rows because sendCommand builds their bytes fresh. Ids 1, 6
     * and 13 patch digits in their row before it is sent.
     */
    protected final static int IDC_FIRMWARE_VER = 4;
    protected final static int IDC_SELECT_TAG_TYPE = 1;
    protected final static int IDC_READ_BLOCK = 6;
    protected final static int IDC_WRITE_PAGE_TO_TAG = 5;
    protected final static int IDC_SET_INDEX = 13;
    protected final static int IDC_MAKE_NDX_TAG = 10;
    protected final static int IDC_CARRIAGE_RETURN = 14;

    // operating modes
    protected final static int MODE_WRITE_USER_DATA = 6;
    /**
     * These values are stored in the inherited mode field. startAnswerTimer acts on 6 and 8, and
     * onNoResponse checks 6 and 9.
     */
    protected final static int MODE_READ_USER_DATA = 8;
    protected final static int MODE_WRITE_ANIMAL_TAG = 9;

    /**
     * 0 is OK and 1 to 5 are reader errors, as mapped by parseResponseCode. sendCommand resets it
     * to 0 and handleResponse starts it at -1, meaning the reply was data rather than a status.
     */
    protected int responseCode = 0;

    private String userData;
    private int userDataOffset3 = 0;
    /**
     * Position in pages of the page being written; makeTirisPageCommand reads it and each OK reply
     * to a page write advances it.
     */
    int currentPageIndex = 0;
    /**
     * Read progress: set to 1 when a tag is detected, sent as page readPageIndex + 1, and advanced
     * on each OK reply to a page read until it equals userDataPageCount.
     */
    int readPageIndex = 0;
    /**
     * With 1 or less, a detected tag is posted directly and no pages are read.
     */
    int userDataPageCount = 1;
    /**
     * Byte code of the selected tag type, sent as an ASCII digit in the set-index and
     * select-tag-type commands.
     */
    byte m_cCurrentTag = TagType.GetByteCode(TagType.FDXB_HDX);

    /**
     * @param context Android context
     */
    public IdChampDx1Scanner(String deviceName, String deviceType, ScannerListener scannerListener, int connectionType, Context context)
    {
        super(deviceName, deviceType, scannerListener, connectionType);

        ScannerHandler.logger.log("idChampDX1.idChampDX1Scanner scanner object created\n");
        this.context=context;
        this.deviceType = 32;
        stopByte = 0x0d;
        startByte = 0;
        // Defaults to TIRIS until startConfig resolves the type from the settings.
        m_curTagType = TagType.TIRIS;
        pages = new ArrayList<Page>();

        ScannerHandler.logger.log("idChampDX1.idChampDX1Scanner scanner object created END\n");
    }

    /**
     * Each code is the digit sent to the reader; adding 0x30 turns FDXB_HDX (2) into the character
     * '2'.
     */
    public enum TagType {

        EM4100(0x00) ,
        T55XX(0x01) ,
        FDXB_HDX(0x02) ,
        TIRIS(0x03) ,
        EM4205_EM4305(0x04) ;

        private final byte code;

        TagType(int code) {

            this.code = (byte) code;
        }

        static byte GetByteCode(TagType type) {return type.code;}

        public int getCode() { return this.code; }
    }

    /**
     * index is the chunk's position in the split user data and is kept even when earlier chunks
     * were skipped, so the page number written is index + 1.
     */
    class Page {
        int index;
        String data;

        public Page(int index, String data) {
            this.index = index;
            this.data = data;
        }
    }

    TagType m_curTagType;
    String m_strLatestEPC="";
    /**
     * Collects user-data text across page reads, joined by the delimiter, until it is posted and
     * cleared.
     */
    String m_strLatestEPC_ud = "";
    String m_AnimalTagData = "";
    TimerTask answerTimerTask = null;
    Timer answerTimer = null;
    ArrayList<Page> pages=null;
    /**
     * Armed by writeUserData or writeAnimalTag; the next tag read in parsePacketBuffer starts the
     * write and clears the flag.
     */
    protected boolean m_bWriteUserData = false;
    protected boolean m_bWriteAnimalTag = false;
    Context context;

    /**
     * Maps "OK" to 0 and "?0" to "?4" to 1 to 5, e.g. "?1" gives 2 (tag not present). Any other
     * text gives -1, which callers treat as data.
     */
    private int parseResponseCode(String data)
    {
        ScannerHandler.logger.logFormat("idChampDX1.parseResponseCode: %s\n", data);
        if(data.equals("OK")) return 0;
        if(data.equals("?0")) return 1;
        if(data.equals("?1")) return 2;
        if(data.equals("?2")) return 3;
        if(data.equals("?3")) return 4;
        if(data.equals("?4")) return 5;
        return -1;
    }

    //get error by response code
    private String errorMessage(int response)
    {
        // The case numbers follow the codes returned by parseResponseCode.
        switch(response)
        {
            case 0: return "Successful";
            case 1: return "Command not understood";
            case 2: return "Tag not present";
            case 3: return "Tag failure to Read/Write";
            case 4: return "Access to Block 0 not allowed";
            case 5: return "Page address invalid for this tag";
            default: return "Unknown error";
        }
    }

    /**
     * split string to chunks of specified size
     * @param str- string to cut off
     * @param chunkSize - max number of chars in chunk
     * @return - array of strings
     */
    public static String[] splitIntoChunks(String str, int chunkSize)
    {
        // Rounds up so the last chunk may be short: 35 characters in chunks of 16 give 3 chunks of
        // 16, 16 and 3. An empty string gives an empty array.
        int numberOfChunks = (int) Math.ceil((double) str.length()/chunkSize);
        String[] output = new String[numberOfChunks];

        for (int i = 0; i < numberOfChunks; ++i) {
            output[i] = str.substring(i*chunkSize, Math.min(str.length(),(i+1)*chunkSize));
        }

        return output;
    }

    /**
     * create and keep in pages the pages for writing tiris tag
     * @param chunks - strings to convert to pages
     */
    private void preparePages(String[] chunks)
    {
        // Cleared first so pages from an earlier write never mix into the new one.
        pages.clear();

        if (null != chunks) {
            for(int i=0; i<chunks.length; i++)
            {
                // Empty chunks and the literal text NULL, in any case, are skipped but the
                // original position i is kept. Chunks ["A…", "NULL", "B"] therefore become pages
                // 01 and 03.
                if(chunks[i].length() > 0 && !chunks[i].toUpperCase().equals("NULL")) {
                    pages.add(new Page(i, chunks[i]));
                }
            }
        }

        if(null != chunks){
            ScannerHandler.logger.logFormat("idChampDX1.prepareTirisPages[%d -> %d]\n", chunks.length, pages.size());
         } else {
            ScannerHandler.logger.logFormat("idChampDX1.prepareTirisPages[%d -> %d]\n", 0, pages.size());
        }
    }

    /**
     * create command to write pages to tiris tag
     * @return - array of bytes, to write to scanner
     */
    protected byte[] makeTirisPageCommand()
    {
        // Builds the 21-byte write: "WB", two hex digits of page number, 16 data bytes padded with
        // '0', then CR. Page index 0 with data "ABC" gives "WB01ABC" followed by thirteen '0' and
        // CR.
        Page currentPage = pages.get(currentPageIndex);
        if(null != currentPage && null != currentPage.data) {
            ScannerHandler.logger.log(String.format("idChampDX1.makeWriteCurrentPageCommandTIRIS:\n[%d]%s\n", currentPage.index, currentPage.data));

            final byte[] but_data = currentPage.data.getBytes();
            int limit = but_data.length;
            // Data beyond 16 bytes is cut off, since a page holds 16 bytes.
            if (limit > 16) limit = 16;
            // Page number in two uppercase hex digits, e.g. index 9 gives "0A".
            String strPageStr = String.format("%02X", currentPage.index + 1);

            byte[] command = new byte[21];

            command[0] = (byte) 'W';
            command[1] = (byte) 'B';
            command[2] = (byte) strPageStr.charAt(0);
            command[3] = (byte) strPageStr.charAt(1);
            System.arraycopy(but_data, 0, command, 4, limit);

            for(int i = 4 + limit; i < 20; i++) {
                command[i] = '0';
            }

            command[20] = 0x0D;

            String formattedExcept = "";
            try {
                // Decoded only for the log line below; the byte array is returned unchanged.
                formattedExcept = new String(command, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ScannerHandler.logger.log(String.format("idChampDX1.makeWriteCurrentPageCommandTIRIS formatted:\n%s\n", formattedExcept));
            return command;
        }
        return null;
    }

    protected byte[] makeTagWriteCommand(TagType type)
    {
        // Only TIRIS tags get a write command; other types yield null, which sendCommand passes on
        // to onRawData.
        if(type.getCode() == TagType.TIRIS.getCode())
        {
                return makeTirisPageCommand();
        }

        return null;
    }

    void startWriteAnimalTag(){

        ScannerHandler.logger.logFormat("idChampDX1.writeUserAnimalTagLocal: %s\n", m_AnimalTagData);
        mode = MODE_WRITE_ANIMAL_TAG;

        // Clearing the queue leaves the animal-tag write as the only pending command; its reply is
        // handled under IDC_MAKE_NDX_TAG in handleResponse.
        commandQueue.clear();

        sendCommand(IDC_MAKE_NDX_TAG);

    }

    /**
     * Builds "WAT", the tag text and CR, e.g. "123" gives "WAT123\r" (7 bytes).
     */
    protected byte[] makeWriteNdxCommand(String animalTag)
    {
        int limit = animalTag.length();
        byte[] command = new byte[limit + 4];

        command[0] = (byte) 'W';
        command[1] = (byte) 'A';
        command[2] = (byte) 'T';

        System.arraycopy(animalTag.getBytes(), 0, command, 3, animalTag.length());
        command[limit + 3] = 0x0D;

        String formattedExcept = "null";
        try {
            formattedExcept = new String(command, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String finalFormattedExcept = formattedExcept;
        ScannerHandler.logger.log(String.format("idChampDX1.makeWriteNDXCommand:%s\n", finalFormattedExcept));

        return command;
    }

   /**
    * Posts the collected user data after the last page read, then clears the buffers, the
    * collected text and the progress display.
    */
   void postUserData()
   {
       outputBuffer.reset();
       inputBuffer.reset();

           result = "";

               if(!licensed) {
                   ScannerHandler.logger.logFormat("idChampDX1.postUserData[%s]: %s\n", delimiter, "Unlicensed SDM.");
               }else{
                   ScannerHandler.logger.logFormat("idChampDX1.postUserData[%s]: %s\n", delimiter, m_strLatestEPC_ud);
               }
               // With delimiter separatorsWithPost[4], handleResponse has already posted each page
               // as it arrived, so nothing is posted here.
               if(delimiter.equals(ScanOptions.separatorsWithPost[4]) == false) {
                   super.postString(m_strLatestEPC_ud);
               }

        m_strLatestEPC_ud = "";

           showProgress(false, null);

   }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 data)
    {
        // The base class frames the packet and fills result. The branches below key on result's
        // length, because two-character replies are status codes.
        boolean bRes = super.parsePacketBuffer(data);

        ScannerHandler.logger.logFormat("idChampDX1.parsePacket: %B [m_isPostData=%B]\n", bRes, checkGenuine);
        // A tag read while no write is armed.
        if(bRes && result.length() != 2 && !(m_bWriteUserData || m_bWriteAnimalTag)) {

            // Pages are read only when user-data posting is on and more than one page is
            // configured; otherwise the tag value itself is posted.
            if (userDataPostingEnabled && userDataPageCount > 1) {

                m_strLatestEPC = result;
                m_strLatestEPC_ud = RfidScanner.convertHexData(m_strLatestEPC, this.userDataPostingFormat);

                if(!licensed) {
                    ScannerHandler.logger.logFormat("detected UD: %s\n", "Unlicensed SDM.");
                }else{
                    ScannerHandler.logger.logFormat("detected UD: %s\n", m_strLatestEPC_ud);
                }
                // With delimiter separatorsWithPost[4], the converted tag text is posted at once
                // instead of being joined with the page data.
                if(delimiter.equals(ScanOptions.separatorsWithPost[4])) {
                    if(result.length() > 0) {
                       if(checkGenuine){
                            super.postString(m_strLatestEPC_ud);
                            m_strLatestEPC_ud = "";
                        }
                    }
                }

                if(!licensed) {
                    ScannerHandler.logger.logFormat("idChampDX1.parsePacket. m_strLatestEPC_ud= %s\n", "Unlicensed SDM.");
                }else{
                    ScannerHandler.logger.logFormat("idChampDX1.parsePacket. m_strLatestEPC_ud= %s\n", m_strLatestEPC);
                }

                // Reads start with page 02, since sendCommand requests readPageIndex + 1.
                readPageIndex = 1;

                outputBuffer.reset();
                inputBuffer.reset();
                result="";

                commandQueue.clear();

                if(checkGenuine){
                    if(mode != 0) {
                        // When a mode is already set, reading starts 300 ms later through the
                        // timer; the timer task acts only on modes 6 and 8.
                        startAnswerTimer(mode);
                    }else {
                        prepareReadUserData();
                    }
                    showProgress(true, "Reading tag...");
                }
            } else {
                m_strLatestEPC = m_strLatestEPC_ud = result;
                if(!licensed) {
                    ScannerHandler.logger.logFormat("idChampDX1.parsePacket. m_strLatestEPC= %s\n", "Unlicensed SDM.");
                }else{
                    ScannerHandler.logger.logFormat("idChampDX1.parsePacket. m_strLatestEPC= %s\n", m_strLatestEPC);
                }
                outputBuffer.reset();
                result = "";
                if(checkGenuine) {
                    super.postString(RfidScanner.convertHexData(m_strLatestEPC_ud, this.userDataPostingFormat));
                    m_strLatestEPC_ud = "";
                }
            }

            // The read has been handled here, so false is returned instead of the base result.
            return false;
        }

        // two-character packets are reader response codes
        if(bRes && result.length() == 2){

            int iRes = parseResponseCode(result);

            // A known status code is consumed and its buffers cleared. An unknown two-character
            // result falls past the write branches, which need another length, and bRes is
            // returned.
            if(iRes >=0) {
                ScannerHandler.logger.logFormat("idChampDX1.parsePacket.isResponse: %d m_bWriteUserData=%B m_bWriteAnimalTag=%B\n", iRes, m_bWriteUserData, m_bWriteAnimalTag);

                outputBuffer.reset();
                inputBuffer.reset();
                result = "";

                return true;
            }

        }

        if(bRes && result.length() != 2 && (m_bWriteUserData)){

            m_strLatestEPC_ud = m_strLatestEPC = result;

            ScannerHandler.logger.logFormat("idChampDX1.parsePacket. found tag to write: %s\n", RfidScanner.convertHexData(m_strLatestEPC_ud, this.userDataPostingFormat));

            outputBuffer.reset();
            result = "";
            // The flag is cleared before writing so a later tag read does not start the write
            // again.
            m_bWriteUserData = false;
            startWriteUserPages();

            return false;
        }

        else if(bRes && result.length() != 2 && (m_bWriteAnimalTag)){

            m_strLatestEPC_ud = m_strLatestEPC = result;

            ScannerHandler.logger.logFormat("idChampDX1.parsePacket. found tag to write animal tag: %s\n", RfidScanner.convertHexData(m_strLatestEPC_ud, this.userDataPostingFormat));

            outputBuffer.reset();
            result = "";
            m_bWriteAnimalTag = false;
            startWriteAnimalTag();

            return false;
        }

        return bRes;
    }

    @Override
    protected void sendCommand(int command)
    {
        ScannerHandler.logger.logFormat("idChampDX1.sendCommand: %d\n", command);
        // Cleared before each send so a stale code from the previous reply is never read for this
        // command.
        responseCode =0;
        super.sendCommand(command);
        switch(command)
        {
            case IDC_MAKE_NDX_TAG:
                onRawData(makeWriteNdxCommand(this.m_AnimalTagData));
                break;
            case IDC_SET_INDEX:
                // Rows 13 and 1 are patched with the current tag digit right before sending, so
                // they always carry the type chosen in startConfig.
                setIndexCommandDigit(this.m_cCurrentTag);
                onRawData( commandTable[IDC_SET_INDEX]);
                break;
            case IDC_WRITE_PAGE_TO_TAG:
                onRawData(makeTagWriteCommand(this.m_curTagType));
                break;
            case IDC_SELECT_TAG_TYPE:
                setTagCommandDigit(this.m_cCurrentTag);
                onRawData(commandTable[IDC_SELECT_TAG_TYPE]);
                break;
            case IDC_READ_BLOCK:
                // The page number sent is one more than readPageIndex, e.g. 1 requests page 02.
                onRawData(makeReadPageCommand((byte)(readPageIndex + 1)));
                break;
            default:
                onRawData(commandTable[command]);
                break;
        }
    }

    /**
     * write user data to active tiris tag
     * @param result - user data
     * @param offset - user data offset
     */
    public void writeUserData(String result, int offset)
    {
        ScannerHandler.logger.logFormat("idChampDX1.writeUserData\n%s\n",result);
        userData = result;
        // Nothing is sent here; the pages are written when the next tag is read. A 20-character
        // string becomes chunks of 16 and 4, written as pages 01 and 02.
        preparePages(splitIntoChunks(result, 16));
        userDataOffset3 = offset;
        m_bWriteUserData = true;

        commandQueue.clear();
    }

    public void writeAnimalTag(String result, int offset){
        ScannerHandler.logger.logFormat("idChampDX1.writeNDX %s\n",result);

        m_AnimalTagData = result;

        // As with user data, the write waits for the next tag read, which calls
        // startWriteAnimalTag.
        showToast("Write Animal tag:\n" + result);

        m_bWriteAnimalTag = true;

        commandQueue.clear();
    }

    @Override
    protected void onNoResponse() {

        ScannerHandler.logger.log("idChampDX1.noResponse\n");
        // give up writing once no retries are left
        if(mode == MODE_WRITE_USER_DATA && lastCommand == IDC_WRITE_PAGE_TO_TAG && retryCount== 0) {
            showProgress(false, null);
            m_bWriteUserData = false;
        }

        // The animal-tag write is abandoned in the same way when its command runs out of retries.
        if(mode == MODE_WRITE_ANIMAL_TAG && lastCommand == IDC_MAKE_NDX_TAG && retryCount == 0){
            showProgress(false, null);
            m_bWriteAnimalTag = false;
        }

        super.onNoResponse();
    }

    protected void startAnswerTimer(final int command)
    {
        ScannerHandler.logger.log("idChampDX1.startAnswerTimer\n");

        // Any pending timer is cancelled first, so at most one delayed start is outstanding.
        stopAnswerTimer();

        answerTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The task cancels its own timer on its first run, so although scheduled at a
                // fixed rate it fires once, 300 ms after start, on the Timer's background thread.
                stopAnswerTimer();
                switch(command)
                {
                    case MODE_WRITE_USER_DATA:
                        startWriteUserPages();
                        break;
                    case MODE_READ_USER_DATA:
                        prepareReadUserData();
                        break;
                }
            }
        };

        int delay = 300;
        int period = 300;
        answerTimer = new Timer();
        answerTimer.scheduleAtFixedRate(answerTimerTask, delay, period);
    }

    protected void stopAnswerTimer()
    {
        ScannerHandler.logger.log("idChampDX1.stopAnswerTimer\n");

        // Each part is checked separately, so calling this with nothing pending does nothing.
        if(null != answerTimerTask)
        {
            answerTimerTask.cancel();
            answerTimerTask = null;
        }
        if(null != answerTimer)
        {
            answerTimer.cancel();
            answerTimer = null;
        }
    }

    public void startWriteUserPages()
    {
        int pagesSize = 0;

        if(null != pages && pages.size() > 0) {

            // One write is sent now and pagesSize - 1 are queued; each OK reply advances
            // currentPageIndex and handleResponse sends the next. Three pages give two queued
            // writes and one sent at once.
            pagesSize = pages.size();
            ScannerHandler.logger.logFormat("idChampDX1.writeUserData[pages: %d]: %s\n", pagesSize, userData);
            mode = MODE_WRITE_USER_DATA;

            commandQueue.clear();

            currentPageIndex = 0;

            if(pagesSize > 1)
            {
                for(int i = 1;i < pagesSize; i++)
                {
                    addCommand(IDC_WRITE_PAGE_TO_TAG);
                }
            }

            if(pagesSize > 0) {
                sendCommand(IDC_WRITE_PAGE_TO_TAG);
            }
        }

        // With no pages, failure is reported with status 0 under the same message id used for
        // write results.
        if(pagesSize == 0){
            showToast("Could not write User Data: no data to write");

            sendMessageDefault(129, 0, "Could not write User Data: no data to write");
        }
    }

    /**
     * start command to read tiris tag
     */
    public void prepareReadUserData()
    {
        ScannerHandler.logger.log("idChampDX1.prepareReadUD\n");
        m_bWriteUserData = false;
        m_bWriteAnimalTag = false;
        mode = MODE_READ_USER_DATA;
        // Queues userDataPageCount - 2 reads and sends one, so userDataPageCount - 1 pages are
        // read. A count of 4 reads pages 02, 03 and 04, after which readPageIndex reaches 4 and
        // the data is posted.
        for(int n=2; n < userDataPageCount; n++){
            addCommand(IDC_READ_BLOCK);
        }

        sendCommand(IDC_READ_BLOCK);
    }

    protected byte[] makeReadPageCommand(byte page)
    {
        // Patches the shared static row in place and returns it, so the row holds the last page
        // requested; page 10 becomes "0A".
        String strPageStr = String.format("%02X", page);
        commandTable[IDC_READ_BLOCK][2] = (byte) strPageStr.charAt(0);
        commandTable[IDC_READ_BLOCK][3] = (byte) strPageStr.charAt(1);

        return commandTable[IDC_READ_BLOCK];
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 data)
    {
        boolean bRes = super.handleResponse(data);

        ScannerHandler.logger.logFormat("idChampDX1.processCommandResponse: LastCmdSent=%d\n", this.lastCommand);
        // Starts at -1 so replies that are not status codes, such as page data or firmware text,
        // are handled as data.
        this.responseCode = -1;

        bRes = super.parsePacketBuffer(data);

        if(bRes) {

            if(result.length() == 2) {
                responseCode = parseResponseCode(result);

                // Errors are reported except after the CR sent first by startConfig, whose reply
                // is ignored.
                if(responseCode != 0 && (lastCommand!=IDC_CARRIAGE_RETURN)) {
                    sendCommandText(String.format("Reader returned error: %s", errorMessage(responseCode)));
                }
            }
            if(!licensed){
                ScannerHandler.logger.logFormat("idChampDX1.processCommandResponse:parsePacket.res=%B ResponseCode:%d[%s]  data[l=%d]:%s\n",
                        bRes, responseCode, errorMessage(responseCode), result.length(), "Unlicensed SDM.");
            }else{
                ScannerHandler.logger.logFormat("idChampDX1.processCommandResponse:parsePacket.res=%B ResponseCode:%d[%s]  data[l=%d]:%s\n",
                        bRes, responseCode, errorMessage(responseCode), result.length(), result);
            }

            switch (lastCommand)
            {
                case IDC_SELECT_TAG_TYPE :
                    break;

                case IDC_FIRMWARE_VER :
                    // enabled is cleared after showing, so the firmware toast appears only while
                    // it is set.
                    if(enabled)
                    {
                        showToast(String.format("FIRMWARE VERSION: %s", result));
                        enabled = false;
                    }
                    break;

                case IDC_READ_BLOCK:
                    ScannerHandler.logger.logFormat("idChampDX1. READ_BLOCK:Page=%d Res=%d\n", readPageIndex, responseCode);
                    if(responseCode == -1) {	// not a response code: page data received
                        String strResultLine = RfidScanner.convertHexData(result, this.userDataPostingFormat);

                        // Pages are joined by the delimiter unless it is separatorsWithPost[4], in
                        // which case each page is posted on its own below.
                        if(m_strLatestEPC_ud.length() > 0 && delimiter.equals(ScanOptions.separatorsWithPost[4]) == false)
                            m_strLatestEPC_ud += delimiter;

                        m_strLatestEPC_ud += strResultLine;

                        if(!licensed){
                            ScannerHandler.logger.logFormat("detected UD: %s\n", "Unlicensed SDM.");
                        }else{
                            ScannerHandler.logger.logFormat("detected UD: %s\n", m_strLatestEPC_ud);
                        }

                        if(delimiter.equals(ScanOptions.separatorsWithPost[4])) {
                            super.postString(m_strLatestEPC_ud);

                            outputBuffer.reset();
                            result = "";

                            bRes = false;
                            m_strLatestEPC_ud = "";
                        }else bRes = false;

                    } else if(responseCode > 0)//other codes - error
                    {
                        // A read error clears the queue, so the next-command step below finds
                        // nothing queued and finishes configuration.
                        bRes = true;
                        ScannerHandler.logger.logFormat("idChampDX1.error read page:%d. Stop to read.\n", responseCode);
                        readPageIndex = 0;

                        commandQueue.clear();
                        showProgress(false, null);

                        m_strLatestEPC_ud = "";
                    }else {
                        readPageIndex += 1;
                        ScannerHandler.logger.logFormat("idChampDX1. Page=%d\n", readPageIndex);
                    }

                    // Checked after each reply; it becomes true after the OK for the last page.
                    if(readPageIndex ==userDataPageCount ) {
                        bRes =true;

                        ScannerHandler.logger.log("idChampDX1.last part data received\n");
                        postUserData();
                        readPageIndex = 0;
                        m_strLatestEPC_ud = "";
                    }

                    break;
                case IDC_WRITE_PAGE_TO_TAG:
                    if(responseCode == 0) {
                        currentPageIndex += 1;
                        if(null != pages) {
                            ScannerHandler.logger.logFormat("idChampDX1.processCommandResponse: iCurrentPage:%d [%d]\n", currentPageIndex, pages.size());
                        }
                        // All pages are written once the index reaches the page count, e.g. after
                        // the third OK for three pages.
                        if(currentPageIndex == pages.size()) {
                            showToast("User Data written OK");
                            sendMessageDefault(129, 1, "User Data written OK");
                        }
                    } else {
                        String msg = "Could not write User Data: " + errorMessage(responseCode);
                        // On a failed page the rest of the queue is dropped, so no later pages are
                        // written.
                        commandQueue.clear();
                        showToast(msg);
                        sendMessageDefault(129, 0, msg);
                    }
                    break;
                case IDC_MAKE_NDX_TAG:
                    if(responseCode == 0) {

                        showToast("HDX written OK");
                        sendMessageDefault(129, 1, "HDX written OK");
                    } else {
                        String msg = "Could not write HDX: " + errorMessage(responseCode);
                        showToast(msg);
                        sendMessageDefault(129, 0, msg);
                    }
                    break;
            }

            // Only a status reply or a finished read moves on: it sends the next queued command,
            // or ends configuration through the base class when none is left.
            if(bRes)
            {
                int nextCmd = nextCommand();
                if(nextCmd > -1)
                    sendCommand(nextCmd);
                else {
                    super.finishConfig();
                }
            }
        }

        ScannerHandler.logger.logFormat("idChampDX1.processCommandResponse: return %B\n", bRes);

        return bRes;
    }

    @Override
    public void startConfig()
    {
        ScannerHandler.logger.log("idChampDX1.startConfig\n");
        super.startConfig();
        // Three retries are set for each configuration run, before any command is sent.
        retryCount = 3;
        m_bWriteUserData = false;
        m_bWriteAnimalTag = false;

        m_curTagType = tagTypeFromPacket(settings);

        ScannerHandler.logger.logFormat("idChampDX1. getTagType: %d\n", m_cCurrentTag =  TagType.GetByteCode(m_curTagType));

        m_cCurrentTag=TagType.GetByteCode(m_curTagType);

        // FDXB_HDX tags turn off user-data posting, and TIRIS tags turn off EPC posting.
        if(m_cCurrentTag == TagType.GetByteCode(TagType.FDXB_HDX)){
            userDataPostingEnabled = false;
        } else if(m_cCurrentTag == TagType.GetByteCode(TagType.TIRIS)){
            epcPostingEnabled = false;
        }

        // The queued commands are sent one per reply by handleResponse, starting after the reply
        // to the CR sent below.
        addCommand(IDC_SET_INDEX);
        addCommand(IDC_SELECT_TAG_TYPE);
        addCommand(IDC_FIRMWARE_VER);

        sendCommand(IDC_CARRIAGE_RETURN);
    }

    private TagType tagTypeFromPacket(ScannerSettings set)
    {
        // The settings' firmware text is compared in order with ScanOptions.tagTypes; a value
        // matching none of them falls back to TIRIS.
        if(set.firmware.equals(ScanOptions.tagTypes[0])) return TagType.EM4100;
        if(set.firmware.equals(ScanOptions.tagTypes[1])) return TagType.T55XX;
        if(set.firmware.equals(ScanOptions.tagTypes[2])) return TagType.FDXB_HDX;
        if(set.firmware.equals(ScanOptions.tagTypes[3])) return TagType.TIRIS;
        if(set.firmware.equals(ScanOptions.tagTypes[4])) return TagType.EM4205_EM4305;

        return TagType.TIRIS;
    }

    void setIndexCommandDigit(byte digit)
    {
        // Adding 0x30 gives the ASCII digit, e.g. TIRIS (3) becomes '3'; the patched row is static
        // and shared by every instance.
        commandTable[IDC_SET_INDEX][2] = (byte)(digit + 0x30);
    }

    void setTagCommandDigit(byte digit)
    {
        commandTable[IDC_SELECT_TAG_TYPE][2] = (byte)(digit + 0x30);
    }

    @Override
    void setUserDataSize(String dataSize)
    {
        ScannerHandler.logger.logFormat("idChampDX1.setUserDataSizePages: %s\n", dataSize);

        try
        {
            // Text that is not a number leaves the previous count unchanged.
            userDataPageCount = Integer.parseInt(dataSize);
            ScannerHandler.logger.logFormat("idChampDX1.user data size in pages: %d\n", userDataPageCount);
        } catch (NumberFormatException ex)
        {
        }

        // Counts above 17 fall back to 1, e.g. "20" gives 1, which turns page reading off.
        if(userDataPageCount>17){
            userDataPageCount = 1; // default value
        }
    }

    /**
     * Only logs the requested range; page reads start from tag detections in parsePacketBuffer.
     */
    public void readUserData(int from, int to, String result)
    {
        ScannerHandler.logger.logFormat("idChampDX1.readUserData: iOffset:%d iLength:%d\n", from, to);
    }

}
