package nfc.tag;

/**
 * Builds the secure-channel APDUs of the reader (class FF, INS 72): the two authentication steps,
 * with their data in a dynamic authentication template (7C), and the secure messages that carry a
 * wrapped (encrypted and MACed) reader command.
 */
public final class ApduFormatter
{
    private ApduFormatter() {
    }

    /** Authentication 1: the key reference and the 8-byte host challenge (rndA). */
    public static byte[] buildAuthentication1Command( byte keyReference, byte[] rndA ) {
        ByteArrayBuilder data = new ByteArrayBuilder( 0 );
        data.append( 0x7C );
        data.append( 3 + 2 + rndA.length );
        data.append( 0x81 );
        data.append( 1 );
        data.append( keyReference );
        data.append( 0x82 );
        data.append( rndA.length );
        data.append( rndA, 0, rndA.length );
        return apdu( 0x00, data.toByteArray() );
    }

    /** Authentication 2: the client cryptogram and its C-MAC. */
    public static byte[] buildAuthentication2Command( byte[] clientCryptogram, byte[] cMac ) {
        ByteArrayBuilder data = new ByteArrayBuilder( 0 );
        data.append( 0x7C );
        data.append( 2 + clientCryptogram.length + 2 + cMac.length );
        data.append( 0x83 );
        data.append( clientCryptogram.length );
        data.append( clientCryptogram, 0, clientCryptogram.length );
        data.append( 0x84 );
        data.append( cMac.length );
        data.append( cMac, 0, cMac.length );
        return apdu( 0x00, data.toByteArray() );
    }

    /** The wrapped get-PACS reader command. */
    public static byte[] buildPacsCommand( byte[] wrappedCommand ) {
        return apdu( 0x01, wrappedCommand );
    }

    /** The wrapped command that ends the secure channel. */
    public static byte[] buildTerminationCommand( byte[] wrappedCommand ) {
        return apdu( 0x01, wrappedCommand );
    }

    private static byte[] apdu( int p1, byte[] data ) {
        ByteArrayBuilder apdu = new ByteArrayBuilder( data.length + 6 );
        apdu.append( 0xFF );
        apdu.append( 0x72 );
        apdu.append( p1 );
        apdu.append( 0x00 );
        apdu.append( data.length );
        apdu.append( data, 0, data.length );
        apdu.append( 0x00 );
        return apdu.toByteArray();
    }
}
