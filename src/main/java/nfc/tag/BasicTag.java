package nfc.tag;

import android.util.Log;

import java.util.Arrays;

import logging.Logger;

/**
 * Class to represent a generic NFC tag.
 * This class will try to parse the ATR of the tag and determine the user data area size.
 * It will also create and store the user data buffer and provide read/write access.
 * The block size describes the minimum read/write size. This is typically 4 bytes for most tag types but can
 * be a different value depending on the tag type.
 */
public class BasicTag {
    /** The log of the tag objects (BasicChip.setLogger sets it with the chip's). */
    protected static Logger logger = BasicChip.logger;

    protected TagHost host;

    /** The user data start block offset. */
    protected int startBlock = 0;

    /** The user data block increment. */
    protected int blockStep = 1;

    /** The block size in bytes */
    protected int blockSize = 4;

    /** the default block size for write operations. */
    protected int writeBlockSize = 4;

    /** used to determine the last user data block to read*/
    public int blockNumber = -1;

    /** Debug flag. */
    protected boolean debugMode = false;

    /** the number of blocks on the tag. */
    protected int blockCount;

    /** The last block to read. */
    public int lastReadBlock = -1;

    /** Locked flag. */
    protected boolean locked;

    /** Secured flag. */
    protected boolean secured;

    /**  The data read from the tag as a byte array. */
    protected byte[] rawData;

    /** The data read from the tag as a string. */
    protected String hexString;

    /** The buffer to store the response from the reader. */
    public volatile ByteArrayBuilder buffer;

    /** The user data to write to the tag. */
    protected byte[] userData;

    /** If this is true then NDEF only reading will be executed on the user data. */
    protected boolean ndefRead;

    /** Pending write flag. */
    protected boolean pendingWrite = false;

    /** Readable flag. */
    protected boolean readable;

    /** Writable flag. */
    protected boolean writable;

    public BasicTag( TagHost tagEventHost )
    {
        host = tagEventHost;
        blockCount = 0;
        buffer = new ByteArrayBuilder( 0 );
    }

    public boolean isLocked() {
        return( locked || secured );
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean isWritable() {
        return writable;
    }

    /** Parses the tag data info blocks; not implemented in the base class. */
    public void parseInfoBlocks( byte[] data )
    {
        BasicChip.logger.log( "BasicTag parseTagDataInfoBlocks NOT IMPLEMENTED\n" );
    }

    /** Check if the tag supports NDEF formatted data. */
    public boolean isNdefSupported() {
        return false;
    }

    /** Sets the lock parameters; not implemented in the base class. */
    public void setLockParameters() {
        BasicChip.logger.log( "setLockTagParameters. not implemented in base class\n" );
    }

    public void setNdefReadParameters()
    {
        //set the user data size to be enough for NDEF data.
        BasicChip.logger.logf( "BasicTag.setNDEFToReadParameters set user data size to %d\n", 1024 * 1 );
        ndefRead = true;
        this.readUserData( 1024 * 1 );
    }

    public void writeNdefMessage( int flags, byte[] dataToWrite ) {
        BasicChip.logger.log( "BasicTag.writeNDEFMessage\n" );
        BasicChip.logger.log( "BasicTag. not implemented\n" );
    }

    public void prepareNdefRead()
    {
        //set the user data size to be enough for NDEF data.
        BasicChip.logger.logf( "BasicTag.setNDEFToReadParameters set user data size to %d\n", 1024 * 1 );
        ndefRead = true;
        this.resetUserDataParameters();
    }

    public static boolean matchesData( byte[] dataWritten, byte[] dataRead )
    {
        int index = -1;

        if( dataWritten == null || dataRead == null )
        {
            BasicChip.logger.log( "BasicTag dataToWrite == null || readData == null !!!!!\n" );
        }
        else
        {
            BasicChip.logger.dumpBytes( dataRead );
            BasicChip.logger.dumpBytes( dataWritten );
            index = BasicTag.indexOfSequence( dataRead, dataWritten );
            BasicChip.logger.logf( "BasicTag index %d\n", index );
        }
        return( index >= 0 );
    }

    /** Sets the block range for reading the tag info data. */
    public void setReadTagInfoParameters( int startBlock, int numberOfBlocks )
    {
        this.clearReadBuffer();
        this.startBlock = startBlock;
        this.lastReadBlock = startBlock + numberOfBlocks;
        BasicChip.logger.logf( "BasicTag.setReadTagInfoDataParameters from %d to block %d\n", startBlock, lastReadBlock );
    }

    /** Sets the number of blocks needed to read the given number of user data bytes. */
    public void readUserData( int userDataSize )
    {
        int startBlock = 1;
        int iBlockNumber = 0;

        iBlockNumber = ( userDataSize + blockSize - 1 ) / blockSize;

        if( blockNumber < iBlockNumber )
        {
            BasicChip.logger.logf( "BasicTag.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n", iBlockNumber );
            blockNumber = iBlockNumber;
        }
        else if ( blockNumber > iBlockNumber )
        {
            BasicChip.logger.logf( "BasicTag.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n", iBlockNumber );
            blockNumber = iBlockNumber;
        }
        else if( blockNumber == -1 )
        {
            BasicChip.logger.log( "BasicTag.readUserData m_iBlockNumber == -1\n" );
            blockNumber = iBlockNumber;
        }
        else
        {
            BasicChip.logger.logf( "BasicTag.readUserData m_iBlockNumber = %d\n", blockNumber );
        }
        BasicChip.logger.logf( "BasicTag.readUserData from %d size %d\n", startBlock, userDataSize );
        BasicChip.logger.logf( "BasicTag.readUserData to block %d\n", blockNumber );
        this.clearReadBuffer();
        if( startBlock > this.startBlock )
        {
            this.startBlock = startBlock;
        }
    }

    /** Enables or disables the debug flag. */
    public void setDebugMode( boolean enable )
    {
        debugMode = enable;
    }

    /** Used to reset the user data so that all the starting conditions are reset back to their defaults. */
    public void resetUserDataParameters() {
    }

    /** called when the write is done. */
    public void onWriteComplete()
    {

    }

    /** used to define the write user data parameters. */
    public void writeUserData( int blockSize, String userDataToWrite )
    {
        BasicChip.logger.log( "BasicTag.writeUserData\n" );
        if( blockSize > this.blockStep )
        {
            this.blockStep = blockSize;
        }
        userData = userDataToWrite.getBytes();
    }

    /** used to reset the user data block size so that a new read operation can be handled. */
    public void resetBlockNumber()
    {
        blockNumber = -1;
    }

    /** pad a byte array to ensure that it is a multiple of the block size. */
    protected byte[] padToBlockSize( byte[] userData )
    {
        ByteArrayBuilder bufferPadded = new ByteArrayBuilder( 0 );
        int iRemainder = 0;
        bufferPadded.appendBytes( userData, 0, userData.length );
        if( ( userData.length % this.blockSize ) != 0 )
        {
            iRemainder = ( this.blockSize - userData.length % this.blockSize );
            for( int count = 0; count < iRemainder; count++ )
            {
                bufferPadded.append( 0 );
            }
            BasicChip.logger.logf( "Added %d zero bytes to end of write data\n", iRemainder );
        }
        return bufferPadded.toByteArray();
    }

    /** used to handle data received from the reader; resets the block number once a complete NDEF message is buffered. */
    public void onDataReceived( int id, byte[] data )
    {
        buffer.appendBytes(data, 0, data.length );
        byte[] tempArray = buffer.toByteArray().clone();

        if( ( host.getTagType() != 0 ) && ( host.getTagType() != 9 ) )
        {
            if( ndefRead )
            {
                if( isNdefStartAndEndFound( tempArray ) )
                {
                    if( isNdefDataFull( tempArray ) )
                    {
                        resetBlockNumber();
                    }
                }
            }
        }
    }

    /** Clear the buffer so that new data can be added. */
    public void clearReadBuffer()
    {
        buffer.clear();
    }

    /** This method can be implemented to process data returned from the tag to filter it. */
    public byte[] processResponse( byte[] response )
    {
        return response;
    }

    /** return the block size for this tag. */
    public int getBlockSize() {
        return blockSize;
    }

    /** Stores the formatted form of the given bytes. */
    public void setHexString( byte[] data )
    {
        hexString = toHex( data, -1 );
        Log.d("", "" + hexString);
    }

    /** return the data read from the tag as a string. */
    public String getHexString() {
        Log.d("", "" + hexString);
        return hexString;
    }

    /** return the raw bytes read from the tag. */
    public byte[] getRawData() {
        return rawData;
    }

    /** Return the number of the next user data block to read. */
    public int getNextUserMemoryBlock( int curBlock )
    {
        BasicChip.logger.logf("BasicTag.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d, block number %d\n", curBlock, lastReadBlock, blockNumber);
        if (lastReadBlock > 0 && ( curBlock + 1 ) >= lastReadBlock )
        {
            return -1;
        }
        if( ( curBlock + 1 ) >= blockNumber )
        {
            return -1;
        }
        return(curBlock + 1);
    }

    /** Same as getNextUserMemoryBlock. */
    public int getNextBlock( int curBlock ) {
        return getNextUserMemoryBlock(curBlock);

    }

    /** Returns the first user data block number. */
    public int getFirstBlockNumber() {
        return 1;
    }

    /** return the number of blocks on the tag. */
    public int getBlockCount() {
        return blockCount;
    }

    /** Return the data read from the reader as a string */
    public String getBufferHex() {
        return toHex( this.buffer.toByteArray(), -1 );
    }

    /** Return the data read from the reader as a byte array. */
    public byte [] getBuffer() {
        return( this.buffer.toByteArray() );
    }

    /** Return the user data start block offset. */
    public int getStartBlock() {
        return startBlock;
    }

    /** Check if the tag supports multiple block read operations. */
    public boolean supportsMultiBlockRead() {
        return false;
    }

    /** Return the block increment value. */
    public int getBlockStep() {
        return blockStep;
    }

    /**  Return the user data to write to the tag. */
    public byte[] getUserData() {
        return userData;
    }

    /** Check if the user data ( buffer ) contains a complete NDEF message. */
    public boolean isNdefDataFull( byte[] tempArray ) {
        int dataLength = 0;
        int headerLength = 0;
        int indexOfStartByte = BasicTag.findStartByteIndex( tempArray );
        if( indexOfStartByte + 1 >= tempArray.length )
        {
            return false;
        }

        dataLength = tempArray[indexOfStartByte + 1] & 0xFF;
        if( dataLength == 0xFF )
        {
            if( indexOfStartByte + 3 >= tempArray.length )
            {
                return false;
            }
            dataLength = ( ( tempArray[indexOfStartByte + 2] & 0xFF ) << 8 );
            dataLength |= ( tempArray[indexOfStartByte + 3] & 0xFF );
            headerLength = 4;
        }
        else
        {
            headerLength = 2;
        }
        BasicChip.logger.logf( "isNDEFDataFull NDEF msg size sholud be %d\n", dataLength );
        return( tempArray.length >= ( indexOfStartByte + dataLength + headerLength ) );
    }

    /** Check if both the NDEF start (0x03) and terminator (0xFE) bytes are present. */
    public boolean isNdefStartAndEndFound( byte[] tempArray ) {
        boolean startByteFound = false;
        boolean endByteFound = false;
        for( int i = 0; i < tempArray.length; i++ )
        {
            if( tempArray[i] == (byte)0x03 )
            {
                BasicChip.logger.log( "BasicTag isNDEFDataStartAndEndBytesFound found START [03] byte!\n" );
                startByteFound = true;
            }
            else if( tempArray[i] == (byte)0xFE )
            {
                BasicChip.logger.log( "BasicTag isNDEFDataStartAndEndBytesFound found END [FE] byte!\n" );
                endByteFound = true;
            }
        }
        return( startByteFound && endByteFound );
    }

    /** Formats the bytes of an array into a string; a size of -1 means the whole array. */
    protected static String toHex( byte[] bytes, int size )
    {
        String retValue = new String("");
        if( bytes == null )
        {
            return( retValue );
        }
        int byteCount = bytes.length;
        if( size == -1 )
        {
            size = byteCount;
        }
        for( int count = 0; count < size; count++ )
        {
            retValue += String.format( "%02X", bytes[count] );
        }
        return( retValue );
    }

    /** Used to reverse the order of bytes in a byte array. */
    public final static byte[] reverseBytes( byte[] inputBytes )
    {
        byte[] returnBytes = new byte[inputBytes.length];

        BasicChip.logger.log( "change byte order\n" );
        for( int count = inputBytes.length - 1; count >= 0; count-- )
        {
            returnBytes[(inputBytes.length - count) -1] = inputBytes[count];
        }
        return returnBytes;
    }

    public final static byte[] ALL_FF = new byte[]{	(byte)0xFF, (byte)0xFF, (byte)0xFF,
                (byte)0xFF, (byte)0xFF, (byte)0xFF };

    public final static byte[] A0_SEQUENCE = new byte[]{	(byte)0xA0, (byte)0xA1, (byte)0xA2,
                (byte)0xA3, (byte)0xA4, (byte)0xA5 };

    public final static byte[] EMPTY_BYTES = new byte[]{};


    public static byte[][] KNOWN_PATTERNS =
            {
                    ALL_FF, A0_SEQUENCE, EMPTY_BYTES
            };

    public static BasicTag createFromAtr( TagHost host, byte[] atr )
    {
        BasicTag tag = null;

        int atrByte12 = 0;

        if( atr == null )
        {
            BasicChip.logger.log( "Unable to get ATR of tag\n" );
            return null;
        }

        switch ( atr.length )
        {
            case 5:
                BasicChip.logger.log("createTag ATR length is 5\n");
                if( Arrays.equals( BasicTag.EMPTY_BYTES, atr ) )
                {
                    BasicChip.logger.log("createTag ATR length is 5 and it's SIO Card \n");
                    tag = new TagType9( host );
                }
                else
                {
                    BasicChip.logger.log("createTag ATR length is 5 and but it doesn't SIO Card \n");
                    tag = new BasicTag(host);
                    BasicChip.logger.log("Undefined ATR card detected\n");
                    BasicChip.logger.dumpBytes(atr);
                }
                break;
            case 6:
                BasicChip.logger.log("createTag ATR length is 6\n");
                if( Arrays.equals( BasicTag.EMPTY_BYTES, atr ) )
                {
                    BasicChip.logger.log("createTag ATR length is 6 and it's NXPDesFire \n");
                    tag = new DesfireTag( host );
                }
                else
                {
                    BasicChip.logger.log("createTag ATR length is 6 and but it doesn't NXPDesFire \n");
                    tag = new BasicTag(host);
                    BasicChip.logger.log("Undefined ATR card detected\n");
                    BasicChip.logger.dumpBytes(atr);
                }

                break;
            case 12:
            BasicChip.logger.log("createTag Mifare 2K S\n");
            if( Arrays.equals( BasicTag.EMPTY_BYTES, atr ) )
            {
                BasicChip.logger.log("createTag ATR length is 12 and it's Mifare2K_S \n");
                tag = new MifareProTag( host );
            }
            else
            {
                BasicChip.logger.log("createTag ATR length is 12 and but it doesn't Mifare2K_S \n");
                tag = new BasicTag(host);
                BasicChip.logger.log("Undefined ATR card detected\n");
                BasicChip.logger.dumpBytes(atr);
            }

            break;
            case 20:
                atrByte12 = atr[ 12 ] & 0xFF;
                switch ( atrByte12 )
                {
                    case 64:
                        tag = new TagType6(host);
                        break;
                    case 10:
                        tag = new TagType5(host);
                        BasicChip.logger.log("iClass H10301 card detected.\n");
                        break;
                    case 3:
                    {
                        int subtype = atr[ 14 ] & 0xFF;
                        if( subtype == 1 )
                        {
                            tag = new MifareClassicTag( host );
                            BasicChip.logger.log( "Mifare Classic 1K card detected.\n" );
                        }
                        else if( subtype == 2 )
                        {
                            tag = new MifareClassic4kTag( host );
                            BasicChip.logger.log( "Mifare Classic 4K card detected.\n" );
                        }
                        else if( subtype == 3 )
                        {
                            tag = new MifareUltralightTag( host );
                            BasicChip.logger.log( "Mifare Ultralight card detected.\n" );
                        }
                        else if( subtype == 0x3A )
                        {
                            tag = new MifarePlusTag( host );
                            BasicChip.logger.log( "Mifare UltralightC card detected.\n" );
                        }
                        else
                        {
                            tag = new BasicTag(host);
                            BasicChip.logger.log("Undefined ATR card detected\n");
                            BasicChip.logger.dumpBytes(atr);
                        }
                        break;
                    }
                    case 0x0B:
                        tag = new Iso15693Tag( host );
                        BasicChip.logger.log("15693 card detected.\n");
                        break;
                    default:
                        tag = new BasicTag(host);
                        BasicChip.logger.logf("Undefined card type detected: %02X\n", atrByte12 );
                }
                break;
            default:
                BasicChip.logger.log( "" );
                BasicChip.logger.dumpBytes(atr);
                tag = new BasicTag(host);
                BasicChip.logger.log("Undefined ATR card detected\n");
                break;
        }
        return tag;
    }

    static int findStartByteIndex( byte[] tempArray ) {
        int foundStartByteIndex = -1;

        for( int count = 0; count < tempArray.length; count++ )
        {
            if( tempArray[count] == (byte)0x03 )
            {
                foundStartByteIndex = count;
                BasicChip.logger.logf( "NDEFMessageTVLParser foundStartByteIndex %d\n", foundStartByteIndex );
                break;
            }
        }
        return foundStartByteIndex;
    }

    public static int indexOfSequence( byte[] data, byte[] pattern )
    {
        int j = 0;

        for( int i = 0; i < data.length - pattern.length + 1; i++ )
        {
            for( j = 0; j < pattern.length; j++ )
            {
                if( data[i + j] != pattern[j] )
                {
                    break;
                }
            }
            if( j == pattern.length )
            {
                return i;
            }
        }
        return -1;
    }
}
