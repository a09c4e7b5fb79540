package nfc.tag;

import rs4.ContactlessConfig;

/**
 * The CK51x7 reader module: the BasicChip engine plus its reader commands (class FF, INS 70, the
 * "07 6B" reader configuration envelope): PACS reading, plain or through the secure channel of
 * SecureSessionEngine, and the contactless configuration (the credential types it reads).
 */
public class Ck51x7Chip extends BasicChip
{
    private static final int STEP_PACS = STEP_CHIP;
    private static final int STEP_AUTH1 = STEP_CHIP + 1;
    private static final int STEP_AUTH2 = STEP_CHIP + 2;
    private static final int STEP_SECURE_PACS = STEP_CHIP + 3;
    private static final int STEP_TERMINATE = STEP_CHIP + 4;
    private static final int STEP_CONFIG = STEP_CHIP + 5;

    /** Reads the contactless configuration (the reply ends with the two mask bytes before SW1 SW2). */
    static final byte[] readConfigCommand = { (byte)0xFF, 0x70, 0x07, 0x6B, 0x06, (byte)0xA1, 0x04, (byte)0xA0, 0x02, (byte)0x83, 0x00, 0x00 };

    private ContactlessConfig contactlessConfig;
    private SecureSessionEngine session;
    private byte[] pacs;
    private int pacsResult;

    public Ck51x7Chip( ChipCallback callback )
    {
        super( callback );
    }

    /** Job 104: sets the credential types the reader reads. */
    public void setContactlessConfig( ContactlessConfig config )
    {
        contactlessConfig = config;
        startJob( JOB_SETUP_CONTACTLESS_CONFIG );
        int mask = toMask( config );
        sendApdu( STEP_CONFIG, new byte[]{ (byte)0xFF, 0x70, 0x07, 0x6B, 0x08, (byte)0xA2, 0x06, (byte)0xA0, 0x04,
                (byte)0x83, 0x02, (byte)( mask >> 8 ), (byte)mask, 0x00 } );
    }

    /** Job 105: reads the reader's credential types back (ChipCallback.onResponse( ContactlessConfig )). */
    @Override
    public void reset()
    {
        startJob( JOB_READ_CONTACTLESS_CONFIG );
        sendApdu( STEP_CONFIG, readConfigCommand );
    }

    /** Job 106: reads the PACS of a prox (LF) card. */
    public void readPacs()
    {
        startPacs( JOB_READ_PACS );
    }

    /** Job 110: reads the PACS as the reader's keyboard wedge output gives it. */
    public void readPacsKeyboardWedge()
    {
        startPacs( JOB_READ_PACS_WEDGE );
    }

    /** Job 109: opens the secure channel, reads the PACS through it and closes it. */
    public void setupSecureChannel()
    {
        if( !startTagJob( JOB_READ_PACS_SECURE ) ) {
            return;
        }
        session = SecureSessionEngine.getInstance( callback.getContext() );
        pacs = null;
        sendApdu( STEP_AUTH1, session.getAuthentication1Command() );
    }

    private void startPacs( int jobType )
    {
        if( !startTagJob( jobType ) ) {
            return;
        }
        sendApdu( STEP_PACS, SecureSessionEngine.pacsCommandData );
    }

    @Override
    protected void onApduResponse( int sw, byte[] data, byte[] response )
    {
        switch( step ) {
            case STEP_PACS:
                if( sw != 0x9000 ) {
                    endOnError();
                } else if( data.length == 0 ) {
                    finishJob( RESULT_NO_DATA );
                } else {
                    finishJob( RESULT_OK );
                    callback.onData( response );
                }
                break;
            case STEP_AUTH1:
                if( sw != 0x9000 || !session.parseAuthentication1Response( response ) ) {
                    endOnError();
                    return;
                }
                byte[] auth2 = session.getAuthentication2Command();
                if( auth2 == null ) {
                    endOnError();
                    return;
                }
                sendApdu( STEP_AUTH2, auth2 );
                break;
            case STEP_AUTH2:
                if( sw != 0x9000 || !session.parseAuthentication2Response( response ) ) {
                    endOnError();
                    return;
                }
                sendApdu( STEP_SECURE_PACS, session.getPacsCommand() );
                break;
            case STEP_SECURE_PACS:
                pacs = sw == 0x9000 ? session.parseGetPacsResponse( response ) : null;
                pacsResult = sw != 0x9000 ? RESULT_FAILED : pacs == null ? RESULT_NO_DATA : RESULT_OK;
                sendApdu( STEP_TERMINATE, session.getTerminationCommand() );
                break;
            case STEP_TERMINATE:
                session.clearSessionData();
                finishJob( pacsResult );
                if( pacs != null ) {
                    callback.onData( pacs );
                }
                break;
            case STEP_CONFIG:
                onConfigResponse( sw, data );
                break;
            default:
                super.onApduResponse( sw, data, response );
                break;
        }
    }

    private void onConfigResponse( int sw, byte[] data )
    {
        if( sw != 0x9000 ) {
            endOnError();
            return;
        }
        if( job.getJobType() == JOB_SETUP_CONTACTLESS_CONFIG ) {
            finishJob( RESULT_OK );
            return;
        }
        if( data.length < 2 ) {
            finishJob( RESULT_NO_DATA );
            return;
        }
        int mask = ( data[ data.length - 2 ] & 0xFF ) << 8 | ( data[ data.length - 1 ] & 0xFF );
        contactlessConfig = fromMask( mask );
        finishJob( RESULT_OK );
        callback.onResponse( contactlessConfig );
    }

    /** One bit a credential type, in the order of the configuration screen. */
    static int toMask( ContactlessConfig config )
    {
        int mask = 0;
        mask |= config.isIso14443a() ? 0x001 : 0;
        mask |= config.isIso14443b() ? 0x002 : 0;
        mask |= config.isFelica() ? 0x004 : 0;
        mask |= config.isIclass14443b() ? 0x008 : 0;
        mask |= config.isIclass15693() ? 0x010 : 0;
        mask |= config.isIso15693() ? 0x020 : 0;
        mask |= config.isProx() ? 0x040 : 0;
        mask |= config.isBle() ? 0x080 : 0;
        mask |= config.isConfigCards() ? 0x100 : 0;
        return mask;
    }

    static ContactlessConfig fromMask( int mask )
    {
        ContactlessConfig config = new ContactlessConfig();
        config.setIso14443a( ( mask & 0x001 ) != 0 );
        config.setIso14443b( ( mask & 0x002 ) != 0 );
        config.setFelica( ( mask & 0x004 ) != 0 );
        config.setIclass14443b( ( mask & 0x008 ) != 0 );
        config.setIclass15693( ( mask & 0x010 ) != 0 );
        config.setIso15693( ( mask & 0x020 ) != 0 );
        config.setProx( ( mask & 0x040 ) != 0 );
        config.setBle( ( mask & 0x080 ) != 0 );
        config.setConfigCards( ( mask & 0x100 ) != 0 );
        return config;
    }
}
