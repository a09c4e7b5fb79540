/*
 * Checks registration codes by recomputing the code an input should have and comparing it with the
 * supplied string, ignoring case. Most methods split a hex address into eight values with
 * parseHexBytes and hash them with the MD5 helper, seeded by a static four-int key. They then
 * reset the helper with the same key, hash the first digest again, and format chosen digest values
 * as hex after a fixed prefix. verifyWithTable instead hashes a 17-byte time string under a key
 * picked from keyTable, and verifyIdChampRs3 copies two address pairs without hashing. Each call
 * builds its own MD5 object, so only the static keys are shared.
 */
package app.registration;

import com.garrobex.genuine.utils.MD5;

public class ScanCodeVerifier {
    // MD5 seed keys (placeholder values)
    private static int[] keyScanfobI = new int[]{0, 0, 0, 0};
    /**
     * Shared by verifyScanfobHfOrNi and verifyScanfobUhf, which therefore produce the same digest
     * values for the same input.
     */
    private static int[] keyScanfobHf = new int[]{0, 0, 0, 0};
    /**
     * Read only by verifyVendorCode.
     */
    private static int[] keyVendor = new int[]{0, 0, 0, 0};
    /**
     * Read only by verifyChampDigest.
     */
    private static int[] keyChamp16 = new int[]{0, 0, 0, 0};
    private static int[] keyChampAlt = new int[]{0, 0, 0, 0};
    /**
     * Read only by verifyCs3070.
     */
    private static int[] keyCs3070 = new int[]{0, 0, 0, 0};
    /**
     * Fourteen four-int keys, indexed by the key argument of verifyWithTable, which accepts 0
     * through 13.
     */
    private static int[][] keyTable = new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};

    public static boolean verifyWithTable(int key, String timeStr, String md5Str) {
        // An out-of-range key returns false before either string is read; a null string inside the
        // range throws.
        if (key >= 0 && key < keyTable.length) {
            // drop up to two dot-separated prefixes from the expected digest
            int i = md5Str.indexOf(".");
            // Only a dot after the first character is stripped, so "A.B.C0FF" becomes "B.C0FF" and
            // then "C0FF", while ".C0FF" is left whole.
            if (i > 0) {
                md5Str = md5Str.substring(i + 1);
                int i2 = md5Str.indexOf(".");
                if (i2 > 0) {
                    md5Str = md5Str.substring(i2 + 1);
                }
            }
            MD5 md5 = new MD5(keyTable[key]);
            // getBytes uses the platform default charset, so a non-ASCII character can change the
            // byte count.
            byte[] timeBytes = timeStr.getBytes();
            int i3 = 0;
            // Exactly 17 bytes are required; the first byte is skipped below and the remaining 16
            // are hashed.
            if (timeBytes.length != 17) {
                return false;
            }
            // hash the 16 bytes after the first character
            short[] s = new short[16];
            for (int i4 = 1; i4 < 17; i4++) {
                s[i4 - 1] = (short) timeBytes[i4];
            }
            md5.update(s, 16);
            short[] firstDigest = md5.digest();
            md5.reset(keyTable[key]);
            // The second round rehashes all 16 values of the first digest under the same key.
            md5.update(firstDigest, 16);
            short[] digest = md5.digest();
            String str = "";
            // Each value becomes at least two uppercase hex digits, which gives 32 characters when
            // every value is below 256.
            while (i3 < 16) {
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                Object[] args = new Object[1];
                args[0] = Short.valueOf(digest[i3]);
                sb.append(String.format("%02X", args));
                str = sb.toString();
                i3++;
            }
            return str.equalsIgnoreCase(md5Str);
        }
        return false;
    }

    // splits a hex address into two-character parts; the last two parts are always "10"
    private static String[] parseHexBytes(String str) {
        // The array always has eight slots; unfilled slots stay null, and the callers'
        // Integer.parseInt(null, 16) then throws NumberFormatException.
        String[] parts = new String[8];
        // Colons are removed only from strings longer than six characters, so "AA:BB:CC:DD:EE:FF"
        // becomes "AABBCCDDEEFF" while "A:B" keeps its colon.
        if (str.length() > 6) {
            str = str.replaceAll(":", "");
        }
        // An odd trailing character is dropped. More than 16 hex digits overflow the array, and a
        // seventh or eighth pair is overwritten below.
        int length = str.length() / 2;
        for (int i = 0; i < length; i++) {
            parts[i] = String.format("%c%c", Character.valueOf(str.charAt(i * 2)), Character.valueOf(str.charAt((i * 2) + 1)));
        }
        // For example, "AABBCCDDEEFF" yields AA, BB, CC, DD, EE, FF, 10, 10.
        parts[6] = "10";
        parts[7] = "10";
        return parts;
    }

    public static boolean verifyCs3070(String serial, String expected) {
        MD5 md5 = new MD5(keyCs3070);
        String[] parts = parseHexBytes(serial);
        short[] s = new short[8];
        // Values stay unsigned, from 0 to 255, unlike the byte cast in verifyVendorCode.
        for (int i = 0; i < 8; i++) {
            s[i] = (short) Integer.parseInt(parts[i], 16);
        }
        md5.update(s, 8);
        short[] firstDigest = md5.digest();
        md5.reset(keyCs3070);
        // Only the first 8 digest values are fed back, not the 16 used by verifyWithTable.
        md5.update(firstDigest, 8);
        Object[] args = new Object[8];
        short[] digest = md5.digest();
        // A value of 0x12 prints as 0D. A value below 5 goes negative, so 3 becomes -2 and prints
        // as FFFE.
        digest[2] = (short) (digest[2] - 5);
        args[0] = digest[0];
        args[1] = digest[1];
        args[2] = digest[2];
        args[3] = digest[3];
        args[4] = digest[4];
        args[5] = digest[5];
        args[6] = digest[6];
        args[7] = digest[7];
        // The 15-character prefix plus 16 hex digits makes a 31-character code.
        return String.format("Scanfob-CS3070-%02X%02X%02X%02X%02X%02X%02X%02X", args).equalsIgnoreCase(expected);
    }

    public static boolean verifyChampDigest(String imei, String expected) {
        MD5 md5 = new MD5(keyChamp16);
        String[] parts = parseHexBytes(imei);
        // There are sixteen slots but only the eight parsed parts are written, so slots 8 to 15
        // stay zero.
        short[] s = new short[16];
        int i = 0;
        for (int i2 = 0; i2 < parts.length; i2++) {
            int value = Integer.parseInt(parts[i2], 16);
            // The byte cast makes values from 0x80 up negative, so "FF" is stored as -1 rather
            // than 255.
            s[i2] = (short) ((byte) value);
        }
        md5.update(s, 16);
        short[] firstDigest = md5.digest();
        md5.reset(keyChamp16);
        // The full 16-value first digest is fed back here, unlike in the eight-value methods.
        md5.update(firstDigest, 16);
        short[] digest = md5.digest();
        String str = "";
        while (i < 16) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            Object[] args = new Object[1];
            args[0] = Short.valueOf(digest[i]);
            sb.append(String.format("%02X", args));
            str = sb.toString();
            i++;
        }
        return str.equalsIgnoreCase(expected);
    }

    public static boolean verifyIdChampRs3(String imei, String expected) {
        String[] parts = parseHexBytes(imei);
        if (parts == null || parts.length <= 5) {
            return false;
        }
        // No hashing happens here: the fifth and sixth pairs are echoed, so "001122334455" must
        // match "idChampRS3-4455" in any letter case.
        return String.format("idChampRS3-%s%s", parts[4], parts[5]).equalsIgnoreCase(expected);
    }

    public static boolean verifyVendorCode(String uuid, String expected) {
        MD5 md5 = new MD5(keyVendor);
        String[] parts = parseHexBytes(uuid);
        short[] s = new short[8];
        for (int i = 0; i < 8; i++) {
            // The signed byte cast works as in verifyChampDigest.
            s[i] = (short) ((byte) Integer.parseInt(parts[i], 16));
        }
        md5.update(s, 8);
        short[] firstDigest = md5.digest();
        md5.reset(keyVendor);
        md5.update(firstDigest, 8);
        Object[] args = new Object[4];
        short[] digest = md5.digest();
        // Only digest values 4 to 7 are used, which gives "Restock-" followed by eight hex digits.
        args[0] = digest[4];
        args[1] = digest[5];
        args[2] = digest[6];
        args[3] = digest[7];
        return String.format("Restock-%02X%02X%02X%02X", args).equalsIgnoreCase(expected);
    }

    public static boolean verifyScanfobI(String code, String expected) {
        MD5 md5 = new MD5(keyScanfobI);
        String[] parts = parseHexBytes(code);
        short[] s = new short[8];
        for (int i = 0; i < 8; i++) {
            s[i] = (short) Integer.parseInt(parts[i], 16);
        }
        md5.update(s, 8);
        short[] firstDigest = md5.digest();
        md5.reset(keyScanfobI);
        md5.update(firstDigest, 8);
        Object[] args = new Object[5];
        short[] digest = md5.digest();
        // Digest values 3 to 7 give ten hex digits. verifyScanfob and verifyScanfobQ use the same
        // key and slice, so only the prefix tells these codes apart.
        args[0] = digest[3];
        args[1] = digest[4];
        args[2] = digest[5];
        args[3] = digest[6];
        args[4] = digest[7];
        return String.format("Scanfob-i%02X%02X%02X%02X%02X", args).equalsIgnoreCase(expected);
    }

    public static boolean verifyScanfobHfOrNi(String code, String expected) {
        MD5 md5 = new MD5(keyScanfobHf);
        String[] parts = parseHexBytes(code);
        short[] s = new short[8];
        for (int i = 0; i < 8; i++) {
            s[i] = (short) Integer.parseInt(parts[i], 16);
        }
        md5.update(s, 8);
        short[] firstDigest = md5.digest();
        md5.reset(keyScanfobHf);
        md5.update(firstDigest, 8);
        Object[] niArgs = new Object[5];
        Object[] hfArgs = new Object[5];
        short[] digest = md5.digest();
        hfArgs[0] = digest[3];
        hfArgs[1] = digest[4];
        hfArgs[2] = digest[5];
        hfArgs[3] = digest[6];
        hfArgs[4] = digest[7];
        // The same five values are formatted under both prefixes, so one input accepts either its
        // HF code or its Ni code.
        String hfCode = String.format("Scanfob-HF%02X%02X%02X%02X%02X", hfArgs);
        niArgs[0] = digest[3];
        niArgs[1] = digest[4];
        niArgs[2] = digest[5];
        niArgs[3] = digest[6];
        niArgs[4] = digest[7];
        String niCode = String.format("Scanfob-Ni%02X%02X%02X%02X%02X", niArgs);
        return hfCode.equalsIgnoreCase(expected) || niCode.equalsIgnoreCase(expected);
    }

    public static boolean verifyScanfob(String code, String expected) {
        MD5 md5 = new MD5(keyScanfobI);
        String[] parts = parseHexBytes(code);
        short[] s = new short[8];
        for (int i = 0; i < 8; i++) {
            s[i] = (short) Integer.parseInt(parts[i], 16);
        }
        md5.update(s, 8);
        short[] firstDigest = md5.digest();
        md5.reset(keyScanfobI);
        md5.update(firstDigest, 8);
        Object[] args = new Object[5];
        short[] digest = md5.digest();
        args[0] = digest[3];
        args[1] = digest[4];
        args[2] = digest[5];
        args[3] = digest[6];
        args[4] = digest[7];
        boolean matches = String.format("Scanfob-%02X%02X%02X%02X%02X", args).equalsIgnoreCase(expected);
        // Prefixes are tried in order, plain "Scanfob-", then "Scanfob-j", then "Scanfob-p", and
        // the first match decides.
        if (!matches) {
            matches = String.format("Scanfob-j%02X%02X%02X%02X%02X", Short.valueOf(digest[3]), Short.valueOf(digest[4]), Short.valueOf(digest[5]), Short.valueOf(digest[6]), Short.valueOf(digest[7])).equalsIgnoreCase(expected);
        }
        return !matches ? String.format("Scanfob-p%02X%02X%02X%02X%02X", Short.valueOf(digest[3]), Short.valueOf(digest[4]), Short.valueOf(digest[5]), Short.valueOf(digest[6]), Short.valueOf(digest[7])).equalsIgnoreCase(expected) : matches;
    }

    public static boolean verifyScanfobQ(String code, String expected) {
        MD5 md5 = new MD5(keyScanfobI);
        String[] parts = parseHexBytes(code);
        short[] s = new short[8];
        for (int i = 0; i < 8; i++) {
            s[i] = (short) Integer.parseInt(parts[i], 16);
        }
        md5.update(s, 8);
        short[] firstDigest = md5.digest();
        md5.reset(keyScanfobI);
        md5.update(firstDigest, 8);
        Object[] args = new Object[5];
        short[] digest = md5.digest();
        args[0] = digest[3];
        args[1] = digest[4];
        args[2] = digest[5];
        args[3] = digest[6];
        args[4] = digest[7];
        return String.format("Scanfob-q%02X%02X%02X%02X%02X", args).equalsIgnoreCase(expected);
    }

    public static boolean verifyScanfobUhf(String code, String expected) {
        MD5 md5 = new MD5(keyScanfobHf);
        String[] parts = parseHexBytes(code);
        short[] s = new short[8];
        for (int i = 0; i < 8; i++) {
            s[i] = (short) Integer.parseInt(parts[i], 16);
        }
        md5.update(s, 8);
        short[] firstDigest = md5.digest();
        md5.reset(keyScanfobHf);
        md5.update(firstDigest, 8);
        Object[] args = new Object[5];
        short[] digest = md5.digest();
        args[0] = digest[3];
        args[1] = digest[4];
        args[2] = digest[5];
        args[3] = digest[6];
        args[4] = digest[7];
        // "Scanfob-UHF" is 11 characters long, so the full code is 21 characters.
        String uhfCode = String.format("Scanfob-UHF%02X%02X%02X%02X%02X", args);
        // a 20-character code is compared against the truncated UHF form
        if (expected.length() == 20) {
            // Truncating to 20 characters drops the last hex digit, so a 20-character input has to
            // match only the first nine digits.
            uhfCode = uhfCode.substring(0, 20);
        }
        // "Scanfob-Ui" is 10 characters long, so this form is already 20 characters and is never
        // truncated.
        String uiCode = String.format("Scanfob-Ui%02X%02X%02X%02X%02X", Short.valueOf(digest[3]), Short.valueOf(digest[4]), Short.valueOf(digest[5]), Short.valueOf(digest[6]), Short.valueOf(digest[7]));
        return uhfCode.equalsIgnoreCase(expected) || uiCode.equalsIgnoreCase(expected);
    }
}
