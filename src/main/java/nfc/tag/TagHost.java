package nfc.tag;

public interface TagHost
{
    /** Receives a log message from the tag object. */
    void log( String message );

    /** Receives the progress of a read or write operation. */
    void onProgress( int progress, int finalProgress );

    /** Called when the current operation has completed. */
    void onComplete();

    /** get the current tag type. */
    int getTagType();

    /** Sets the current status. */
    void setStatus( int status );
}
