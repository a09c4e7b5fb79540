package nfc.tag;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode without padding (the JDK's AES), as the secure session uses it: callers pad.
 */
public final class AesCrypt
{
    public static final byte[] zeroBlock = new byte[16];

    private AesCrypt() {
    }

    public static byte[] encrypt( byte[] key, byte[] iv, byte[] data ) {
        return run( Cipher.ENCRYPT_MODE, key, iv, data );
    }

    public static byte[] decrypt( byte[] key, byte[] iv, byte[] data ) {
        return run( Cipher.DECRYPT_MODE, key, iv, data );
    }

    private static byte[] run( int mode, byte[] key, byte[] iv, byte[] data ) {
        try {
            Cipher cipher = Cipher.getInstance( "AES/CBC/NoPadding" );
            cipher.init( mode, new SecretKeySpec( key, "AES" ), new IvParameterSpec( iv ) );
            return cipher.doFinal( data );
        } catch( java.security.GeneralSecurityException e ) {
            throw new IllegalStateException( e );
        }
    }
}
