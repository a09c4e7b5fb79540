package nfc.tag;

/**
 * The controls of a chip engine that its command queues and drivers use.
 */
public interface ChipControl
{
    /** Feeds the bytes received from the reader; returns what is left of them once a whole frame was
     * taken, or null while the frame is incomplete. */
    byte[] processResponse( byte[] data );

    /** Returns the frame to send for a command id (BasicChip.CMD_*). */
    byte[] buildCommand( int command );
}
