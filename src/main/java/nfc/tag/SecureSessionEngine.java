/*
 * Runs a two-step mutual authentication, then encrypts, MACs and checks messages for the session
 * it sets up, with all cipher work done by AesCrypt. getAuthentication1Command clears old state
 * and sends a fresh 8-byte random. parseAuthentication1Response stores rndB, readerRandom and the
 * reader cryptogram. getAuthentication2Command derives the SCBK and the S-ENC, S-MAC1 and S-MAC2
 * keys and sends a client cryptogram with its C-MAC, and parseAuthentication2Response checks the
 * R-MAC. Afterwards wrapMessage and unwrapMessage each chain from the other's last MAC, so they
 * must be called in the order messages are exchanged.
 */
package nfc.tag;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Arrays;

public class SecureSessionEngine {

	/**
	 * Single shared instance, created by the first getInstance call and returned to every later
	 * caller.
	 */
	private static SecureSessionEngine sseInstance = null;

    /**
     * Application context taken from whichever context first created the instance.
     */
    private Context appContext;

	/**
	 * IV for the C-MAC computed in authentication step 2.
	 */
	public static final byte[] zeroBlock = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00 };
	/**
	 * Fixed plaintext bodies that getTerminationCommand and getPacsCommand encrypt and MAC before
	 * framing.
	 */
	public static final byte[] terminationCommandData = new byte[] { (byte) 0xFF, 0x70, 0x07, 0x6B, 0x04, (byte) 0xA1, 0x02, (byte) 0xA2, 0x00 };
	public static final byte[] pacsCommandData = new byte[] { (byte) 0xFF, 0x70, 0x07, 0x6B, 0x15, (byte) 0xA0, 0x13, (byte) 0xA1, 0x11,
			(byte) 0x80, 0x01, 0x04, (byte) 0x84, 0x0C, 0x2B, 0x06, 0x01, 0x04, 0x01, (byte) 0x81, (byte) 0xE4, 0x38,
			0x01, 0x01, 0x02, 0x04, 0x00 };

    /**
     * Fills bytes 4 to 15 of each session-key derivation input.
     */
    private static final byte[] zeroPadding = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    // Placeholder for the base key from which the SCBK is derived.
    private static final byte[] masterKey = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * These two-byte prefixes make the S-MAC1, S-MAC2 and S-ENC derivation inputs differ even
     * though the diversifier and padding are the same for all three.
     */
    private static final byte[] macPrefix1 = new byte[] { 0x01, 0x01 };
    private static final byte[] macPrefix2 = new byte[] { 0x01, 0x02 };
    private static final byte[] encPrefix = new byte[] { 0x01, (byte) 0x82 };

    /**
     * Session state: the keys from step 2, the randoms and cryptograms from both steps, and
     * cMac/rMac, the last MAC sent and the last one received. Each new wrap or unwrap chains from
     * cMac/rMac, and clearSessionData nulls all of it.
     */
    private byte[] sScbkKey;
    private byte[] sEncKey;
    private byte[] sMac1Key;
    private byte[] sMac2Key;
    private byte[] rndA;
    private byte[] rndB;
    private byte[] readerRandom;
    private byte[] clientCryptogram;
    private byte[] readerCryptogram;
    private byte[] cMac;
    private byte[] rMac;


	private SecureSessionEngine(Context context){
        appContext = context.getApplicationContext();
    }

    /**
     * Fresh 8-byte challenge from SecureRandom, kept as rndA for the client cryptogram.
     */
    private static byte[] generateRndA() {
        BasicChip.logger.debug("SecureSessionEngine. generateRND_A\n");
        final byte[] randomBytes = new byte[8];
        new SecureRandom().nextBytes(randomBytes);

        return randomBytes;
    }


	/**
	 * Only the first caller's context is used; later calls get the same object whatever context
	 * they pass.
	 */
	public static SecureSessionEngine getInstance(Context context) {
		if(sseInstance == null)
			sseInstance = new SecureSessionEngine(context);
		return sseInstance;
	}

    // Appends 0x80 and then zeros up to the next 16-byte boundary.
    public static byte[] pad(byte[] message) {
        ByteArrayBuilder builder = new ByteArrayBuilder(0);
        builder.append(message, 0, message.length);
        builder.appendByte(128);
        // Example: a 5-byte message becomes 6 bytes with the marker, and 10 zeros bring it to 16.
        // A 16-byte message becomes 17 and is padded to 32, so full blocks gain a whole padding
        // block. An empty message gives one 16-byte block.
        if (builder.length() % 16 != 0) {
            int i = 16 - builder.length() % 16;
            for (int j = 0; j < i; j++) {
                builder.appendByte(0);
            }
        }
        return builder.toByteArray();
    }

    public static byte[] computeMac(byte[] mac1Key, byte[] mac2Key, byte[] iv, byte[] data) {
        BasicChip.logger.debug("SecureSessionEngine. getMAC\n");
        byte[] mac;
        BasicChip.logger.debugHex(data);
        // Empty or unaligned data is padded. Aligned data is MACed as is, so a 16-byte cryptogram
        // is not padded.
        if ((data.length == 0) || (data.length % 16 != 0))
            data = pad(data);
        // Example: 48 bytes take two loop passes, each output becoming the next IV, and the third
        // block then goes through mac2Key. A single 16-byte block skips the loop and goes straight
        // to the mac2Key step below.
        if (data.length > 16) {
            // All blocks but the last are chained with the first MAC key, the last one with the second
            do {
                iv = AesCrypt.encrypt(mac1Key, iv, Arrays.copyOfRange(data, 0, 16));
                data = Arrays.copyOfRange(data, 16, data.length);
            }
            while (data.length > 16);
            return AesCrypt.encrypt(mac2Key, iv, data);
        }
        mac = AesCrypt.encrypt(mac2Key, iv, data);
        BasicChip.logger.debug("SecureSessionEngine. getMAC MAC=\n");
        BasicChip.logger.debugHex(mac);
        return mac;
    }

    /**
     * Called at the start of each authentication so no key, random or MAC from an earlier session
     * carries over.
     */
    public void clearSessionData(){
        BasicChip.logger.debug("SecureSessionEngine. clearSessionData\n");
        cMac = null;
        rMac = null;
        sEncKey = null;
        sScbkKey = null;
        sMac1Key = null;
        sMac2Key = null;
        rndA = null;
        rndB = null;
        readerRandom = null;
        readerCryptogram = null;
        clientCryptogram = null;
    }

    /**
     * Input is readerRnd in bytes 0-7 followed by hostRandom in bytes 8-15, encrypted under the
     * given key. Each array must fit its 8-byte slot, or arraycopy throws.
     */
    public byte[] generateClientCryptogram(byte[] encKey, byte[] hostRandom, byte[] readerRnd) {
        BasicChip.logger.debug("SecureSessionEngine. generatesClientCryptogram\n");
        byte[] input = new byte[16];
        System.arraycopy(readerRnd, 0, input, 0, readerRnd.length);
        System.arraycopy(hostRandom, 0, input, 8, hostRandom.length);
        return AesCrypt.encrypt(encKey, AesCrypt.zeroBlock, input);
    }

    /**
     * The SCBK is the 16-byte diversifier encrypted under the base key, with AesCrypt.zeroBlock as
     * IV.
     */
    public byte[] generateScbkKey(byte[] diversifier, byte[] baseKey) {
        BasicChip.logger.debug("SecureSessionEngine.generates_SCBK_Key \n");
        return AesCrypt.encrypt(baseKey, AesCrypt.zeroBlock, diversifier);
    }

    /**
     * Derivation input is the 2-byte prefix, the first two diversifier bytes, then 12 padding
     * bytes, encrypted under the SCBK. The two MAC-key methods below differ only in the prefix.
     */
    public byte[] generateSEncKey(byte[] diversifier, byte[] scbkKey) {
        BasicChip.logger.debug("SecureSessionEngine.generates_S_ENC_Key \n");
        byte[] input = new byte[16];
        System.arraycopy(encPrefix, 0, input, 0, 2);
        System.arraycopy(diversifier, 0, input, 2, 2);
        System.arraycopy(zeroPadding, 0, input, 4, 12);
        return AesCrypt.encrypt(scbkKey, AesCrypt.zeroBlock, input);
    }

    public byte[] generateSMac1Key(byte[] diversifier, byte[] scbkKey) {
        byte[] input = new byte[16];
        BasicChip.logger.debug("SecureSessionEngine. generates_S_MAC1_Key\n");
        System.arraycopy(macPrefix1, 0, input, 0, 2);
        System.arraycopy(diversifier, 0, input, 2, 2);
        System.arraycopy(zeroPadding, 0, input, 4, 12);
        return AesCrypt.encrypt(scbkKey, AesCrypt.zeroBlock, input);
    }

    public byte[] generateSMac2Key(byte[] diversifier, byte[] scbkKey) {
        byte[] input = new byte[16];
        BasicChip.logger.debug("SecureSessionEngine. generates_S_MAC2_Key\n");
        System.arraycopy(macPrefix2, 0, input, 0, 2);
        System.arraycopy(diversifier, 0, input, 2, 2);
        System.arraycopy(zeroPadding, 0, input, 4, 12);
        return AesCrypt.encrypt(scbkKey, AesCrypt.zeroBlock, input);
    }

	/**
	 * Clearing first means each call restarts the handshake from scratch; rndA must survive until
	 * step 2 builds the client cryptogram.
	 */
	public byte[] getAuthentication1Command() {
        clearSessionData();
        rndA = generateRndA();
        byte[] command = ApduFormatter.buildAuthentication1Command((byte) -128, rndA);
        BasicChip.logger.debug("SecureSessionEngine. getAuthentication1Command cmd = \n");
        BasicChip.logger.debugHex(command);
        return command;
	}

    public byte[] getAuthentication2Command() {
        // Returns null unless step 1's response was parsed, that is, unless readerRandom is set
        // and rndB holds exactly 8 bytes.
        if ((readerRandom == null) || (rndB == null) || (rndB.length != 8)) {
            BasicChip.logger.debug("SecureSessionEngine. getAuthentication2Command RND_B or mUID IS NULL!!!\n");
            return null;
        }
        // The diversifier for all three session keys is the first two bytes of the reader random.
        byte[] diversifier = Arrays.copyOfRange(readerRandom, 0, 2);
        byte[] invertedRndB = new byte[8];
        for (int i = 0; i < 8; i++)
            invertedRndB[i] = ((byte) (~rndB[i]));
        // SCBK input is rndB followed by its bitwise complement, so a first byte 0x12 pairs with
        // 0xED at offset 8.
        byte[] scbkInput = new byte[16];

        System.arraycopy(rndB, 0, scbkInput, 0, rndB.length);

        System.arraycopy(invertedRndB, 0, scbkInput, 8, 8);
        sScbkKey = generateScbkKey(scbkInput, masterKey);
        BasicChip.logger.debug("SecureSessionEngine. getAuthentication2Command mSCBK = \n");
        BasicChip.logger.debugHex(sScbkKey);
        sEncKey = generateSEncKey(diversifier, sScbkKey);
        BasicChip.logger.debug("SecureSessionEngine. getAuthentication2Command mS_ENC = \n");
        BasicChip.logger.debugHex(sEncKey);
        sMac1Key = generateSMac1Key(diversifier, sScbkKey);
        BasicChip.logger.debug("SecureSessionEngine. getAuthentication2Command mS_MAC1 = \n");
        BasicChip.logger.debugHex(sMac1Key);
        sMac2Key = generateSMac2Key(diversifier, sScbkKey);
        BasicChip.logger.debug("SecureSessionEngine. getAuthentication2Command mS_MAC2 = \n");
        BasicChip.logger.debugHex(sMac2Key);
        // Argument order matters: rndA lands in bytes 8-15 of the cryptogram input and
        // readerRandom in bytes 0-7.
        clientCryptogram = generateClientCryptogram(sEncKey, rndA, readerRandom);
        BasicChip.logger.debug("SecureSessionEngine. getAuthentication2Command mClientCryptogram = \n");
        BasicChip.logger.debugHex(clientCryptogram);
        // The C-MAC is kept in cMac because it is the chaining value for checking the R-MAC in
        // step 2's response.
        cMac = computeMac(sMac1Key, sMac2Key, zeroBlock, clientCryptogram);
        BasicChip.logger.debug("SecureSessionEngine. getAuthentication2Command C_MAC = \n");
        BasicChip.logger.debugHex(cMac);
        return ApduFormatter.buildAuthentication2Command(clientCryptogram, cMac);
    }

    public byte[] getPacsCommand() {
        byte[] command;
        BasicChip.logger.debug("SecureSessionEngine. getPACSCommand\n");
        // wrapMessage replaces cMac, and the reply is checked against that cMac, so
        // parseGetPacsResponse must run before any other wrap.
        command = ApduFormatter.buildPacsCommand(wrapMessage(pacsCommandData));
        BasicChip.logger.debug("SecureSessionEngine. getPACSCommand pacs cmd = \n");
        BasicChip.logger.debugHex(command);
        return command;
    }

    public byte[] getTerminationCommand() {
        BasicChip.logger.debug("SecureSessionEngine. getTerminationSecureChannelCommand\n");
        byte[] wrapped = wrapMessage(terminationCommandData);
        return ApduFormatter.buildTerminationCommand(wrapped);
    }

    /**
     * A 36-byte response holds rndB at bytes 2-9, the reader random at 10-17 and the reader
     * cryptogram at 18-33. Bytes 0-1 and 34-35 are not read, and any other length leaves the state
     * unchanged.
     */
    public boolean parseAuthentication1Response(byte[] response) {
        if (response.length == 36) {
            rndB = Arrays.copyOfRange(response, 2, 10);
            readerRandom = Arrays.copyOfRange(response, 10, 18);
            readerCryptogram = Arrays.copyOfRange(response, 18, 34);
            BasicChip.logger.debug("SecureSessionEngine. parseAuthentication1CommandResponse OK mReaderCryptogram = \n");
            BasicChip.logger.debugHex(readerCryptogram);
            return true;
        }
        BasicChip.logger.debug("SecureSessionEngine. parseAuthentication2CommandResponse LENGTH NOT CORRECT (should be 36 bytes)\n");
        return false;
    }

    public boolean parseAuthentication2Response(byte[] response) {
        BasicChip.logger.debug("SecureSessionEngine. parseAuthentication2CommandResponse\n");
        // A 20-byte response carries the R-MAC at bytes 2-17. The expected value is the MAC of one
        // padding block (0x80 then zeros) chained from the C-MAC, so it matches only when both
        // sides derived the same MAC keys.
        if (response.length == 20) {
            rMac = Arrays.copyOfRange(response, 2, 18);
            BasicChip.logger.debug("SecureSessionEngine. parseAuthentication2CommandResponse OK R_MAC = \n");
            byte[] expectedMac = computeMac(sMac1Key, sMac2Key, cMac, new byte[] { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
            if (Arrays.equals(rMac, expectedMac)) {
                BasicChip.logger.debug("SecureSessionEngine. parseAuthentication2CommandResponse Calculated R-MAC and received R-MAC are equals SECURE CHANNEL is ACTIVE!!!####################################\n");
                return true;
            }
            return false;
        }
        BasicChip.logger.debug("SecureSessionEngine. parseAuthentication2CommandResponse LENGTH NOT CORRECT (should be 20 bytes)\n");
        return false;
    }

    public byte[] parseGetPacsResponse(byte[] response) {
        BasicChip.logger.debug("SecureSessionEngine. parseGetPacsCommandResponse\n");
        BasicChip.logger.debugHex(response);
        // Two bytes are dropped at each end before unwrapping. This copy sits outside the try
        // block, so a response under 4 bytes throws to the caller.
        byte[] wrappedData = Arrays.copyOfRange(response, 2, response.length - 2);
        try {
            byte[] pacsData = unwrapMessage(wrappedData);
            BasicChip.logger.debug("SecureSessionEngine. parseGetPacsCommandResponse packsDataWithFrame =\n");
            BasicChip.logger.debugHex(pacsData);
            // A 2-byte plaintext is treated as an empty reply and mapped to null. Any exception in
            // the try, including a null from unwrapMessage on a misaligned length, also ends in
            // null.
            if (pacsData.length == 2) {
                BasicChip.logger.debug("PACS is empty, ignore it\n");
                return null;
            }
            return pacsData;
        }catch (Exception e){
            BasicChip.logger.debugFormat("SecureSessionEngine. parseGetPacsCommandResponse Exception %s\n", e.getMessage());
            return null;
        }
    }

    public byte[] unwrapMessage(byte[] message) throws Exception {
        BasicChip.logger.debug("SecureSessionEngine. unwrapMessage\n");
        BasicChip.logger.debugHex(message);
        // The message must be whole 16-byte blocks, at least one, and its last block is the MAC.
        if ((message.length % 16 != 0) || (message.length < 16))
            return null;
        // An incoming MAC chains from cMac, the MAC of the message last wrapped.
        byte[] macIv = cMac;
        byte[] messageWithoutMac = Arrays.copyOfRange(message, 0, message.length - 16);
        byte[] macInMsg = Arrays.copyOfRange(message, message.length - 16, message.length);
        BasicChip.logger.debug("SecureSessionEngine.unwrapMessage macInMsg\n");
        BasicChip.logger.debugHex(macInMsg);
        byte[] calculatedMac = computeMac(sMac1Key, sMac2Key, macIv, messageWithoutMac);
        BasicChip.logger.debug("SecureSessionEngine.unwrapMessage calculatedMac\n");
        BasicChip.logger.debugHex(calculatedMac);
        if (!Arrays.equals(macInMsg, calculatedMac)) {
            BasicChip.logger.debug("SecureSessionEngine.unwrapMessage MAC NOT EQUALS EXIT ######################\n");
            throw new Exception("Invalid MAC - received = " + Arrays.toString(macInMsg) + " - expected = " + Arrays.toString(calculatedMac));
        }
        int j;
        byte[] decryptedMessageWithoutPadding;
        // A 16-byte message is only a MAC and yields an empty payload. Longer ones are decrypted
        // whole, MAC block included, and the last 16 decrypted bytes are then dropped.
        if (message.length > 16) {
            byte[] lastMac = cMac;
            byte[] iv = new byte[16];

            // The IV is the bitwise complement of the last C-MAC
            for (int i = 0; i < 16; i++)
                iv[i] = ((byte) (~lastMac[i]));
            byte[] decryptedMessage = AesCrypt.decrypt(sEncKey, iv, message);
            j = decryptedMessage.length - 16;
            byte[] decryptedMessageWithoutMac = Arrays.copyOfRange(decryptedMessage, 0, j);
            BasicChip.logger.debug("SecureSessionEngine.unwrapMessage decryptedMessageWithoutMac =\n");
            BasicChip.logger.debugHex(decryptedMessageWithoutMac);
            // Steps back over trailing zeros to the 0x80 marker added by pad. For example, a
            // payload ending 41 80 00 00 stops at the 80 and keeps everything before it.
            j = decryptedMessageWithoutMac.length - 1;
            byte b;
            for (b = decryptedMessageWithoutMac[j]; b == 0; b = decryptedMessageWithoutMac[j]) {
                j--;
            }
            if (b == -128) {
                decryptedMessageWithoutPadding = Arrays.copyOfRange(decryptedMessageWithoutMac, 0, j);
            }else{
                BasicChip.logger.debug("SecureSessionEngine.unwrapMessage Invalid padding!\n");
                throw new Exception("Invalid padding!");
            }
        }else {
            decryptedMessageWithoutPadding = new byte[0];
        }
        BasicChip.logger.debug("SecureSessionEngine.unwrapMessage decryptedMessageWithoutPadding = \n");
        BasicChip.logger.debugHex(decryptedMessageWithoutPadding);
        // rMac becomes this message's MAC, so the next wrapMessage takes its IV and MAC chain from
        // it.
        rMac = calculatedMac;
        return decryptedMessageWithoutPadding;
    }

    /**
     * Chains from rMac, the last MAC received or checked.
     */
    public byte[] wrapMessage(byte[] message) {
        return wrapMessageWithKeys(message, sEncKey, rMac, sMac1Key, sMac2Key);
    }

    public byte[] wrapMessageWithKeys(byte[] message, byte[] encKey, byte[] macIv, byte[] mac1Key, byte[] mac2Key) {
        // Padding always adds the marker byte, so the ciphertext is never empty.
        byte[] paddedMessage = pad(message);
        // The encryption IV is the bitwise complement of the last MAC
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++)
            iv[i] = ((byte) (~macIv[i]));
        byte[] encrypted = AesCrypt.encrypt(encKey, iv, paddedMessage);
        // The MAC covers the ciphertext and chains from the same macIv. The output is ciphertext
        // plus MAC, so the 9-byte termination body gives 32 bytes.
        cMac = computeMac(mac1Key, mac2Key, macIv, encrypted);
        final ByteArrayBuilder builder = new ByteArrayBuilder(0);
        builder.append(encrypted, 0, encrypted.length);
        builder.append(cMac, 0, cMac.length);
        BasicChip.logger.debug("SecureSessionEngine. wrapMessage wrapped msg = \n");
        BasicChip.logger.debugHex(builder.toByteArray());
        return builder.toByteArray();
    }
}
