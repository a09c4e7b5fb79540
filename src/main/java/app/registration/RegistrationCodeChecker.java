/*
 * Decides whether a product may be used, either by checking a registration code against a product
 * id or by recognising a raw device code. detectCodeType tries verifyCode with types 2, 1 and 3 in
 * that order. verifyCode turns the code into bytes, runs three chained digest passes seeded with a
 * key set and compares the result. isAllowed passes the raw code through a chain of DeviceMatcher
 * tests and hands the first match to ScanCodeVerifier, or answers from mode. The key arrays and
 * the logger are static, so setKeys and each constructor affect every instance.
 */
package app.registration;

import android.util.Log;

import com.garrobex.genuine.utils.MD5;

import java.util.Arrays;

import logging.Logger;

public class RegistrationCodeChecker {
    /**
     * Seeds the digest for type 2 codes and is filled by setKeys with id 2.
     */
    private static int alternateKeys[] = {0x00000000, 0x00000000, 0x00000000, 0x00000000};
    /**
     * Each constructor overwrites this, so the most recently constructed checker's logger is the
     * one shared by all instances.
     */
    public static Logger callback = new Logger();
    private static int defaultKeys[] = {0x00000000, 0x00000000, 0x00000000, 0x00000000};
    private static int blankKeys[] = {0x00000000, 0x00000000, 0x00000000, 0x00000000};
    /**
     * Mode 3 makes isAllowed's fAllowed false, and makes 1862 devices return false instead of
     * being checked.
     */
    int mode;

    public RegistrationCodeChecker(Logger cb, int mode) {
        RegistrationCodeChecker.callback = cb;
        this.mode = mode;
    }

    // Hashes the product id three times with the keys for the type and compares the result with the code
    private boolean verifyCode(int type, String product_id, String reg_code) {
        String productIdHex[];
        String registrationCodeHex[];

        // A length of 19 is 16 digits plus three dashes, as in "ABCD-EF01-2345-6789". Dashes are
        // removed only at exactly this length.
        if (reg_code != null && reg_code.length() == 19) {    // Can be formatted with dashes
            reg_code = reg_code.replace("-", "");
        }
        // After the optional dash removal, only a 16-character code can pass.
        if ((product_id == null) ||
                (reg_code == null) ||
                (reg_code.length() != 16)) {
            return false;
        }
        // The product id is not filtered, so a non-hex pair makes Integer.parseInt throw
        // NumberFormatException. An odd trailing character is dropped.
        productIdHex = toHexPairs(product_id);
        registrationCodeHex = cleanHexPairs(reg_code);
        short productIdShorts[] = new short[product_id.length() / 2];
        for (int i = 0; i < productIdShorts.length; i++)
            productIdShorts[i] = (short) Integer.parseInt(productIdHex[i], 16);
        short registrationCodeShorts[] = new short[registrationCodeHex.length];
        for (int i = 0; i < registrationCodeShorts.length; i++)
            registrationCodeShorts[i] = (short) Integer.parseInt(registrationCodeHex[i], 16);

        // Type 2 uses alternateKeys, and every other type uses defaultKeys.
        MD5 md5 = new MD5((type == 2) ? alternateKeys : defaultKeys);
        md5.update(productIdShorts, productIdShorts.length);
        short md5_results1[] = md5.digest();

        md5.reset((type == 2) ? alternateKeys : defaultKeys);
        // The second pass hashes the first digest. It reads as many entries as the product id has
        // bytes.
        md5.update(md5_results1, productIdShorts.length);
        short md5_results2[] = md5.digest();

        md5.reset((type == 2) ? alternateKeys : defaultKeys);
        // The third pass uses the first 8 entries of the second digest.
        md5.update(md5_results2, 8);
        short md5_results[] = md5.digest();
        // Subtracts 5 from the third byte and wraps it back into 0..255. For example, 3 becomes -2
        // and then 254.
        md5_results[2] -= 5;
        if (md5_results[2] < 0) {
            md5_results[2] += 256;
        }
        // Only as many leading digest entries as the code has bytes are compared, which is 8 for a
        // 16-digit code.
        short registration_code[] = new short[registrationCodeShorts.length];
        System.arraycopy(md5_results, 0, registration_code, 0, registration_code.length);

        boolean ok = Arrays.equals(registrationCodeShorts, registration_code);
        Log.d("SioGenuine", "CheckRegistrationCode." + "Res: " + ok);
        return ok;
    }

    /**
     * Splits the string into two-character pieces, so "ABC" gives ["AB"].
     */
    private static String[] toHexPairs(String str) {
        String res[] = new String[str.length() / 2];
        for (int ii = 0; ii < res.length; ii++)
            res[ii] = String.format("%c%c", str.charAt(2 * ii), str.charAt(2 * ii + 1));
        return res;
    }

    /**
     * Keeps only hex digits before pairing them, so "12G3" becomes "123" and gives ["12"]. Each
     * pair parses to 0..255.
     */
    private static String[] cleanHexPairs(String str) {
        String ret = "";
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c) || ((c >= 'A') && (c <= 'F')) || ((c >= 'a') && (c <= 'f')))
                ret += c;
        }
        String res[] = new String[ret.length() / 2];
        for (int ii = 0; ii < res.length; ii++)
            res[ii] = String.format("%c%c", ret.charAt(2 * ii), ret.charAt(2 * ii + 1));
        return res;
    }

    public boolean isAllowed(String product, String codeRaw, int type, String scanfobData) {
        // Several branches return this flag, so in mode 3 they refuse where other modes accept.
        boolean fAllowed = (mode != 3);

        // Type 4 returns before codeRaw is read, so a null code is accepted here unless mode is 3.
        if (type == 4)
            return fAllowed;
        if (codeRaw == null)
            return false;
        if (codeRaw.length() == 0)
            return false;
        // The tests run in order and the first match decides. Reordering them changes the result
        // for any code that more than one matcher recognises.
        if (DeviceMatcher.isDisto(codeRaw))
            return fAllowed;
        if (DeviceMatcher.isBlueSnapNotRts(codeRaw))
            return true;
        if (DeviceMatcher.isItag(codeRaw))
            return fAllowed;
        if (DeviceMatcher.isS3(codeRaw))
            return false;
        if (DeviceMatcher.isWiexOrPositector(codeRaw))
            return false;

        if (DeviceMatcher.isSnfOrBbn(codeRaw))
            return ScanCodeVerifier.verifyWithTable(0, product, codeRaw);
        if (DeviceMatcher.isSuhOrBul(codeRaw))
            return ScanCodeVerifier.verifyWithTable(0, product, codeRaw);
        if (DeviceMatcher.isSu2Family(codeRaw))
            return ScanCodeVerifier.verifyWithTable(0, product, codeRaw);
        if (DeviceMatcher.isRs3(codeRaw))
            return ScanCodeVerifier.verifyWithTable(1, product, codeRaw);
        if (DeviceMatcher.isDb9(codeRaw) || DeviceMatcher.isBlueSnapRts(codeRaw) || DeviceMatcher.isRsa(codeRaw))
            return ScanCodeVerifier.verifyWithTable(2, product, codeRaw);
        if (DeviceMatcher.isEua(codeRaw))
            return ScanCodeVerifier.verifyWithTable(3, product, codeRaw);
        if (DeviceMatcher.isRs4(codeRaw))
            return ScanCodeVerifier.verifyWithTable(3, product, codeRaw);
        // In mode 3 these devices are refused without being verified. Other modes check them
        // against table 4.
        if (DeviceMatcher.is1862Device(codeRaw)) {
            if (mode == 3)
                return fAllowed;
            return ScanCodeVerifier.verifyWithTable(4, product, codeRaw);
        }

        if (DeviceMatcher.isGps(codeRaw))
            return ScanCodeVerifier.verifyWithTable(5, product, codeRaw);
        if (DeviceMatcher.isNf2(codeRaw))
            return ScanCodeVerifier.verifyWithTable(6, product, codeRaw);
        if (DeviceMatcher.isDx1(codeRaw))
            return ScanCodeVerifier.verifyWithTable(7, product, codeRaw);
        if (DeviceMatcher.isEub4(codeRaw))
            return ScanCodeVerifier.verifyWithTable(10, product, codeRaw);
        if (DeviceMatcher.isNf4(codeRaw))
            return ScanCodeVerifier.verifyWithTable(11, product, codeRaw);
        if (DeviceMatcher.isNfw(codeRaw))
            return ScanCodeVerifier.verifyWithTable(13, product, codeRaw);

        if (DeviceMatcher.isIdChampRs3(codeRaw))
            return ScanCodeVerifier.verifyIdChampRs3(product, codeRaw);
        if (DeviceMatcher.is1128Device(codeRaw) || DeviceMatcher.is1153Device(codeRaw))
            return fAllowed;

        if (DeviceMatcher.isUhfDevice(codeRaw))
            return ScanCodeVerifier.verifyScanfobUhf(product, codeRaw);
        if (DeviceMatcher.isSnfHfOrNi(codeRaw))
            return ScanCodeVerifier.verifyScanfobHfOrNi(product, codeRaw);
        if (DeviceMatcher.isEuaOrScanfobQ(codeRaw))
            return ScanCodeVerifier.verifyScanfobQ(product, codeRaw);
        if (DeviceMatcher.isScanfobI(codeRaw))
            return ScanCodeVerifier.verifyScanfobI(product, codeRaw);
        if (DeviceMatcher.isCs3070(codeRaw))
            return ScanCodeVerifier.verifyCs3070(product, codeRaw);
        if (DeviceMatcher.isScanfobPlain(codeRaw) || DeviceMatcher.isScanfobJ(codeRaw))
            return ScanCodeVerifier.verifyScanfob(product, codeRaw);
        if (DeviceMatcher.isVendorDevice(codeRaw))
            return ScanCodeVerifier.verifyVendorCode(product, codeRaw);
        // This branch checks scanfobData rather than codeRaw.
        if (DeviceMatcher.isKdc(codeRaw))
            return ScanCodeVerifier.verifyChampDigest(product, scanfobData);
        if (DeviceMatcher.isVWand(codeRaw))
            return true;
        // Any code that no matcher recognises is refused.
        return false;
    }

    /**
     * Returns the first type that verifies, or 0 when none does. Type 2 is tried first, so a code
     * that is valid under both key sets is reported as 2.
     */
    public int detectCodeType(String product, String reg_code) {
        if (verifyCode(2, product, reg_code))
            return 2;
        if (verifyCode(1, product, reg_code))
            return 1;
        if (verifyCode(3, product, reg_code))
            return 3;
        return 0;
    }

    /**
     * An id other than 1 or 2 is ignored. The change reaches every instance and every later
     * verifyCode call, because the arrays are static.
     */
    public void setKeys(int id, int k1, int k2, int k3, int k4) {
        if (id == 1) {
            defaultKeys[0] = k1;
            defaultKeys[1] = k2;
            defaultKeys[2] = k3;
            defaultKeys[3] = k4;
        } else if (id == 2) {
            alternateKeys[0] = k1;
            alternateKeys[1] = k2;
            alternateKeys[2] = k3;
            alternateKeys[3] = k4;
        }
    }
}
