/*
 * Sorts Bluetooth reader names into integer type codes, then wraps one BaseScanner built for the
 * detected code and passes configuration, read, write and lifecycle calls on to it. The static is*
 * tests each match substrings or prefixes of a device name. detectScannerType tries them in a
 * fixed order so the first match wins, and getScannerType adds a fallback on the Bluetooth service
 * type. The constructor runs detection once, builds the matching scanner subclass and records the
 * code that scanner reports in scannerType. Every later switch reads that code before casting the
 * scanner to the class it expects, and all instances and static methods share the one static log
 * field, which each constructor replaces.
 */
package scanner;

import android.content.Context;

import java.util.ArrayList;
import java.util.Objects;

import rs4.ContactlessConfig;
import logging.Logger;
import logging.LoggerFactory;

/**
 * Implements ScanDevice by holding a single scanner object and forwarding to it. Most instance
 * methods return quietly, or answer null, false or -1, when no scanner is held. Type-specific
 * requests act only for the codes listed in their switch; every other code is ignored or logged as
 * not supported.
 */
public class ScannerHandler implements ScanDevice {
    /**
     * Holds the code returned by the wrapped scanner's getType() at the end of construction; -1 is
     * only the initial value before the constructor body assigns it. Every type switch below reads
     * this field, not the value detectScannerType produced.
     */
    int scannerType = -1;
    /**
     * The wrapped reader. Every path of the constructor's switch assigns it, with the default path
     * falling back to a plain BaseScanner.
     */
    BaseScanner scanner = null;
    /**
     * Kept from the constructor; the RS4, NF2, DX1, NF4 and BlueSnap setup scanners also receive
     * the context directly when built.
     */
    Context context = null;
    /**
     * Three names for one logger taken from LoggerFactory at class load. The constructor reassigns
     * only log, so logger and LOG keep the factory logger afterwards, while all code in this class
     * writes through log.
     */
    public static Logger log = LoggerFactory.getLogger(), logger = log, LOG = log;

    /**
     * Any name containing "CS3070-" matches, because that text also covers the longer
     * "Scanfob-CS3070-" alternative whatever its length. This is the first test in
     * detectScannerType, so such a name gets code 25 even where a later BLE Scanfob test would
     * also match it.
     */
    public static boolean isCs3070(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("Scanfob-CS3070-") >= 0 &&
                bluetoothDeviceName.length() > 25) ||
                (bluetoothDeviceName.indexOf("CS3070-") >= 0);
    }

    /**
     * Matches "KDC20" or "KDC300" anywhere in the name; detectScannerType maps it to code 1 but
     * only after the CS3070, Scanfob-j, Scanfob-! and LaserChamp tests fail.
     */
    public static final boolean isKdc(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("KDC20") >= 0) ||
                (bluetoothDeviceName.indexOf("KDC300") >= 0);
    }

    /**
     * Resolves the code through getScannerType, so the service-type fallback applies, then answers
     * true only for the listed codes. For example, a name "FS901_A" gives 4 and true, "KDC200"
     * gives 1 and false, and an unrecognised name with service type 10 falls back to 7 and true.
     */
    static public boolean supportsBluetoothType(String name, boolean isBLEScanner, int serviceType) {
        int type = getScannerType(name, isBLEScanner, serviceType);

        if ( type == 4 ||
             type == 5 ||
             type == 6 ||
             type == 7 ||
             type == 8 ||
             type == 17 ||
             type == 18 ||
             type == 19 ||
             type == 20 ||
             type == 22 ||
             type == 23 ||
             type == 24 ||
             type == 31 ||
             type == 32 ||
             type == 37 ||
             type == 38 ||
             type == 44 ||
             type == 102 ||
             type == 103 ||
             type == 105 ||
             type == 106 ||
             type == 107 ||
             type == 108 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Either text anywhere in the name counts; detectScannerType turns a match into code 100,
     * which getTypeName labels "WiSnap bridge".
     */
    public static final boolean isWiFlyOrWiSnap(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("WiFly") >= 0) ||
                (bluetoothDeviceName.indexOf("WiSnap") >= 0);
    }

    /**
     * Matches "5102" anywhere, which already covers the "idChamp U5102" form. detectScannerType
     * tries the U5106, U5109 and RU5000 tests first, so a name holding both "5106" and "5102"
     * still gets 103.
     */
    public static final boolean isU5102(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("idChamp U5102") >= 0) ||
                (bluetoothDeviceName.indexOf("5102") >= 0);
    }

    /**
     * True for "idChamp Ultra-RSA" anywhere or for "RSA" at position 0. detectScannerType maps it
     * to 102, which getTypeName labels IDC-U5103, and checks it only after isRs4.
     */
    public static final boolean isUltraRsa(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("idChamp Ultra-RSA") >= 0) ||
                (bluetoothDeviceName.indexOf("RSA") == 0);
    }

    /**
     * Requires the lowercase word "reboot" plus one of the EUB forms. detectScannerType checks
     * this before isEub4, which accepts every such name. So "EUB4 reboot" yields 238, while
     * "EUB4-01" falls through to isEub4 and yields 38.
     */
    public static final boolean isEub4Reboot(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return ( ( bluetoothDeviceName.indexOf("EUB4") == 0) ||
                    bluetoothDeviceName.startsWith("EUB") ||
                    ( bluetoothDeviceName.contains("EUB4") &&
                            bluetoothDeviceName.contains("idChamp") ) )
                && bluetoothDeviceName.contains("reboot");
    }

    /**
     * Because "EUB" anywhere is enough, the other two alternatives add no further names: any text
     * containing "EUB", such as "XEUBX", qualifies.
     */
    public static final boolean isEub4(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return ( bluetoothDeviceName.indexOf("EUB4") == 0) ||
                bluetoothDeviceName.indexOf("EUB") >= 0 ||
                ( (bluetoothDeviceName.indexOf("EUB4") >= 0) &&
                  (bluetoothDeviceName.indexOf("idChamp") >= 0) );
    }

    /**
     * Comes out true for "NF4" or "TWN4" anywhere, since the idChamp alternative sits inside the
     * first test. detectScannerType checks isNfw first, so a name holding both "NFW" and "NF4"
     * gets 44, not 37.
     */
    public static final boolean isNf4(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return ((bluetoothDeviceName.indexOf("NF4") >= 0) ||
                    ( (bluetoothDeviceName.indexOf("NF4") >= 0) &&
                            (bluetoothDeviceName.indexOf("idChamp") >= 0) )) ||
                (bluetoothDeviceName.indexOf("TWN4") >= 0);
    }

    /**
     * Both capitalisations of "U5000" are accepted, and the "idChamp RU5000" form also contains
     * "U5000"; detectScannerType maps a match to 106 after the U5106 and U5109 tests.
     */
    public static final boolean isRu5000(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("idChamp RU5000") >= 0) ||
                (bluetoothDeviceName.indexOf("U5000") >= 0) ||
                (bluetoothDeviceName.indexOf("u5000") >= 0) ;
    }

    /**
     * Needs the underscore: "FS901_" anywhere gives code 4, the FS900 reader class in the
     * constructor.
     */
    public static final boolean isFs901(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("FS901_") >= 0);
    }

    /**
     * "Restock-" anywhere gives code 2; only the CS3070, Scanfob-j, Scanfob-!, LaserChamp and KDC
     * tests run before it.
     */
    public static final boolean isRestock(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("Restock-") >= 0);
    }

    /**
     * Prefix test only, so "My Scanfob-!" fails it; isScanfobGeneric rejects any name containing
     * "Scanfob-!", and detectScannerType maps a match to 27.
     */
    public static boolean isScanfobBang(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("Scanfob-!") == 0);
    }

    /**
     * Prefix test for code 26; isScanfobGeneric rejects names containing "Scanfob-j", and
     * isDualModeScanfob pairs this with isScanfobI.
     */
    public static boolean isScanfobJ(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("Scanfob-j") == 0);
    }

    /**
     * "Cordless" anywhere also counts. The test runs before isKdc, so a name like "Cordless
     * KDC200" gets 28, not 1.
     */
    public static boolean isLaserChamp(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("LaserChamp") >= 0) || (bluetoothDeviceName.indexOf("Cordless") >= 0);
    }

    /**
     * Needs one of the four family markers, at most 25 characters, and none of the excluded
     * sub-family markers. For example, "Scanfob-p12" (11 characters) passes, while "Scanfob-UHF1"
     * fails on the exclusion list and any 26-character Scanfob name fails on length.
     */
    public static final boolean isScanfobGeneric(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return ((bluetoothDeviceName.indexOf("Scanfob") >= 0 ) ||
                (bluetoothDeviceName.indexOf("Scanfob-") >= 0 ) ||
                (bluetoothDeviceName.indexOf("PX20") >= 0 ) ||
                (bluetoothDeviceName.indexOf("OPN2006") >= 0 ) ) &&
                (bluetoothDeviceName.length() <= 25) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-!")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-q")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-UHF")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-HF")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-i")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-j")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-Ni")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-Ui")) &&
                (-1 == bluetoothDeviceName.indexOf("Scanfob-CS3070"));
    }

    /**
     * Any of the three markers anywhere gives code 16. The test runs before isScanfobGeneric,
     * which would reject "Scanfob-i" names anyway.
     */
    public static final boolean isScanfobI(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return bluetoothDeviceName.indexOf("Scanfob-i") >= 0 ||
                bluetoothDeviceName.indexOf("Scanfob-3002i") >= 0 ||
                bluetoothDeviceName.indexOf("OPN-3002i") >= 0;
    }

    public static final boolean isDb9(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("DB9") == 0);
    }

    public static final boolean isDex(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("DEX") == 0);
    }

    /**
     * "IDBlue_" anywhere gives code 5, whose scanner starts scanning in updateScanSettings only
     * while settings.hidden is true.
     */
    public static final boolean isIdBlue(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("IDBlue_") >= 0);
    }

    /**
     * Upper-cases the name before the prefix test, so "itag-1" and "iTag-1" both match;
     * detectScannerType gives 35, and only sendITagCommand acts on that code.
     */
    public static final boolean isItag(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  bluetoothDeviceName.toUpperCase().indexOf("ITAG") == 0;
    }

    /**
     * "IP30-" anywhere gives code 8, which sendText uses for EPC writes and timeoutWriteEpc for
     * finishMode.
     */
    public static final boolean isIp30(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  bluetoothDeviceName.indexOf("IP30-") >= 0;
    }

    /**
     * Prefix form of the SNF/BBN test; every name it accepts also contains the text, so isSnfHf
     * accepts it too.
     */
    public static final boolean isSnfOrBbn(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("SNF") == 0) || (bluetoothDeviceName.indexOf("BBN") == 0);
    }

    /**
     * Substring test for code 7. detectScannerType runs isUhf just before it, so a name matching
     * both gets 6. "Scanfob-HF" and "Scanfob-Ni" names land here and are also excluded from
     * isScanfobGeneric.
     */
    public static final boolean isSnfHf(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return  (bluetoothDeviceName.indexOf("SNF") >= 0) || (bluetoothDeviceName.indexOf("BBN") >= 0)
                ||(bluetoothDeviceName.indexOf("Scanfob-HF") >= 0) || (bluetoothDeviceName.indexOf("Scanfob-Ni") >= 0)
                ;
    }

    /**
     * Gives code 20 only when isEua, isEub4Reboot, isEub4 and isRadar have all failed. For
     * example, "My EUA" fails isEua (not at the start, no "idChamp") and lands here as 20.
     */
    public static final boolean isEuaOrQid(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("EUA") >= 0) || (bluetoothDeviceName.indexOf("qIDmini") >= 0)
                || (bluetoothDeviceName.indexOf("Scanfob-q") == 0);
    }

    /**
     * Prefix test used only by isScanfobRfidReader; detectScannerType reaches "SUH" names through
     * isUhf instead.
     */
    public static final boolean isSuhOrBul(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.startsWith("SUH")) || (bluetoothDeviceName.startsWith("BUL"));
    }

    /**
     * The first five markers must begin the name, but "RE40" and "IU2" may appear anywhere. The
     * test runs before isSnfHf, isScanfobI and isScanfobGeneric, so "Scanfob-UHF1" gets 6.
     */
    public static final boolean isUhf(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.startsWith("SUH") ||
                (bluetoothDeviceName.startsWith("Scanfob-UHF")) ||
                (bluetoothDeviceName.startsWith("Scanfob-Ui")) ||
                (bluetoothDeviceName.startsWith("TERTIUM_BB")) ||
                (bluetoothDeviceName.startsWith("ICEKEY UHF")) ||
                (bluetoothDeviceName.startsWith("SU2")) ||
                (bluetoothDeviceName.startsWith("USL")) ||
                (bluetoothDeviceName.contains("RE40")) ||
                (bluetoothDeviceName.contains("IU2")));
    }

    /**
     * "1862U" must start the name, while the idC- and idChamp- forms may appear anywhere;
     * detectScannerType reaches this only after the BLE Scanfob tests, and maps it to 22.
     */
    public static final boolean is1862(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return  (bluetoothDeviceName.indexOf("1862U") == 0) ||
                (bluetoothDeviceName.indexOf("idC-1862") >= 0) ||
                (bluetoothDeviceName.indexOf("idChamp-1862") >= 0);
    }

    /**
     * Three alternatives for code 17. For example, "RFID-1128" ends with "-1128" and matches, and
     * "-2128L" anywhere also counts. detectScannerType checks this before iRunt and Runtasaurus.
     */
    public static final boolean is1128(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return  (bluetoothDeviceName.indexOf("idChamp-1128") >= 0) ||
                (bluetoothDeviceName.endsWith("-1128") || (bluetoothDeviceName.contains("-2128L")));
    }

    /**
     * "idChamp-1153" anywhere or a name ending in "-1153" gives code 18; detectScannerType checks
     * it right after is1128.
     */
    public static final boolean is1153(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return (bluetoothDeviceName.indexOf("idChamp-1153") >= 0) ||
                 (bluetoothDeviceName.endsWith("-1153"));
    }

    /**
     * Every name this accepts also satisfies isUhf, whose last four alternatives are the same
     * tests.
     */
    public static boolean isUsl(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return  (bluetoothDeviceName.startsWith("USL")) ||
                (bluetoothDeviceName.startsWith("SU2")) ||
                (bluetoothDeviceName.contains("RE40")) ||
                (bluetoothDeviceName.contains("IU2"));
    }

    /**
     * Prefix test, case-sensitive, for code 13.
     */
    public static final boolean isIRunt(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("iRunt-") == 0);
    }

    /**
     * Prefix test, case-sensitive, for code 14.
     */
    public static final boolean isRuntasaurus(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("Runtasaurus") == 0);
    }

    /**
     * Excludes any name containing "RTS", while isBlueSnapRts needs "RTS" somewhere, so the two
     * never both hold. "BlueSnap" alone covers the "BlueSnapSP-" form.
     */
    public static final boolean isBlueSnapSp(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return ((bluetoothDeviceName.indexOf("BlueSnapSP-") >= 0) ||
                (bluetoothDeviceName.indexOf("BlueSnap") >= 0)) &&
                (bluetoothDeviceName.indexOf("RTS") == -1);
    }

    /**
     * Either "RTS" at the start, or "BlueSnap" plus "RTS" anywhere. For example, "RTS-01" gives 33
     * in detectScannerType, and only sendRtsCommand acts on that code.
     */
    public static final boolean isBlueSnapRts(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return ((bluetoothDeviceName.indexOf("BlueSnap") >= 0) && (bluetoothDeviceName.indexOf("RTS") >= 0)) ||
                (bluetoothDeviceName.indexOf("RTS") == 0);
    }

    /**
     * detectScannerType checks isBlueSnapSp much earlier, so "BlueSnap GPS-1" gets 104 and only
     * names without "BlueSnap" reach code 30 here.
     */
    public static final boolean isGps(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("GPS-") >= 0);
    }

    /**
     * "vWand" anywhere, exact case, gives code 19; writeTag then writes user data without a tag
     * id.
     */
    public static final boolean isVwand(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return bluetoothDeviceName.contains("vWand");
    }

    /**
     * "S3" in either case counts unless "RS3" appears anywhere. For example, "S3 scale" passes and
     * "idChamp-RS3" fails. Being checked near the end, it gives 39 only to names every earlier
     * test rejected.
     */
    public static final boolean isEziWeigh(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("S3") >= 0 ||
                 bluetoothDeviceName.indexOf("s3") >= 0) &&
                (bluetoothDeviceName.indexOf("RS3") == -1);
    }

    /**
     * Three forms: "RS3" or "EM-RS3" at the start, or "RS3" together with "idChamp" anywhere;
     * isLicensedNfcScanner is where it is consulted.
     */
    public static final boolean isRs3(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("RS3") == 0) ||
                (bluetoothDeviceName.indexOf("EM-RS3") == 0) ||
                ((bluetoothDeviceName.indexOf("RS3") >= 0) && (bluetoothDeviceName.indexOf("idChamp") >= 0));
    }

    /**
     * Narrower than isRs3: it requires the exact text "idChamp-RS3".
     */
    public static final boolean isIdChampRs3(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("idChamp-RS3") >= 0);
    }

    /**
     * The early exit applies only when "RS420" begins the name. "RS420-1" is therefore false and
     * "RS4-1" true, yet "idChamp RS420" still passes through the idChamp alternative. A match
     * gives 23 in detectScannerType.
     */
    public static final boolean isRs4(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        if(bluetoothDeviceName.indexOf("RS420") == 0){
            return false;
        }

        return  (bluetoothDeviceName.indexOf("RS4") == 0) ||
                (bluetoothDeviceName.indexOf("EM-RS4") == 0) ||
                ((bluetoothDeviceName.indexOf("RS4") >= 0) && (bluetoothDeviceName.indexOf("idChamp") >= 0));
    }

    /**
     * Four forms. The "idChamp NF2-5011" prefix also contains "NF2" and "idChamp", so the last
     * alternative already covers it. A match gives 31.
     */
    public static final boolean isNf2(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("NF2") == 0) ||
                (bluetoothDeviceName.indexOf("idChamp NF2-5011") == 0) ||
                (bluetoothDeviceName.indexOf("EM-NF2") == 0) ||
                ((bluetoothDeviceName.indexOf("NF2") >= 0) &&
                 (bluetoothDeviceName.indexOf("idChamp") >= 0));
    }

    /**
     * "NFW" anywhere gives 44; detectScannerType checks this before isNf4.
     */
    public static final boolean isNfw(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return  (bluetoothDeviceName.indexOf("NFW") >= 0);
    }

    /**
     * "OEM200" anywhere suffices on its own, while "NF3" needs "idChamp" too; a match gives 36.
     */
    public static final boolean isNf3(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return  (bluetoothDeviceName.indexOf("OEM200") >= 0) ||
                ((bluetoothDeviceName.indexOf("NF3") >= 0) &&
                        (bluetoothDeviceName.indexOf("idChamp") >= 0));
    }

    /**
     * Either marker anywhere gives code 40, built as the PosiTector scanner.
     */
    public static final boolean isWiEx(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }
        return (bluetoothDeviceName.indexOf("WiEx") >= 0) ||
                (bluetoothDeviceName.indexOf("PosiTector") >= 0);
    }

    /**
     * Only the all-caps and all-lowercase spellings match; "Disto" does not. A match gives 29,
     * which stopReading uses to start a measurement.
     */
    public static final boolean isDisto(final String bluetoothDeviceName){
        if (bluetoothDeviceName == null){
            return false;
        }
        return (bluetoothDeviceName.indexOf("DISTO") >= 0) ||
                (bluetoothDeviceName.indexOf("disto") >= 0);
    }

    /**
     * The full model string must begin the name; a match gives 12.
     */
    public static final boolean isPs101(final String bluetoothDeviceName){
        if (bluetoothDeviceName == null){
            return false;
        }
        return (bluetoothDeviceName.indexOf("Prime Scales Model PS-IN101") == 0);
    }

    /**
     * The full model string must begin the name; "DWP-101" and "DWP-102" names differ only in the
     * last digit and give 10 and 11.
     */
    public static final boolean isDwp101(final String bluetoothDeviceName){
        if (bluetoothDeviceName == null){
            return false;
        }
        return (bluetoothDeviceName.indexOf("DIGIWEIGH Model DWP-101") == 0);
    }

    public static final boolean isDwp102(final String bluetoothDeviceName){
        if (bluetoothDeviceName == null){
            return false;
        }

        return (bluetoothDeviceName.indexOf("DIGIWEIGH Model DWP-102") == 0);
    }

    /**
     * "Socket CHS" must begin the name; a match gives 15, which getTypeName labels CHS7.
     */
    public static final boolean isChsSocket(final String bluetoothDeviceName){
        if (bluetoothDeviceName == null){
            return false;
        }
        return (bluetoothDeviceName.indexOf("Socket CHS") == 0);
    }

    /**
     * Two capitalisations are accepted; a match gives 9.
     */
    public static final boolean isWaveTrend(final String bluetoothDeviceName){
        if (bluetoothDeviceName == null){
            return false;
        }

        return (bluetoothDeviceName.indexOf("WaveTrend") >= 0)||
                (bluetoothDeviceName.indexOf("Wavetrend") >= 0);
    }

    /**
     * detectScannerType checks this before isEuaOrQid, so a name holding both "Radar" and "EUA"
     * gets 45.
     */
    public static final boolean isRadar(final String bluetoothDeviceName){
        if (bluetoothDeviceName == null){
            return false;
        }

        return bluetoothDeviceName.contains("Radar");
    }

    /**
     * Uses names only, without the service-type fallback, and needs both the BLE and the classic
     * pass to give 0. For example, "Scanfob-p1" gives 3 over classic and 41 over BLE, so it is not
     * unknown. A null name gives 0 twice and so counts as unknown.
     */
    public static boolean isUnknownScanner(String device_name) {
        return ( (detectScannerType(device_name, true) == 0) &&
                 (detectScannerType(device_name, false) == 0) );
    }

    /**
     * Runs the name tests as one first-match chain, so order decides overlaps: earlier, more
     * specific tests claim names that later, broader ones would also match. bBLE changes only the
     * generic Scanfob test and the four BLE-only tests. A null name yields 0 after the log line,
     * and so does a name that no test matches.
     */
    public static int detectScannerType(String deviceName, boolean bBLE) {
        log.printf("ScannerHandler.detectScannerType by name: %s\n", deviceName);
        if (deviceName == null) {
            return 0;
        }

        if (isCs3070(deviceName)) {
            return 25;
        } else if (isScanfobJ(deviceName))
            return 26;
        else if (isScanfobBang(deviceName)) {
            return 27;
        } else if (isLaserChamp(deviceName)) {
            return 28;
        } else if (isKdc(deviceName)) {
            return 1;
        } else if (isRestock(deviceName)) {
            return 2;
        } else if (isUhf(deviceName)) {
            return 6;
        } else if (isSnfHf(deviceName)) {
            return 7;
        } else if (isScanfobI(deviceName)) {
            return 16;
        } else if (isScanfobGeneric(deviceName) && !bBLE) {
            return 3;
        } else if (isFs901(deviceName)) {
            return 4;
        } else if (isIdBlue(deviceName)) {
            return 5;
        } else if (isIp30(deviceName)) {
            return 8;
        } else if (isChsSocket(deviceName)) {
            return 15;
        } else if (isWaveTrend(deviceName)) {
            return 9;
        } else if (isDwp101(deviceName)) {
            return 10;
        } else if (isDwp102(deviceName)) {
            return 11;
        } else if (isPs101(deviceName)) {
            return 12;
        } else if (is1128(deviceName)) {
            log.print("1128 scanner is detected\n");
            return 17;
        } else if (is1153(deviceName)) {
            return 18;
        } else if (isIRunt(deviceName)) {
            return 13;
        } else if (isRuntasaurus(deviceName)) {
            return 14;
        } else if (isWiFlyOrWiSnap(deviceName)) {
            return 100;
        } else if (isBlueSnapSp(deviceName)) {
            return 104;
        } else if (isVwand(deviceName)) {
            return 19;
        } else if (isEua(deviceName)) {
            return 24;
        } else if (isEub4Reboot(deviceName)) {
            return 238;
        } else if (isEub4(deviceName)) {
            return 38;
        } else if (isRadar(deviceName)) {
            return 45;
        } else if (isEuaOrQid(deviceName)) {
            return 20;
        } else if (bBLE && (deviceName.indexOf("Scanfob-p") >= 0 || deviceName.indexOf("PX20") >= 0)) {
            return 41;
        } else if (bBLE && (deviceName.indexOf("Scanfob-a") >= 0 || deviceName.indexOf("OPN6000") >= 0)) {
            return 43;
        } else if (bBLE && deviceName.indexOf("OPN2500") >= 0) {
            return 42;
        } else if (bBLE && (deviceName.indexOf("Scanfob-") >= 0 || deviceName.indexOf("OPN2006") >= 0)) {
            return 21;
        } else if (is1862(deviceName)) {
            return 22;
        } else if (isRs4(deviceName)) {
            return 23;
        } else if (isUltraRsa(deviceName)) {
            return 102;
        } else if (isU5106(deviceName)) {
            return 103;
        } else if (isU5109(deviceName)) {
            return 105;
        } else if (isRu5000(deviceName)) {
            return 106;
        } else if (isU5102(deviceName)) {
            return 107;
        } else if (isU5202(deviceName)) {
            return 108;
        } else if (isDisto(deviceName)) {
            return 29;
        } else if (isGps(deviceName)) {
            return 30;
        } else if (isNf2(deviceName)) {
            return 31;
        } else if(isDx1(deviceName)){
            return 32;
        } else if (isBlueSnapRts(deviceName)) {
            return 33;
        } else if (isItag(deviceName)) {
            return 35;
        } else if (isNf3(deviceName)) {
            return 36;
        } else if (isNfw(deviceName)) {
            return 44;
        } else if (isNf4(deviceName)) {
            return 37;
        } else if (isEziWeigh(deviceName)) {
            return 39;
        } else if (isWiEx(deviceName)) {
            return 40;
        }
        // No test matched; getScannerType may still replace this 0 using the service type.
        return 0;
    }

    /**
     * "5106" anywhere gives 103. It is the first of the U51xx/U5000/U5202 group in
     * detectScannerType, so it wins whenever several of those numbers appear.
     */
    public static final boolean isU5106(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return (bluetoothDeviceName.indexOf("idChamp U5106") >= 0) ||
                (bluetoothDeviceName.indexOf("5106") >= 0);
    }

    /**
     * "5109" anywhere gives 105; it is checked after isU5106 and before isRu5000.
     */
    public static final boolean isU5109(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return (bluetoothDeviceName.indexOf("idChamp U5109") >= 0) ||
                (bluetoothDeviceName.indexOf("5109") >= 0);
    }

    /**
     * "5202" anywhere gives 108; it is the last of its group, so any earlier group number in the
     * same name takes precedence.
     */
    public static final boolean isU5202(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return (bluetoothDeviceName.indexOf("idChamp U5202") >= 0) ||
                (bluetoothDeviceName.indexOf("5202") >= 0);
    }

    /**
     * && binds tighter than ||, so this is "EUA" at the start, or "EUA" plus "idChamp" anywhere.
     * For example, "EUA-7" and "idChamp EUA" give 24, while "My EUA" fails and later becomes 20
     * through isEuaOrQid.
     */
    public static final boolean isEua(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return (bluetoothDeviceName.indexOf("EUA") == 0) || (bluetoothDeviceName.indexOf("EUA") >= 0) &&
                    (bluetoothDeviceName.indexOf("idChamp") >= 0);
    }

    /**
     * Comes out true whenever "DX1" appears anywhere, because the idChamp alternative already
     * contains that test; a match gives 32.
     */
    public static final boolean isDx1(final String bluetoothDeviceName) {
        if (bluetoothDeviceName == null) {
            return false;
        }

        return (bluetoothDeviceName.indexOf("DX1") >= 0) ||
                (bluetoothDeviceName.indexOf("DX1") >= 0) &&
                        (bluetoothDeviceName.indexOf("idChamp") >= 0);
    }

    /**
     * A recognised name keeps its detected code whatever service_type is. Only a 0 result falls
     * back: service 10 becomes 7, 11 or 13 become 6, and any other service type leaves 0, which
     * the constructor turns into a plain BaseScanner.
     */
    public static int getScannerType(final String bluetoothDeviceName, boolean bBLE, int service_type) {
        int scanner_type = detectScannerType(bluetoothDeviceName, bBLE);
        if (scanner_type == 0) {
            // fall back on the Bluetooth service type when the name is not recognised
            if (service_type == 10) {
                scanner_type = 7;
            } else if ((service_type == 11) || (service_type == 13)) {
                scanner_type = 6;
            }
            ScannerHandler.log.printf("ScannerHandler.detectScannerType[0 -> %d] ++++++++\n", scanner_type);
        }
        return scanner_type;
    }

    /**
     * Labels each type code for display. Codes without a case, including 0 and 238, return
     * "UNDEFINED", and codes 4 and 5 give labels that differ only in letter case.
     */
    public static String getTypeName(int scanner_type) {
        switch (scanner_type){
            case 1:
                return "KDC200/KDC300";
            case 2:
                return "Restock";
            case 3:
                return "Scanfob\u00ae";
            case 4:
                return "IDBlue";
            case 5:
                return "IDBLUE";
            case 6:
                return "Scanfob\u00ae Ultra-BB2-LE";
            case 7:
                return "Scanfob\u00ae NFC-BB2-LE";
            case 8:
                return "IP30";
            case 9:
                return "WaveTrend";
            case 10:
                return "Digiweigh DWP 101";
            case 11:
                return "Digiweigh DWP 102";
            case 12:
                return "Prime Scales PS-IN101";
            case 13:
                return "iRunt";
            case 14:
                return "Runtasaurus";
            case 15:
                return "CHS7";
            case 16:
                return "Scanfob\u00ae 3002i";
            case 17:
                return "idChamp 1128";
            case 18:
                return "idChamp 1153";
            case 19:
                return "vWand";
            case 20:
                return "Scanfob\u00ae qid (aka qID-mini)";
            case 21:
                return "Scanfob\u00ae 2006-LE";
            case 22:
                return "idChamp-1862";
            case 23:
                return "idChamp\u00ae RS4";
            case 24:
                return "idChamp\u00ae EUA";
            case 25:
                return "Scanfob\u00ae CS3070";
            case 26:
                return "Scanfob\u00ae 4000i";
            case 27:
                return "Scanfob\u00ae 2002i";
            case 28:
                return "LaserChamp LC2";
            case 29:
                return "Leica DISTO";
            case 30:
                return "BlueSnap GPS";
            case 31:
                return "idChamp\u00ae NF2";
            case 32:
                return "idChamp\u00ae DX1";
            case 33:
                return "BLUESNAP RTS";
            case 34:
                return "idChamp\u00ae RS3";
            case 35:
                return "iTag beacon";
            case 36:
                return "idChamp\u00ae EM-NF3";
            case 37:
                return "idChamp\u00ae NF4";
            case 38:
                return "idChamp\u00ae EUB4";
            case 39:
                return "EziWeight Scales";
            case 40:
                return "PosiTector(WiEx)";
            case 41:
                return "Scanfob\u00ae PX-20";
            case 42:
                return "Scanfob\u00ae 2500";
            case 43:
                return "Scanfob\u00ae 6000";
            case 44:
                return "idChamp\u00ae NFW";
            case 45:
                return "Radar";
            case 100:
                return "WiSnap bridge";
            case 102:
                return "idChamp\u00ae IDC-U5103";
            case 103:
                return "idChamp\u00ae IDC-U5106";
            case 104:
                return "BlueSnap";
            case 105:
                return "idChamp\u00ae IDC-U5109";
            case 106:
                return "idChamp\u00ae IDC-U5000";
            case 107:
                return "idChamp\u00ae IDC-U5102";
            case 108:
                return "idChamp\u00ae IDC-U5202";
            default:
                return "UNDEFINED";
        }
    }

    /**
     * Clears pending input before releasing the scanner's resources, and leaves the scanner field
     * set afterwards.
     */
    @Override
    public void release() {
        if (scanner != null) {
            scanner.clearInput();
            scanner.releaseResource();
        }
    }

    /**
     * Writes the scanner's startByte directly, the same field getStartByte returns. applyConfig
     * overwrites it from ced.delay for codes 0 and 23.
     */
    @Override
    public void setStartByte(int value) {
        scanner.startByte = value;
        ScannerHandler.log.printf("***** ScannerHandler.setStartByte[type=%d]: %d\n", scanner.deviceType, value);
    }

    /**
     * Passes incoming data to the scanner and drops it quietly when there is no scanner.
     */
    @Override
    public void storeData(ByteBuffer2 data) {
        if (scanner == null) {
            return;
        }
        scanner.storeData(data);
    }

    /**
     * Always starts a full configuration, unlike applyConfig, which may choose startSoftConfig.
     */
    @Override
    public void startConfig() {
        if (scanner == null) {
            return;
        }
        scanner.startConfig();
    }

    /**
     * Reports false when there is no scanner; otherwise returns whatever the scanner's own buffer
     * processing returns.
     */
    @Override
    public boolean processBuffer() {
        if (scanner == null) {
            return false;
        }
        return scanner.processBuffer();
    }

    /**
     * Same forwarding pattern as storeData, for the attached data stream.
     */
    @Override
    public void storeAttachData(ByteBuffer2 data) {
        if (scanner == null) {
            return;
        }
        scanner.storeAttachData(data);
    }

    /**
     * Writes the scanner's stopByte, the same field getActionByte returns and that applyConfig
     * sets from ced.dataBits for codes 0 and 23.
     */
    @Override
    public void setActionByte(int value) {
        scanner.stopByte = value;
        ScannerHandler.log.printf("***** ScannerHandler.setActionByte[type=%d]: %d\n", scanner.deviceType, value);
    }

    @Override
    public String getDeviceAddress() {
        return scanner.deviceName;
    }

    /**
     * Forwards the raw-mode flag; nothing is stored on this handler.
     */
    @Override
    public void setRawMode(boolean isRaw) {
        if (scanner == null) {
            return;
        }
        scanner.setRawMode(isRaw);
    }

    /**
     * Returns null both when there is no scanner and when the scanner itself answers null.
     */
    @Override
    public ByteBuffer2 getOutputBuffer() {
        if (scanner == null) {
            return null;
        }
        return scanner.getOutputBuffer();

    }

    /**
     * Replaces the shared static log, which affects every instance and the static tests too. It
     * then resolves the type from the name and service type and builds the matching scanner. Codes
     * without a case, such as 0 and 34, get a plain BaseScanner.
     */
    public ScannerHandler(String aDeviceMacAddress,
                          String deviceName,
                          String deviceFriendlyName,
                          ScannerListener aListener,
                          int connectionOptions,
                          Logger aLogger,
                          Context aContext,
                          int service_type) {
        log = aLogger;
        log.printf("\nscanners lib ver: %s\n", "null");
        context = aContext;
        // Connection option 2 selects BLE name detection, which changes how Scanfob names resolve,
        // as in detectScannerType.
        boolean bBLE = (connectionOptions == 2);
        ScannerHandler.log.printf("createScanner by name: %s\n", deviceName);
        int type = getScannerType(deviceName, bBLE, service_type);
        ScannerHandler.log.printf("***** Scanner type: %d [%s] %s ****** [service type: %d]\n",
                type, aDeviceMacAddress, deviceName, service_type);
        switch (type) {
            case 1:
                scanner = new KDC200Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 2:
                scanner = new RestockScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 3:
                scanner = new ScanfobScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 4:
                scanner = new Fs900Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 5:
                scanner = new IDBlueScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 6:
                scanner = new ScanfobUhfScanner(aDeviceMacAddress, deviceName, aListener,connectionOptions);
                break;
            case 7:
                scanner = new HfScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 8:
                scanner = new IP30Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 9:
                scanner = new WaveTrendScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 10:
                scanner = new Digiweigh101Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 11:
                scanner = new Digiweigh102Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 12:
                scanner = new PrimescalesScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 13:
                scanner = new IRuntScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 14:
                scanner = new RuntasaurusScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 15:
                scanner = new Chs7Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 16:
                scanner = new Scanfob2DiScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 17:
                scanner = new Uhf1128Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 18:
                scanner = new Uhf1153Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 19:
                scanner = new VWandScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 20:
                scanner = new QidScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 21:
                scanner = new BleScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 22:
                scanner = new U1862Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 23:
                scanner = new RS4Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions, aContext);
                break;
            case 24:
                scanner = new EuaScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 25:
                scanner = new Cs3070Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 26:
                scanner = new Scanner4000i(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 27:
                scanner = new Scanfob2002iScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 28:
                scanner = new LaserchampScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 29:
                scanner = new DistoLeicaScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 30:
                scanner = new GpsScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 31:
                scanner = new Nf2Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions, aContext);
                break;
            case 32:
                scanner = new IdChampDx1Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions, aContext);
                break;
            case 33:
                scanner = new BlueSnapRtsScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 35:
                scanner = new ITagScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 36:
                scanner = new NF3Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 37:
                // Under connection option 4, an NF4 name gets a plain BaseScanner rather than an
                // NF4Scanner.
                if (connectionOptions == 4) {
                    scanner = new BaseScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                }else {
                    scanner = new NF4Scanner(aDeviceMacAddress, deviceName, aListener,connectionOptions, aContext);
                }
                break;
            case 38:
                scanner = new Eub4Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 39:
                scanner = new EziWeighScalesScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 40:
                scanner = new PosiTectorScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 41:
                scanner = new Px20Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 42:
                scanner = new Scanfob2500Scanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 43:
                scanner = new Scanner6000(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 44:
                scanner = new NfwScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 45:
                scanner = new RadarScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 100:
                scanner = new WiSnapScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 102:
                scanner = new RfidScanner2(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            case 103:
                scanner = new CFRu5106Scanner(aDeviceMacAddress, deviceName, aListener,connectionOptions);
                break;
            case 104:
                scanner = new BlueSnapSetupScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions, aContext);
                break;
            case 105:
                scanner = new Cfru5109Scanner(aDeviceMacAddress, deviceName, aListener,connectionOptions);
                break;
            case 106:
                scanner = new Cfru5000Scanner(aDeviceMacAddress, deviceName, aListener,connectionOptions);
                break;
            case 107:
                scanner = new Cfru5102Scanner(aDeviceMacAddress, deviceName, aListener,connectionOptions);
                break;
            case 108:
                scanner = new Cfru5202Scanner(aDeviceMacAddress, deviceName, aListener,connectionOptions);
                break;
            // Code 238 comes only from isEub4Reboot, ahead of the ordinary EUB4 code 38.
            case 238:
                scanner = new Eub4TruConnectResetScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
                break;
            default:
                scanner = new BaseScanner(aDeviceMacAddress, deviceName, aListener, connectionOptions);
        }
        // Takes the code from the scanner object rather than from the local detection result, so
        // every later switch follows what the built scanner reports.
        scannerType = scanner.getType();
    }

    /**
     * Logs every call that has a scanner, but changes settings only when scannerType is 104, where
     * the cast to BlueSnapSetupScanner matches the constructor's case. auto_connect goes to
     * setAuthEnabled and encrypt to setEncryptMode.
     */
    public void setupBlueSnap(String remote_addr, String pin, boolean auto_connect, boolean encrypt) {
        if (scanner != null) {
            ScannerHandler.log.printf("***** ScannerHandler.BlueSnapSetup [type:%d] Address:%s "
                    + "remote_addr=%s pin=%s auto_connect=%B authen=%B\n",
                    scannerType, scanner.deviceName, remote_addr, pin, auto_connect, encrypt);
            if(scannerType == 104) {
                ((BlueSnapSetupScanner) scanner).setRemoteAddr(remote_addr);
                ((BlueSnapSetupScanner) scanner).setPin(pin);
                ((BlueSnapSetupScanner) scanner).setAuthEnabled(auto_connect);
                ((BlueSnapSetupScanner) scanner).setEncryptMode(encrypt);
            }
        }
    }

    /**
     * The instanceof guard makes this a no-op for scanners that are not RfidScanner instances,
     * including when there is no scanner.
     */
    public void onBlockRead(String tag_id, byte[] block_data, int tag_type) {
        if (scanner instanceof RfidScanner) {
            ((RfidScanner) scanner).sendUnusedCommand(tag_id, block_data, tag_type);
        }
    }

    /**
     * Same guard as onBlockRead, forwarding to the second block command instead.
     */
    public void onBlockWrite(String tag_id, byte[] block_data, int tag_type) {
        if (scanner instanceof RfidScanner) {
            ((RfidScanner) scanner).sendUnusedCommandB(tag_id, block_data, tag_type);
        }
    }

    /**
     * Codes 19 and 32 write without tag_id, and NF4 (37) only stores the data for a later write.
     * Unlisted codes log "Scanner not supported". Each cast matches the class the constructor
     * builds for that code.
     */
    public void writeTag(String tag_id, String tag_data, int data_format) {
        if (scanner == null) {
            return;
        }

        switch (scannerType) {
            case 6:
                ((ScanfobUhfScanner) scanner).writeUserData(tag_id, tag_data, data_format);
                break;
            case 7:
                ((HfScanner) scanner).writeUserData(tag_id, tag_data, data_format);
                break;
            case 19:
                ((VWandScanner) scanner).writeUserData(tag_data, data_format);
                break;
            case 37:
                ((NF4Scanner) scanner).setUserDataToWrite(tag_id, tag_data, data_format);
                break;
            case 22:
                ((U1862Scanner) scanner).writeUserData(tag_id, tag_data, data_format);
                break;
            case 23:
                ((RS4Scanner) scanner).writeUserData(tag_id, tag_data, data_format);
                break;
            case 31:
                ((Nf2Scanner) scanner).writeUserData(tag_id, tag_data, data_format);
                break;
            case 32:
                ((IdChampDx1Scanner) scanner).writeUserData(tag_data, data_format);
                break;
            default:
                log.print("Scanner not supported\n");
        }
    }

    /**
     * Only the FS901 reader (code 4) responds here, by sending its stop-search command; every
     * other code does nothing.
     */
    public void resumeReading() {

        if (scanner == null) {
            return;
        }
        switch(scannerType){
            case 4:
                (( Fs900Scanner ) scanner).sendStopSearchTags();
                break;
        }
    }

    /**
     * Each listed code triggers one reader-specific action, and unlisted codes do nothing. Eight
     * codes share the ScanfobScanner cast, so every class the constructor builds for them must
     * extend ScanfobScanner, or the cast throws ClassCastException.
     */
    public void stopReading() {
        if (scanner == null) {
            return;
        }
        switch(scannerType){
            case 20:
                (( QidScanner ) scanner).doScan();
                break;
            case 3:
            case 16:
            case 21:
            case 26:
            case 27:
            case 41:
            case 42:
            case 43:
                (( ScanfobScanner ) scanner).requestStatus();
                break;
            case 29:
                (( DistoLeicaScanner ) scanner).startMeasurement();
                break;
            case 39:
                (( EziWeighScalesScanner ) scanner).getWeight();
                break;
            case 22:
                (( U1862Scanner ) scanner).readTag();
                break;
        }
    }

    /**
     * The byte is an AFI value for NF4 (37) and HF (7) readers; other codes ignore it.
     */
    public void sendByte(byte b) {
        if (scanner == null) {
            return;
        }
        switch (scannerType) {
            case 37:
                ((NF4Scanner) scanner).setAfi(b);
                break;
            case 7:
                ((HfScanner) scanner).writeAFI(b);
                break;
        }
    }

    /**
     * Writes the text as an EPC. Codes 20 and 38 share the QidScanner cast, so the Eub4Scanner
     * built for 38 must extend QidScanner for the cast to succeed.
     */
    public void sendText(String text) {
        if (scanner == null) {
            return;
        }
        switch (scannerType) {
            case 8:
                (( IP30Scanner ) scanner).writeEpc(text);
                break;
            case 20:
            case 38:
                (( QidScanner ) scanner).writeEpc(text);
                break;
            case 6:
                (( ScanfobUhfScanner ) scanner).writeEpc(text);
                break;
            case 22:
                (( U1862Scanner ) scanner).writeEpc(text);
                break;
            case 24:
                (( EuaScanner ) scanner).writeEpc(text);
                break;
        }
    }

    /**
     * The message becomes the scanner's prefix through setPrefix; no type check is made.
     */
    public void sendCommand(String msg) {
        if (scanner == null) {
            return;
        }
        scanner.setPrefix(msg);
    }

    /**
     * Passes the value to onModeChange for every scanner type.
     */
    public void setParameter(int value) {
        if (scanner == null) {
            return;
        }
        scanner.onModeChange(value);
    }

    /**
     * Sets writeIdEnabled through an RfidScanner cast before the type switch, so any scanner
     * reaching this point must be an RfidScanner. Only codes 6, 7 and 32 then read user data.
     */
    public void sendTagData(int code, int length, String data) {
        if (scanner == null) {
            return;
        }
        ((RfidScanner) scanner).writeIdEnabled = true;
        switch (scannerType) {
            case 6:
                ((ScanfobUhfScanner) scanner).readUserData(code, length, data);
                break;
            case 7:
                ((HfScanner) scanner).readUserData(code, length, data);
                break;
            case 32:
                ((IdChampDx1Scanner) scanner).readUserData(code, length, data);
                break;
        }
    }

    /**
     * hidden and echo in the settings are updated for every type before the switch. Code 3
     * therefore gets only those two fields, while the listed Scanfob codes also receive
     * setConstantRead.
     */
    public void applyFlags(boolean constantRead, boolean beepEnabled, boolean vibrateEnabled) {
        if (scanner == null) {
            return;
        }

        scanner.settings.hidden = constantRead;
        scanner.settings.echo = beepEnabled;

        switch (scannerType) {
            case 6:
                (( ScanfobUhfScanner ) scanner).setConstantRead(constantRead, beepEnabled, vibrateEnabled);
                break;
            case 7:
                (( HfScanner ) scanner).setConstantRead(constantRead, beepEnabled, vibrateEnabled);
                break;
            case 16:
            case 21:
            case 26:
            case 27:
            case 41:
            case 42:
            case 43:
                (( ScanfobScanner ) scanner).setConstantRead(constantRead);
                break;
            case 20:
                (( QidScanner ) scanner).setCMode(constantRead);
                break;
            case 22:
                (( U1862Scanner ) scanner).setCMode(constantRead);
                break;
            case 29:
                (( DistoLeicaScanner ) scanner).setConstantRead(constantRead, vibrateEnabled);
                break;
        }
    }

    /**
     * Stores the flag in settings.pairable, a field that applyConfig later overwrites from
     * ced.pairable. Scanfob readers are also told to show their battery level.
     */
    public void setHighPower(boolean isEnableHighPower) {
        if (scanner == null) {
            return;
        }
        
        scanner.settings.pairable = isEnableHighPower;
        if (scanner instanceof ScanfobScanner) {
            (( ScanfobScanner ) scanner).setShowBatt();
        }
    }

    /**
     * The string names the tag to kill on HF (7) and UHF (6) readers, or the tag to lock on RS4
     * (23); other codes ignore it.
     */
    public void sendString(String data) {
        if (scanner == null) {
            return;
        }
        switch (scannerType) {
            case 7:
                (( HfScanner ) scanner).killTag(data);
                break;
            case 6:
                (( ScanfobUhfScanner ) scanner).killTag(data);
                break;
            case 23:
                (( RS4Scanner ) scanner).lockTag(data);
                break;
        }
    }

    /**
     * Only the EUA reader (24) acts on the flag, through setCModeLocal.
     */
    public void setPowerState(boolean isPower) {
        if (scanner == null) {
            return ;
        }
        switch (scannerType) {
            case 24:
                (( EuaScanner ) scanner).setCModeLocal(isPower);
                break;
        }
    }

    /**
     * Returns null when there is no scanner, so callers must tell that apart from an empty list.
     */
    public ArrayList<String> getResults() {
        if (scanner == null) {
            return null;
        }
        return scanner.getResults();
    }

    /**
     * Despite its parameter name, the value is passed to setUserDataPostingFormat, and only on
     * RfidScanner instances.
     */
    public void setRemoteName(String remoteName) {
        if (scanner == null) {
            return ;
        }

        if(scanner instanceof RfidScanner){
            ((RfidScanner)scanner).setUserDataPostingFormat(remoteName);
        }
    }

    /**
     * Answers false when there is no scanner or when the type is not 35; otherwise it returns what
     * the iTag scanner reports.
     */
    public boolean sendITagCommand(int command, int value) {
        if (scanner == null) {
            return false;
        }
        if (scannerType != 35) {
            return false;
        }
        return ((ITagScanner) scanner).setItagCommand(command, value);
    }

    /**
     * Same gating as sendITagCommand, for code 33, returning the result of setRtsLine.
     */
    public boolean sendRtsCommand(int command, int value) {
        if (scanner == null) {
            return false;
        }
        if (scannerType != 33) {
            return false;
        }
        return ((BlueSnapRtsScanner) scanner).setRtsLine(command, value);
    }

    /**
     * The beep flag is passed to setCustomMode for every scanner type.
     */
    public void setBeep(boolean isEnableBeep) {
        if (scanner == null) {
            return ;
        }
        scanner.setCustomMode(isEnableBeep);
    }

    /**
     * Only the DX1 reader (32) writes an animal tag; other codes log "Scanner not supported".
     */
    public void setTagId(String tagId, int tagType) {
        if (scanner == null) {
            return ;
        }
        switch(scannerType){
            case 32:
                ((IdChampDx1Scanner)scanner).writeAnimalTag(tagId, tagType);
                break;
            default:
                log.print("Scanner not supported\n");
        }
    }

    /**
     * Sets the scanner's checkGenuine field and logs the new value.
     */
    public void setPostData(boolean isPostData) {
        if (scanner != null) {
            scanner.checkGenuine = isPostData;
            ScannerHandler.log.printf("ScannerHandler.m_isPostData: %B\n", isPostData);
        }
    }

    public void setAutoMode(boolean isAutoMode) {
        if (scanner != null) {
            scanner.setGenuine(isAutoMode);
        }
    }

    /**
     * -1 tells the caller that no scanner is held, as opposed to any mode value the scanner
     * stores.
     */
    public int getMode() {
        if (scanner != null) {
            return scanner.mode;
        } else {
            return -1;
        }
    }

    /**
     * A lighter update than applyConfig. It copies only hidden, bondMode and pinMode, refreshes
     * the RfidScanner posting formats, then sends a start or trigger command for the listed codes,
     * and it never calls startConfig or startSoftConfig.
     */
    public void updateScanSettings(ScannerSettings ced) {
        if (scanner == null) {
            return ;
        }

        scanner.settings.hidden = ced.hidden;
        scanner.settings.bondMode = ced.bondMode;
        scanner.settings.pinMode = ced.pinMode;

        if(scanner instanceof RfidScanner){
            ((RfidScanner)scanner).setConstantRead(ced.hidden);
            ((RfidScanner)scanner).setEpcPostingFormat(ced.mode);
            ((RfidScanner)scanner).setPcPostingFormat(ced.role);
            ((RfidScanner)scanner).setCrcPostingFormat(ced.serviceUuid);
            ((RfidScanner)scanner).setTidPostingFormat(ced.bondMode);
            ((RfidScanner)scanner).setUtidPostingFormat(ced.deviceName);
            ((RfidScanner)scanner).setUserDataPostingFormat(ced.dataMode);
            ((RfidScanner)scanner).setWriteIdFormat(ced.baseMode);
            ((RfidScanner)scanner).setDelimiter(ced.passKey);
        }

        switch(scannerType){
            case 6:
                (( ScanfobUhfScanner )scanner).sendStartTriggerUhf();
                break;
            case 7:
                (( HfScanner )scanner).sendStartTriggerHf();
                break;
            case 17:
                (( Uhf1128Scanner )scanner).sendStartTrigger();
                break;
            case 18:
                (( Uhf1153Scanner )scanner).sendStartTrigger();
                break;
            // For code 5, scanning starts only if settings.hidden, just copied from ced.hidden, is
            // true.
            case 5:
                if (scanner.settings.hidden) {
                    ((IDBlueScanner)scanner).sendStartScanning();
                }
                break;
            case 4:
                // pinMode must be non-null here, because contentEquals is called on it. Index 1 of
                // memoryBanks selects the Tid search and index 0 the Epc search; any other value
                // starts no search.
                if(scanner.settings.pinMode.contentEquals(ScanOptions.memoryBanks[1])) {
                    ((Fs900Scanner)scanner).sendStartSearchTagsTid();
                } else if(scanner.settings.pinMode.contentEquals(ScanOptions.memoryBanks[0])){
                    ((Fs900Scanner)scanner).sendStartSearchTagsEpc();
                }
                break;
            case 37:
                ((NF4Scanner)scanner).startTagSearching();
                break;
        }
    }

    /**
     * Casts to RS4Scanner whenever a scanner exists, without checking the type, so it must be
     * called only on handlers built for code 23.
     */
    public void setupRs4Contactless(ContactlessConfig contactlessConfig) {
        if (scanner != null) {
            log.print("***** ScannerHandler.setupRS4ContactlessConfig\n");
            (( RS4Scanner )scanner).setCardListener(contactlessConfig);
        }
    }

    /**
     * Logs the type and name, then lets the scanner run its own disconnect sequence.
     */
    public void startDisconnect() {
        if (scanner == null) {
            return ;
        }
        ScannerHandler.log.printf("***** ScannerHandler.startDisconnect [type:%d] Address:%s\n", scannerType, scanner.deviceName);
        scanner.startDisconnect();
    }

    /**
     * The same RS4-only rule as setupRs4Contactless applies, since resetReader is called through
     * an unchecked cast.
     */
    public void startRs4ContactlessRead() {
        if (scanner == null) {
            return ;
        }
        log.print("***** ScannerHandler.startRS4ContactlessConfigReading\n");
        (( RS4Scanner )scanner).resetReader();
    }

    /**
     * Only ScanfobScanner instances are put into command mode; other scanners just log the call.
     */
    public void setCurrentTime() {
        if (scanner == null) {
            return ;
        }
        ScannerHandler.log.printf("ScannerHandler.setCurrentTime[scanner:%d]\n", scannerType);
        if(scanner instanceof ScanfobScanner) {
            scanner.enterCommandMode();
        }
    }

    /**
     * The volume is passed to setKeyboardMode for every scanner type.
     */
    public void setVolume(int volume) {
        if (scanner == null) {
            return ;
        }
        scanner.setKeyboardMode(volume);
    }

    /**
     * Ends the pending mode through finishMode for the UHF (6), HF (7) and IP30 (8) readers; other
     * codes only log.
     */
    public void timeoutWriteEpc() {
        if (scanner == null) {
            return ;
        }
        ScannerHandler.log.printf("ScannerHandler.TimeoutWriteEPC[type=%d]: %d\n", scanner.deviceType, scannerType);
        switch(scannerType){
            case 6:
            case 7:
            case 8:
                scanner.finishMode();
                break;
        }
    }

    /**
     * Opens the shared log at path only when checkUuid is true and the log is not already open.
     * When checkUuid is false, res stays false, so the second log line reports false even if the
     * log is open.
     */
    public void setLogging(boolean checkUuid, String path) {
        ScannerHandler.log.printf("ScannerHandler:Logging: %B (%s)\n", checkUuid, path);
        boolean res = false;
        if (checkUuid) {
            res = ScannerHandler.log.isOpened();
            if (!res) {
                res = ScannerHandler.log.open(path, true);
            }
        }
        ScannerHandler.log.printf("ScannerHandler:gLogger.isOpened() result=%B\n", res);
    }

    /**
     * Returns false without a scanner; otherwise it logs and returns the scanner's own answer.
     */
    public boolean isConfigured() {
        if (scanner == null) {
            return false;
        }
        boolean isSet = scanner.isConfigured();
        ScannerHandler.log.printf("Scanner.isConfigured [mScannerType: %d]: %B\n", scannerType, isSet);
        return isSet;
    }

    /**
     * Decides between soft and full configuration, copies every field of ced into
     * scanner.settings, applies reader-specific setters, then starts the chosen configuration. The
     * decision must come before the copy, because it compares the old settings with ced.
     */
    public void applyConfig(ScannerSettings ced) {
        if (scanner == null) {
            return ;
        }

        boolean bSoftConfig = false;
        ScannerHandler.log.printf("ScannerHandler.StartConfig[scanner:%d]\n", scannerType);
        ScannerHandler.log.printf("ScannerHandler.StartConfig_1: isFirstConfig=%B, bSoftConfig=%B]\n",
                scanner.enabled, bSoftConfig);
        // The soft path is considered only while scanner.enabled is false; once it is true, every
        // call runs a full startConfig.
        if (!scanner.enabled) {
            // a soft configuration is enough when none of these settings changed
            if ((scanner.settings.hidden == ced.hidden) &&
                    (scanner.settings.autoConnect == ced.autoConnect) &&
                    (scanner.settings.txPower == ced.txPower) &&
                    (scanner.settings.connectTimeout == ced.connectTimeout) &&
                    (scanner.settings.scanMode == ced.scanMode) &&
                    (scanner.settings.maxLength == ced.maxLength) &&
                    Objects.equals(scanner.settings.firmware, ced.firmware) &&
                    Objects.equals(scanner.settings.uartMode, ced.uartMode) &&
                    Objects.equals(scanner.settings.pinMode, ced.pinMode) &&
                    Objects.equals(scanner.settings.passKey, ced.passKey) &&
                    (scanner.settings.echo == ced.echo) &&
                    (scanner.settings.wakeOnRtc == ced.wakeOnRtc) &&
                    (scanner.settings.sleepEnabled == ced.sleepEnabled) &&
                    (scanner.settings.advertising == ced.advertising) &&
                    (scanner.settings.pairTimeout == ced.pairTimeout) &&
                    Objects.equals(scanner.settings.ledMode, ced.ledMode) &&
                    (scanner.settings.txBuffer == ced.txBuffer) &&
                    (scanner.settings.powerLevel == ced.powerLevel) &&
                    (scanner.settings.verbose == ced.verbose) &&
                    (scanner.settings.responseTimeout == ced.responseTimeout)) {
                bSoftConfig = true;
            }
            ScannerHandler.log.printf("ScannerHandler.StartConfig_2: isFirstConfig=%B, bSoftConfig=%B]\n",
                    scanner.enabled, bSoftConfig);
            // DX1 readers (32) also take the soft path when firmware alone is unchanged, whatever
            // other fields differ. equals is called on the current firmware, so it must be
            // non-null here.
            if((scannerType == 32)  &&
               (scanner.settings.firmware.equals(ced.firmware))){
                bSoftConfig = true;
            }
        }
        ScannerHandler.log.printf("ScannerHandler.StartConfig_3: isFirstConfig=%B, bSoftConfig=%B]\n",
                scanner.enabled, bSoftConfig);
        // Every field is copied before the type switch, because several cases read the new
        // txPower, echo, pairTimeout and firmware back from scanner.settings. Fields such as
        // pairable, mode, role and channel are copied without being compared above, so a change to
        // them alone still allows soft configuration.
        ScannerHandler.log.printf("m_Scanner.scan_params.rfid_filter_rssi_level = %d\n", ced.txPower);
        scanner.settings.hidden = ced.hidden;
        scanner.settings.autoConnect = ced.autoConnect;
        scanner.settings.txPower = ced.txPower;
        scanner.settings.pairable = ced.pairable;
        scanner.settings.connectTimeout = ced.connectTimeout;
        scanner.settings.scanMode = ced.scanMode;
        scanner.settings.maxLength = ced.maxLength;
        scanner.settings.firmware = ced.firmware;
        scanner.settings.mode = ced.mode;
        scanner.settings.role = ced.role;
        scanner.settings.serviceUuid = ced.serviceUuid;
        scanner.settings.bondMode = ced.bondMode;
        scanner.settings.deviceName = ced.deviceName;
        scanner.settings.dataMode = ced.dataMode;
        scanner.settings.uartMode = ced.uartMode;
        scanner.settings.baseMode = ced.baseMode;
        scanner.settings.pinMode = ced.pinMode;
        scanner.settings.passKey = ced.passKey;
        scanner.settings.echo = ced.echo;
        scanner.settings.wakeOnRtc = ced.wakeOnRtc;
        scanner.settings.sleepEnabled = ced.sleepEnabled;
        scanner.settings.resetOnIdle = ced.resetOnIdle;
        scanner.settings.sniffInterval = ced.sniffInterval;
        scanner.settings.debugLog = ced.debugLog;
        scanner.settings.advertising = ced.advertising;
        scanner.settings.pairTimeout = ced.pairTimeout;
        scanner.settings.ledMode = ced.ledMode;
        scanner.settings.security = ced.security;
        scanner.settings.rxBuffer = ced.rxBuffer;
        scanner.settings.txBuffer = ced.txBuffer;
        scanner.settings.powerLevel = ced.powerLevel;
        scanner.settings.maxPeers = ced.maxPeers;
        scanner.settings.channel = ced.channel;
        scanner.settings.stopBits = ced.stopBits;
        scanner.settings.autoReset = ced.autoReset;
        scanner.settings.useCrc = ced.useCrc;
        scanner.settings.flags = ced.flags;
        scanner.settings.enabled = ced.enabled;
        scanner.settings.pulseEnabled = ced.pulseEnabled;
        scanner.settings.verbose = ced.verbose;
        scanner.settings.responseTimeout = ced.responseTimeout;
        // RfidScanner instances receive the posting formats and levels straight from ced, for
        // every RFID type, before the type switch below adds the reader-specific calls.
        if (scanner instanceof RfidScanner) {
            ((RfidScanner) scanner).setRssiPost(ced.autoConnect);
            ((RfidScanner) scanner).setConstantRead(ced.hidden);
            ((RfidScanner) scanner).setUnusedLevelC(ced.connectTimeout);
            ((RfidScanner) scanner).setUnusedLevelA(ced.scanMode);
            ((RfidScanner) scanner).setEpcPostingFormat(ced.mode);
            ((RfidScanner) scanner).setPcPostingFormat(ced.role);
            ((RfidScanner) scanner).setCrcPostingFormat(ced.serviceUuid);
            ((RfidScanner) scanner).setTidPostingFormat(ced.bondMode);
            ((RfidScanner) scanner).setUtidPostingFormat(ced.deviceName);
            ((RfidScanner) scanner).setUserDataPostingFormat(ced.dataMode);
            ((RfidScanner) scanner).setWriteIdFormat(ced.baseMode);
            ((RfidScanner) scanner).setUserDataSize(ced.uartMode);
            ((RfidScanner) scanner).setDelimiter(ced.passKey);
            ((RfidScanner) scanner).setUnusedLevelB(ced.maxLength);
        }
        // Scanfob barcode readers take batch mode from the wakeOnRtc, sleepEnabled and resetOnIdle
        // fields of ced.
        if (scanner instanceof ScanfobScanner) {
            ((ScanfobScanner) scanner).setBatchMode(ced.wakeOnRtc, ced.sleepEnabled, ced.resetOnIdle);
        }

        switch (scannerType){
            // For codes 0 and 23, ced.delay becomes the start byte and ced.dataBits the stop byte,
            // and both are mirrored into settings. An RS4 scanner also receives them as
            // direct-mode bytes.
            case 0:
            case 23:
                ScannerHandler.log.printf("ScannerHandler.StartConfig[scanner:%d] StartByte=%d ActionByte=%d\n",
                        scannerType, ced.delay, ced.dataBits);
                scanner.startByte = ced.delay;
                scanner.stopByte = ced.dataBits;
                scanner.settings.delay = ced.delay;
                scanner.settings.dataBits = ced.dataBits;
                if (scanner instanceof RS4Scanner) {
                    ((RS4Scanner) scanner).setDirectModeBytes(ced.delay, ced.dataBits);
                }
                break;
            // The FS901 reader stops any running tag search before configuration starts.
            case 4:
                (( Fs900Scanner ) scanner).sendStopSearchTags();
                break;
            // The QidScanner cast also covers 24 and 38, so the EuaScanner and Eub4Scanner built
            // for them must extend QidScanner. The filter level is the txPower just copied from
            // ced.
            case 20:
            case 24:
            case 38:
                (( QidScanner ) scanner).setFilterRssiLevel(scanner.settings.txPower);
                break;
            // The Scanfob2500Scanner built for type 42 is no RfidScanner, so the level applies only to one.
            case 42:
                if (scanner instanceof RfidScanner) (( RfidScanner ) scanner).setFilterRssiLevel(scanner.settings.txPower);
                break;
            // The UHF reader takes its levels from ced, then beep, auto-off and RSSI filter from
            // the freshly copied settings.
            case 6:
                (( ScanfobUhfScanner ) scanner).setUnusedLevelC(ced.connectTimeout);
                (( ScanfobUhfScanner ) scanner).setUnusedLevelA(ced.scanMode);
                (( ScanfobUhfScanner ) scanner).setBeep(scanner.settings.echo);
                (( ScanfobUhfScanner ) scanner).setAutoOffCommand(scanner.settings.pairTimeout);
                (( ScanfobUhfScanner ) scanner).setFilterRssiLevel(scanner.settings.txPower);
                break;
            // This case mixes HfScanner and ScanfobUhfScanner casts on the same object, so the
            // HfScanner built for code 7 must also be a ScanfobUhfScanner.
            case 7:
                (( HfScanner ) scanner).setTidPostingFormat(ced.bondMode);
                (( HfScanner ) scanner).setUtidPostingFormat(ced.deviceName);
                (( ScanfobUhfScanner ) scanner).setUnusedLevelC(ced.connectTimeout);
                (( ScanfobUhfScanner ) scanner).setUnusedLevelA(ced.scanMode);
                (( HfScanner ) scanner).setIsoMode(scanner.settings.firmware);
                (( HfScanner ) scanner).setBeep(scanner.settings.echo);
                (( HfScanner ) scanner).setAutoOffCommand(scanner.settings.pairTimeout);
                (( ScanfobUhfScanner ) scanner).setFilterRssiLevel(scanner.settings.txPower);
                break;
        }
        // Soft configuration runs only when the checks above allowed it; otherwise the scanner
        // performs a full startConfig.
        if(bSoftConfig){
            scanner.startSoftConfig();
        }else {
            scanner.startConfig();
        }
    }

    /**
     * Answers 0 when there is no scanner; otherwise it returns the startByte last set by
     * setStartByte or applyConfig.
     */
    public int getStartByte() {
        int res = scanner!=null ? scanner.startByte : 0;
        ScannerHandler.log.printf("ScannerHandler.getStartByte[type=%d]: %d\n", scanner.deviceType, res);
        return res;
    }

    /**
     * Answers 13 when there is no scanner; otherwise it returns the stopByte last set by
     * setActionByte or applyConfig.
     */
    public int getActionByte() {
        int res = 13;
        if (scanner != null) {
            res = scanner.stopByte;
        }
        ScannerHandler.log.printf("ScannerHandler.getActionByte[type=%d]: %d\n", scanner.deviceType, res);
        return res;
    }

    /**
     * Returns the code fixed at construction, the same value every type switch in this class uses.
     */
    public int getType() {
        return scannerType;
    }

    /**
     * Starts batch reading through startBatch; nothing happens without a scanner.
     */
    public void startScanning() {
        if (scanner == null) {
            return;
        }

        scanner.startBatch();
    }

    /*
     * Family tests that DeviceHandler (genuine notice, purchase nag, trigger command, dual-mode
     * switch, BlueSnap scale heads) and SdmHandler.detectDeviceType name; each joins the name
     * tests above of the readers it covers.
     */

    /** A Scanfob sold in both Bluetooth modes: "Scanfob-i" (SPP) and "Scanfob-j" (BLE). */
    public static boolean isDualModeScanfob(final String name) {
        return isScanfobI(name) || isScanfobJ(name);
    }

    /**
     * True for generic Scanfob names (at most 25 characters, sub-family markers excluded) or names
     * starting with "Scanfob-!".
     */
    public static boolean isScanfobBarcodeScanner(final String name) {
        return isScanfobGeneric(name) || isScanfobBang(name);
    }

    /**
     * Null-safe, because isSuhOrBul returns false for null before the null check here. It accepts
     * only the "SUH"/"BUL" prefixes and the "Scanfob-UHF"/"Scanfob-Ui" prefixes.
     */
    public static boolean isScanfobRfidReader(final String name) {
        return isSuhOrBul(name) || (name != null && (name.startsWith("Scanfob-UHF") || name.startsWith("Scanfob-Ui")));
    }

    /**
     * Every name isSnfOrBbn accepts also passes isSnfHf, so the result is the same as isSnfHf
     * alone.
     */
    public static boolean isScanfobTagReader(final String name) {
        return isSnfOrBbn(name) || isSnfHf(name);
    }

    /** The brand (Scanfob / idChamp) readers of each kind, those the purchase nag spares. */
    public static boolean isLicensedBarcodeScanner(final String name) {
        return isScanfobBarcodeScanner(name) || isDualModeScanfob(name);
    }

    /**
     * Combines the Scanfob UHF prefixes with the EUA, EUB, DX1, U51xx/U5202 and idChamp 1128/1153
     * tests; each part returns false for null.
     */
    public static boolean isLicensedRfidReader(final String name) {
        return isScanfobRfidReader(name) || isEua(name) || isEub4(name) || isDx1(name) || isU5102(name) || isU5106(name)
                || isU5109(name) || isU5202(name) || is1128(name) || is1153(name);
    }

    /**
     * Adds RS3 and RS4, NF2, NF3, NF4 and NFW readers to the SNF/BBN/HF tag readers; isRs3 is
     * consulted only here and in isIdChampRs3's narrower form.
     */
    public static boolean isLicensedNfcScanner(final String name) {
        return isScanfobTagReader(name) || isRs3(name) || isRs4(name) || isNf2(name) || isNf3(name) || isNf4(name) || isNfw(name);
    }

    /**
     * Groups the four scale tests; a name containing "RS3" is never treated as an EziWeigh scale.
     */
    public static boolean isLicensedScaleScanner(final String name) {
        return isEziWeigh(name) || isPs101(name) || isDwp101(name) || isDwp102(name);
    }

    /** The scale heads a BlueSnap serves, once named after them (DeviceConstants.blueSnapNames 2 and 3). */
    public static boolean isPsmaScaleHead(final String name) {
        return name != null && name.startsWith(app.config.DeviceConstants.blueSnapNames[2]);
    }

    /**
     * Uses index 3 of the same name table as isPsmaScaleHead, rejecting null names before the
     * prefix test.
     */
    public static boolean isMweiScaleHead(final String name) {
        return name != null && name.startsWith(app.config.DeviceConstants.blueSnapNames[3]);
    }

    /** Barcode readers that take the scan (trigger) command. */
    public static boolean isBarcodeTriggerScanner(final String name) {
        return isCs3070(name) || isLaserChamp(name);
    }

    /**
     * Only KDC names count; both KDC markers may appear anywhere in the name.
     */
    public static boolean isSerialTriggerScanner(final String name) {
        return isKdc(name);
    }

    /**
     * Combines RFID tests that run anywhere in the name, including the broad EUB, DX1 and RU5000
     * substrings, so unrelated names holding those texts also count.
     */
    public static boolean isRfidReader(final String name) {
        return isEuaOrQid(name) || isEub4(name) || isDx1(name) || isIdBlue(name) || isIp30(name) || isVwand(name) || isRu5000(name) || isFs901(name);
    }

    /**
     * A plain alias for isUhf, with the same prefix and substring rules.
     */
    public static boolean isUhfReader(final String name) {
        return isUhf(name);
    }

    /** Readers whose name says what link they take: "SPP ..." (SdmHandler names unknown SPP readers "SPP device") or "Serial ...". */
    public static boolean isSppReader(final String name) {
        return name != null && name.contains("SPP");
    }

    /**
     * Case-sensitive: "Serial" anywhere in the name counts, "serial" does not.
     */
    public static boolean isSerialReader(final String name) {
        return name != null && name.contains("Serial");
    }
}
