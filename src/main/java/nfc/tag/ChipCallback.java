package nfc.tag;

import android.content.Context;

import rs4.ContactlessConfig;

/**
 * What a chip engine (BasicChip) reports to the reader driver that owns it, and how it sends bytes
 * to the reader.
 */
public interface ChipCallback
{
    /** The driver's context (the secure session needs it). */
    Context getContext();

    /** A job has ended: jobId as in BasicChip.JOB_*, result 1 success, 0 failure, others per job. */
    void sendKeySlot( int jobId, int result );

    /** A card serial number (CSN) was read, as hex text. */
    void logDebug( String csn );

    /** A message for the user. */
    void logMessage( String message );

    /** A card entered the field. */
    void onAuthenticated();

    /** The card left the field. */
    void onDisconnected();

    /** A card was discovered; null when its ATR could not be read. */
    void onCommand( BasicTag tag );

    /** PACS data read from a card. */
    void onData( byte[] data );

    /** Bytes to send to the reader. */
    void onRawData( byte[] data );

    /** The contactless configuration read from the reader. */
    default void onResponse( ContactlessConfig config ) {
    }

    /** The engine has changed state. */
    default void onResponse( BasicChip chip ) {
    }
}
