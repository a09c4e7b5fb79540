package nfc.tag;

import java.util.Arrays;
import java.util.Locale;

import logging.Logger;
import logging.LoggerFactory;

/**
 * The contactless chip engine of a reader module that speaks CCID frames over its serial link:
 * it sends PC_to_RDR frames (GetSlotStatus, IccPowerOn, XfrBlock with a PC/SC APDU) through
 * ChipCallback.onRawData and takes the RDR_to_PC frames (NotifySlotChange, SlotStatus, DataBlock)
 * given to processResponse. It finds the card (ATR, UID), builds its BasicTag, and runs one job at a
 * time on it (read CSN, user data or NDEF block by block, write, lock); each job ends with
 * ChipCallback.sendKeySlot(jobId, result).
 */
public class BasicChip implements TagHost, ChipControl
{
    public static Logger logger = LoggerFactory.getLogger();

    // jobs (ids the drivers dispatch on)
    public static final int JOB_SETUP = 101;
    public static final int JOB_READ_USER_DATA = 102;
    public static final int JOB_READ_NDEF = 103;
    public static final int JOB_SETUP_CONTACTLESS_CONFIG = 104;
    public static final int JOB_READ_CONTACTLESS_CONFIG = 105;
    public static final int JOB_READ_PACS = 106;
    public static final int JOB_READ_TAG_ID = 108;
    public static final int JOB_READ_PACS_SECURE = 109;
    public static final int JOB_READ_PACS_WEDGE = 110;
    public static final int JOB_LOCK_TAG = 111;
    public static final int JOB_WRITE_USER_DATA = 129;
    public static final int JOB_WRITE_NDEF = 130;
    public static final int JOB_WRITE_NDEF_WITH_READ_CHECK = 131;

    // job results
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_NO_DATA = 2;
    public static final int RESULT_REMOVED = 3;
    public static final int RESULT_NO_TAG_INFO = 4;
    public static final int RESULT_LOCK_NOT_SUPPORTED = 5;
    public static final int RESULT_NOT_SUPPORTED = 6;
    public static final int RESULT_LOCKED = -13;

    // commands (buildCommand)
    public static final int CMD_SLOT_STATUS = 1;
    public static final int CMD_POWER_ON = 2;
    public static final int CMD_APDU = 3;

    // steps of the running job
    protected static final int STEP_IDLE = 0;
    protected static final int STEP_SLOT_STATUS = 1;
    protected static final int STEP_POWER_ON = 2;
    protected static final int STEP_GET_UID = 3;
    protected static final int STEP_LOAD_KEY = 4;
    protected static final int STEP_AUTHENTICATE = 5;
    protected static final int STEP_READ_INFO = 6;
    protected static final int STEP_READ_DATA = 7;
    protected static final int STEP_WRITE = 8;
    /** First step number free for a chip subclass. */
    protected static final int STEP_CHIP = 20;

    protected final ChipCallback callback;
    protected BasicTag tag;
    protected Job job;
    protected int step = STEP_IDLE;
    protected int lastStatus;
    protected boolean tagPresent;
    protected boolean quiet;

    private int sequence;
    private byte[] apdu;
    private int block;
    private int resumeStep;
    private int authSector = -1;
    private int keyTry;
    private final int[] sectorKeys = new int[40];
    private byte[] writeData;
    private int writeOffset;

    public BasicChip( ChipCallback callback )
    {
        this.callback = callback;
    }

    /** Sets the log for every chip and tag object. */
    public void setLogger( Logger log )
    {
        logger = log;
        BasicTag.logger = log;
    }

    /** Quiet mode: held for the reader setup. */
    public void setQuiet( boolean quiet )
    {
        this.quiet = quiet;
    }

    /** The readable name of a status word (getLastStatus) or of a job id. */
    public static String getCommandName( int command )
    {
        switch( command ) {
            case 0x9000: return "Success";
            case 0x6281: return "Part of returned data may be corrupted";
            case 0x6282: return "End of file reached before reading expected number of bytes";
            case 0x6300: return "Operation failed";
            case 0x6581: return "Memory failure";
            case 0x6700: return "Wrong length";
            case 0x6800: return "Class byte is not correct";
            case 0x6981: return "Command incompatible";
            case 0x6982: return "Security status not satisfied";
            case 0x6983: return "Authentication method blocked";
            case 0x6986: return "Command not allowed";
            case 0x6A81: return "Function not supported";
            case 0x6A82: return "Block does not exist";
            case 0x6B00: return "Wrong parameter P1-P2";
            case 0x6D00: return "Instruction code not supported";
            case JOB_SETUP: return "Scanner setup";
            case JOB_READ_USER_DATA: return "Read user data";
            case JOB_READ_NDEF: return "Read NDEF data";
            case JOB_SETUP_CONTACTLESS_CONFIG: return "Setup contactless config";
            case JOB_READ_CONTACTLESS_CONFIG: return "Read contactless config";
            case JOB_READ_PACS: return "Read PACS";
            case JOB_READ_TAG_ID: return "Read tag ID";
            case JOB_READ_PACS_SECURE: return "Read PACS with secure channel";
            case JOB_READ_PACS_WEDGE: return "Read PACS with keyboard wedge";
            case JOB_LOCK_TAG: return "Lock tag";
            case JOB_WRITE_USER_DATA: return "Write user data";
            case JOB_WRITE_NDEF: return "Write NDEF data";
            case JOB_WRITE_NDEF_WITH_READ_CHECK: return "Write NDEF data with read check";
            default: return String.format( Locale.US, "Unknown status %04X", command );
        }
    }

    public int getLastStatus() {
        return lastStatus;
    }

    /** The tag in the field (its buffer holds what the last job read); null when none. */
    public BasicTag getDataBuffer() {
        return tag;
    }

    public boolean isTagPresent() {
        return tagPresent;
    }

    /** Drops the running job and the tag. */
    public void reset()
    {
        logger.debug( "BasicChip.reset\n" );
        if( job != null ) {
            job.end();
        }
        job = null;
        step = STEP_IDLE;
        tag = null;
        tagPresent = false;
    }

    // ---- jobs ----

    /** Job 101: asks the reader for its slot status; a card already present is then discovered. */
    public void setupDevice()
    {
        startJob( JOB_SETUP );
        step = STEP_SLOT_STATUS;
        send( buildCommand( CMD_SLOT_STATUS ) );
    }

    /** Job 108: reads the card serial number, reported through ChipCallback.logDebug. */
    public void readCsn()
    {
        if( !startTagJob( JOB_READ_TAG_ID ) ) {
            return;
        }
        sendApdu( STEP_GET_UID, new byte[]{ (byte)0xFF, (byte)0xCA, 0x00, 0x00, 0x00 } );
    }

    /** Job 102: reads the given number of user data bytes (after the tag info blocks where the tag has them). */
    public void readUserData( int size )
    {
        if( !startTagJob( JOB_READ_USER_DATA ) || !checkMemoryTag() ) {
            return;
        }
        tag.lastReadBlock = -1;
        tag.readUserData( size );
        readFromStart( tag.lastReadBlock > 0 ? STEP_READ_INFO : STEP_READ_DATA );
    }

    /** Job 103: reads the NDEF message (TLV) from the user memory. */
    public void readNdefData()
    {
        if( !startTagJob( JOB_READ_NDEF ) || !checkMemoryTag() ) {
            return;
        }
        prepareNdefRead();
        readFromStart( STEP_READ_DATA );
    }

    /** Job 129: writes text as user data from the given block (or sector) offset. */
    public void writeUserData( int offset, String text )
    {
        if( !startTagJob( JOB_WRITE_USER_DATA ) || !checkMemoryTag() ) {
            return;
        }
        tag.lastReadBlock = -1;
        tag.writeUserData( offset, text );
        startWrite();
    }

    /** Job 130: writes an NDEF message from the given offset. */
    public void writeNdef( int offset, byte[] ndef )
    {
        writeNdef( offset, ndef, false );
    }

    /** Job 130, or 131 with a read check: the NDEF message is read back and compared after writing. */
    public void writeNdef( int offset, byte[] ndef, boolean readCheck )
    {
        if( !startTagJob( readCheck ? JOB_WRITE_NDEF_WITH_READ_CHECK : JOB_WRITE_NDEF ) || !checkMemoryTag() ) {
            return;
        }
        tag.lastReadBlock = -1;
        tag.writeNdefMessage( offset, ndef );
        startWrite();
    }

    /** Job 111: writes the tag's lock data where the tag type has one. */
    public void lockTag()
    {
        if( !startTagJob( JOB_LOCK_TAG ) ) {
            return;
        }
        tag.setLockParameters();
        writeData = tag.getUserData();
        if( writeData == null || writeData.length == 0 ) {
            finishJob( RESULT_LOCK_NOT_SUPPORTED );
            return;
        }
        writeOffset = 0;
        block = tag.getBlockStep();
        writeBlock();
    }

    // ---- ChipControl ----

    @Override
    public byte[] buildCommand( int command )
    {
        switch( command ) {
            case CMD_SLOT_STATUS:
                return ccidFrame( 0x65, new byte[ 0 ], 0 );
            case CMD_POWER_ON:
                return ccidFrame( 0x62, new byte[ 0 ], 0 );
            case CMD_APDU:
                return ccidFrame( 0x6F, apdu, 0 );
            default:
                return null;
        }
    }

    @Override
    public byte[] processResponse( byte[] data )
    {
        if( data == null || data.length == 0 ) {
            return null;
        }
        int type = data[ 0 ] & 0xFF;
        int frameLength;
        if( type == 0x50 ) {
            frameLength = 2;
        } else if( type == 0x80 || type == 0x81 ) {
            if( data.length < 10 ) {
                return null;
            }
            frameLength = 10 + ( ( data[ 1 ] & 0xFF ) | ( data[ 2 ] & 0xFF ) << 8 | ( data[ 3 ] & 0xFF ) << 16 );
        } else {
            logger.debugFormat( "BasicChip.processResponse unknown frame %02X dropped\n", type );
            return Arrays.copyOfRange( data, 1, data.length );
        }
        if( data.length < frameLength ) {
            return null;
        }
        byte[] frame = Arrays.copyOfRange( data, 0, frameLength );
        logger.debug( "BasicChip.processResponse frame\n" );
        logger.debugHex( frame );
        if( type == 0x50 ) {
            onSlotChange( ( frame[ 1 ] & 0x01 ) != 0 );
        } else {
            onReaderFrame( type, frame );
        }
        byte[] rest = Arrays.copyOfRange( data, frameLength, data.length );
        // the frames that follow in the same bytes are taken too
        byte[] left = rest.length > 0 ? processResponse( rest ) : null;
        return left != null ? left : rest;
    }

    // ---- TagHost ----

    @Override
    public void log( String message ) {
        callback.logMessage( message );
    }

    /** A tag names the known key (index in BasicTag.KNOWN_PATTERNS) of a sector. */
    @Override
    public void onProgress( int sector, int keyIndex ) {
        if( sector >= 0 && sector < sectorKeys.length && keyIndex >= 0 ) {
            sectorKeys[ sector ] = keyIndex;
        }
    }

    /** A tag has (re)started its layout: the sector keys go back to the first known key. */
    @Override
    public void onComplete() {
        Arrays.fill( sectorKeys, 0 );
        authSector = -1;
    }

    @Override
    public int getTagType() {
        return tag != null ? tag.getBlockCount() : 0;
    }

    @Override
    public void setStatus( int status ) {
        logger.debugFormat( "BasicChip.setStatus %d\n", status );
    }

    // ---- frames from the reader ----

    private void onSlotChange( boolean present )
    {
        logger.debugFormat( "BasicChip.onSlotChange present %b\n", present );
        if( present && !tagPresent ) {
            startDiscovery();
        } else if( !present && tagPresent ) {
            tagPresent = false;
            tag = null;
            if( job != null ) {
                finishJob( RESULT_REMOVED );
            }
            step = STEP_IDLE;
            callback.onDisconnected();
        }
    }

    private void onReaderFrame( int type, byte[] frame )
    {
        int status = frame[ 7 ] & 0xFF;
        boolean failed = ( status & 0x40 ) != 0;
        boolean cardAbsent = ( status & 0x03 ) == 2;
        byte[] data = Arrays.copyOfRange( frame, 10, frame.length );
        if( step == STEP_SLOT_STATUS ) {
            step = STEP_IDLE;
            finishJob( failed ? RESULT_FAILED : RESULT_OK );
            if( !failed && !cardAbsent && !tagPresent ) {
                startDiscovery();
            }
            return;
        }
        if( step == STEP_POWER_ON ) {
            step = STEP_IDLE;
            if( failed || cardAbsent || data.length == 0 ) {
                tagPresent = !cardAbsent;
                callback.onCommand( null );
                return;
            }
            tag = BasicTag.createFromAtr( this, data );
            sendApdu( STEP_GET_UID, new byte[]{ (byte)0xFF, (byte)0xCA, 0x00, 0x00, 0x00 } );
            return;
        }
        if( type != 0x80 || step == STEP_IDLE ) {
            return;
        }
        if( failed && cardAbsent ) {
            onSlotChange( false );
            return;
        }
        if( data.length < 2 ) {
            lastStatus = 0x6F00;
            endOnError();
            return;
        }
        lastStatus = ( data[ data.length - 2 ] & 0xFF ) << 8 | ( data[ data.length - 1 ] & 0xFF );
        onApduResponse( lastStatus, Arrays.copyOfRange( data, 0, data.length - 2 ), data );
    }

    /** Handles the card's answer (sw, data without sw, whole answer) to the APDU of the current step. */
    protected void onApduResponse( int sw, byte[] data, byte[] response )
    {
        switch( step ) {
            case STEP_GET_UID:
                onUid( sw, data );
                break;
            case STEP_LOAD_KEY:
                if( sw != 0x9000 ) {
                    endOnError();
                    return;
                }
                sendApdu( STEP_AUTHENTICATE, new byte[]{ (byte)0xFF, (byte)0x86, 0x00, 0x00, 0x05,
                        0x01, (byte)( block >> 8 ), (byte)block, 0x60, 0x00 } );
                break;
            case STEP_AUTHENTICATE:
                if( sw != 0x9000 ) {
                    keyTry++;
                    if( keyTry >= BasicTag.KNOWN_PATTERNS.length ) {
                        endOnError();
                        return;
                    }
                    loadKey();
                    return;
                }
                authSector = sectorOf( block );
                onProgress( authSector, ( sectorKeys[ authSector ] + keyTry ) % BasicTag.KNOWN_PATTERNS.length );
                if( resumeStep == STEP_WRITE ) {
                    writeBlock();
                } else {
                    readBlock( resumeStep );
                }
                break;
            case STEP_READ_INFO:
            case STEP_READ_DATA:
                onBlockRead( sw, data );
                break;
            case STEP_WRITE:
                onBlockWritten( sw );
                break;
            default:
                break;
        }
    }

    private void onUid( int sw, byte[] uid )
    {
        String hex = sw == 0x9000 ? BasicTag.toHex( uid, -1 ) : null;
        if( tag != null && hex != null ) {
            tag.setHexString( uid );
        }
        if( job != null && job.getJobType() == JOB_READ_TAG_ID ) {
            if( hex != null ) {
                callback.logDebug( hex );
            }
            finishJob( hex != null ? RESULT_OK : RESULT_FAILED );
            return;
        }
        // the discovery of a card ends here
        step = STEP_IDLE;
        tagPresent = true;
        callback.onAuthenticated();
        callback.onCommand( tag );
    }

    // ---- reading ----

    private void prepareNdefRead()
    {
        tag.lastReadBlock = -1;
        tag.clearReadBuffer();
        if( tag.blockNumber < 0 ) {
            tag.setNdefReadParameters();
        }
        tag.prepareNdefRead();
    }

    private void readFromStart( int readStep )
    {
        block = tag.getStartBlock();
        readBlock( readStep );
    }

    private void readBlock( int readStep )
    {
        if( needsAuthentication() ) {
            resumeStep = readStep;
            keyTry = 0;
            loadKey();
            return;
        }
        int size = tag.getBlockSize();
        sendApdu( readStep, new byte[]{ (byte)0xFF, (byte)0xB0, (byte)( block >> 8 ), (byte)block, (byte)size } );
    }

    private void onBlockRead( int sw, byte[] data )
    {
        if( sw != 0x9000 ) {
            endOnError();
            return;
        }
        tag.onDataReceived( block, data );
        int readStep = step;
        int next = readStep == STEP_READ_INFO ? tag.getNextUserMemoryBlock( block ) : tag.getNextBlock( block );
        if( next >= 0 ) {
            block = next;
            readBlock( readStep );
            return;
        }
        if( readStep == STEP_READ_INFO ) {
            onInfoRead();
            return;
        }
        if( job.getJobType() == JOB_WRITE_NDEF_WITH_READ_CHECK ) {
            finishJob( BasicTag.matchesData( tag.getRawData(), tag.getBuffer() ) ? RESULT_OK : RESULT_FAILED );
            return;
        }
        finishJob( RESULT_OK );
    }

    private void onInfoRead()
    {
        tag.parseInfoBlocks( tag.getBuffer() );
        if( job.getJobType() == JOB_READ_USER_DATA ) {
            tag.resetUserDataParameters();
            readFromStart( STEP_READ_DATA );
            return;
        }
        if( !tag.isReadable() ) {
            finishJob( RESULT_NO_TAG_INFO );
            return;
        }
        tag.onWriteComplete();
        writeFromStep();
    }

    // ---- writing ----

    private void startWrite()
    {
        if( tag.getUserData() == null ) {
            finishJob( RESULT_NOT_SUPPORTED );
            return;
        }
        if( tag.lastReadBlock > 0 ) {
            readFromStart( STEP_READ_INFO );
            return;
        }
        writeFromStep();
    }

    private void writeFromStep()
    {
        writeData = tag.getUserData();
        writeOffset = 0;
        block = tag.getBlockStep();
        writeBlock();
    }

    private void writeBlock()
    {
        if( needsAuthentication() ) {
            resumeStep = STEP_WRITE;
            keyTry = 0;
            loadKey();
            return;
        }
        int size = tag.getBlockSize();
        byte[] chunk = Arrays.copyOfRange( writeData, writeOffset, writeOffset + size );
        apdu = CommandBuilder.buildUpdateCommand( block >> 8, block, chunk );
        step = STEP_WRITE;
        send( buildCommand( CMD_APDU ) );
    }

    private void onBlockWritten( int sw )
    {
        if( sw != 0x9000 ) {
            endOnError();
            return;
        }
        writeOffset += tag.getBlockSize();
        if( writeOffset >= writeData.length ) {
            if( job.getJobType() == JOB_WRITE_NDEF_WITH_READ_CHECK ) {
                prepareNdefRead();
                readFromStart( STEP_READ_DATA );
                return;
            }
            finishJob( RESULT_OK );
            return;
        }
        int next = tag.getNextBlock( block );
        if( next < 0 ) {
            logger.debug( "BasicChip.onBlockWritten data does not fit on the tag\n" );
            finishJob( RESULT_FAILED );
            return;
        }
        block = next;
        writeBlock();
    }

    // ---- Mifare Classic authentication ----

    private boolean needsAuthentication()
    {
        return tag instanceof MifareClassicTag && sectorOf( block ) != authSector;
    }

    private static int sectorOf( int block )
    {
        return block < 128 ? block / 4 : 32 + ( block - 128 ) / 16;
    }

    private void loadKey()
    {
        int sector = sectorOf( block );
        byte[] key = BasicTag.KNOWN_PATTERNS[ ( sectorKeys[ sector ] + keyTry ) % BasicTag.KNOWN_PATTERNS.length ];
        apdu = CommandBuilder.buildLoadCommand( 0x00, 0x00, key );
        step = STEP_LOAD_KEY;
        send( buildCommand( CMD_APDU ) );
    }

    // ---- helpers ----

    protected void startJob( int jobType )
    {
        logger.debugFormat( "BasicChip.startJob %s\n", getCommandName( jobType ) );
        if( job != null && job.isActive() ) {
            job.end();
        }
        job = new Job( jobType );
        job.start();
        lastStatus = 0;
    }

    /** Starts a job that needs a card: false (and the job ended as removed) when there is none. */
    protected boolean startTagJob( int jobType )
    {
        startJob( jobType );
        if( !tagPresent || tag == null ) {
            finishJob( RESULT_REMOVED );
            return false;
        }
        return true;
    }

    private boolean checkMemoryTag()
    {
        switch( tag.getBlockCount() ) {
            case 1: case 2: case 3: case 4: case 7: case 8:
                return true;
            default:
                finishJob( RESULT_NOT_SUPPORTED );
                return false;
        }
    }

    protected void endOnError()
    {
        finishJob( RESULT_FAILED );
    }

    protected void finishJob( int result )
    {
        step = STEP_IDLE;
        if( job == null ) {
            return;
        }
        Job done = job;
        done.end();
        job = null;
        logger.debugFormat( "BasicChip.finishJob %s = %d\n", getCommandName( done.getJobType() ), result );
        callback.sendKeySlot( done.getJobType(), result );
    }

    private void startDiscovery()
    {
        tagPresent = true;
        step = STEP_POWER_ON;
        send( buildCommand( CMD_POWER_ON ) );
    }

    /** Sends an APDU to the card (in an XfrBlock) for the given step. */
    protected void sendApdu( int nextStep, byte[] command )
    {
        apdu = command;
        step = nextStep;
        send( buildCommand( CMD_APDU ) );
    }

    protected void send( byte[] frame )
    {
        logger.debug( "BasicChip.send\n" );
        logger.debugHex( frame );
        callback.onRawData( frame );
    }

    private byte[] ccidFrame( int type, byte[] data, int slot )
    {
        byte[] frame = new byte[ 10 + data.length ];
        frame[ 0 ] = (byte)type;
        frame[ 1 ] = (byte)data.length;
        frame[ 2 ] = (byte)( data.length >> 8 );
        frame[ 3 ] = (byte)( data.length >> 16 );
        frame[ 4 ] = (byte)( data.length >> 24 );
        frame[ 5 ] = (byte)slot;
        frame[ 6 ] = (byte)( sequence++ );
        System.arraycopy( data, 0, frame, 10, data.length );
        return frame;
    }
}
