/*
 * Classifies device names with static predicates that look for fixed fragments anywhere in a name,
 * at its start, or at its end. Matching is case-sensitive except in isItag, which upper-cases the
 * name first. Every predicate returns false for a null name and keeps no state, so they can be
 * called in any order. The tests overlap, so one name can satisfy several. A name starting
 * "Scanfob-HF" passes isSnfHfOrNi but is rejected by isScanfobPlain, and any "SNF" name passes
 * both isSnfHfOrNi and isSnfOrBbn.
 */
package app.registration;

public class DeviceMatcher {
    /**
     * Twenty-two name fragments in a fixed order; the array reference is final but its elements
     * are not.
     */
    public static final String[] DEVICE_PREFIXES = new String[]{"SNF", "SUH", "SU2", "RS3", "DB9", "Scanfob", "EUA", "RS4", "idChamp-1862", "DISTO", "GPS", "NF2", "DX1", "RSA", "RTS", "ITAG", "EUB4", "NF4", "S3", "bLED", "WiEx", "PX20"};

    public static boolean isScanfobJ(String name) {
        if (name == null) {
            return false;
        }
        // indexOf == 0 is a prefix test, so "Scanfob-j12" matches but "My Scanfob-j12" does not.
        return name.indexOf("Scanfob-j") == 0;
    }

    public static final boolean isSnfHfOrNi(String name) {
        if (name == null) {
            return false;
        }
        // These are substring tests, so any name containing SNF or BBN passes here, the same two
        // fragments that isSnfOrBbn checks.
        return name.indexOf("SNF") >= 0 || name.indexOf("BBN") >= 0 || name.indexOf("Scanfob-HF") >= 0 || name.indexOf("Scanfob-Ni") >= 0;
    }

    public static final boolean isEuaOrScanfobQ(String name) {
        if (name == null) {
            return false;
        }
        // EUA and qIDmini may appear anywhere in the name, while Scanfob-q must start it.
        return name.indexOf("EUA") >= 0 || name.indexOf("qIDmini") >= 0 || name.indexOf("Scanfob-q") == 0;
    }

    public static final boolean isUhfDevice(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("SUH") >= 0 || name.indexOf("Scanfob-UHF") >= 0 || name.indexOf("Scanfob-Ui") >= 0 || name.indexOf("TERTIUM_BB") >= 0 || name.indexOf("ICEKEY UHF") >= 0;
    }

    public static final boolean is1862Device(String name) {
        if (name == null) {
            return false;
        }
        // 1862U must lead the name, while the idC-1862 and idChamp-1862 forms may appear anywhere.
        return name.indexOf("1862U") == 0 || name.indexOf("idC-1862") >= 0 || name.indexOf("idChamp-1862") >= 0;
    }

    public static final boolean is1128Device(String name) {
        if (name == null) {
            return false;
        }
        // The endsWith test catches suffixed names such as "ABC-1128" that lack the idChamp form.
        return name.indexOf("idChamp-1128") >= 0 || name.endsWith("-1128");
    }

    public static final boolean is1153Device(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("idChamp-1153") >= 0 || name.endsWith("-1153");
    }

    public static final boolean isVWand(String name) {
        if (name == null) {
            return false;
        }
        return name.contains("vWand");
    }

    public static final boolean isBlueSnapNotRts(String name) {
        if (name == null) {
            return false;
        }
        // "BlueSnapSP-" contains "BlueSnap", so this reduces to: the name needs BlueSnap and must
        // not contain RTS. For example, "BlueSnapSP-7" passes and "BlueSnap-RTS" fails, which is
        // the mirror of isBlueSnapRts.
        if ((!(name.indexOf("BlueSnapSP-") >= 0) && !(name.indexOf("BlueSnap") >= 0)) || name.indexOf("RTS") != -1) {
            return false;
        }
        return true;
    }

    public static final boolean isGps(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("GPS-") >= 0;
    }

    public static final boolean isBlueSnapRts(String name) {
        if (name == null) {
            return false;
        }
        if (name.indexOf("BlueSnap") < 0 || name.indexOf("RTS") < 0) {
            // This is reached when BlueSnap or RTS is missing; then only a leading RTS still
            // matches, so "RTS-9" is true and "XRTS" is false.
            return name.indexOf("RTS") == 0;
        }
        return true;
    }

    public static boolean isCs3070(String name) {
        if (name == null) {
            return false;
        }
        // The Scanfob form also contains "CS3070-", so in effect any name containing "CS3070-" is
        // accepted, whatever its length.
        if ((name.indexOf("Scanfob-CS3070-") < 0 || !(name.length() > 25)) && name.indexOf("CS3070-") < 0) {
            return false;
        }
        return true;
    }

    public static final boolean isRsa(String name) {
        if (name == null) {
            return false;
        }
        // idChamp Ultra-RSA may appear anywhere in the name, while a plain RSA must lead it.
        return name.indexOf("idChamp Ultra-RSA") >= 0 || name.indexOf("RSA") == 0;
    }

    public static final boolean isDb9(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("DB9") == 0;
    }

    public static final boolean isDisto(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("DISTO") >= 0 || name.indexOf("disto") >= 0;
    }

    public static final boolean isDx1(String name) {
        if (name == null) {
            return false;
        }
        // Any name containing DX1 already satisfies the first test, so the idChamp condition never
        // changes the result.
        return name.indexOf("DX1") >= 0 || name.indexOf("DX1") >= 0 && name.indexOf("idChamp") >= 0;
    }

    public static final boolean isEua(String name) {
        if (name == null) {
            return false;
        }
        // A leading EUA matches on its own; elsewhere EUA counts only together with idChamp, so
        // "X-EUA" fails but "idChamp-EUA" passes.
        return name.indexOf("EUA") == 0 || name.indexOf("EUA") >= 0 && name.indexOf("idChamp") >= 0;
    }

    public static final boolean isEub4(String name) {
        if (name == null) {
            return false;
        }
        // Any name containing EUB passes, which covers both EUB4 tests.
        return name.indexOf("EUB4") == 0 || name.indexOf("EUB") >= 0 || name.indexOf("EUB4") >= 0 && name.indexOf("idChamp") >= 0;
    }

    public static final boolean isS3(String name) {
        if (name == null) {
            return false;
        }
        // RS3 anywhere vetoes the match, so "RS3-1" is false and "S3-1" is true. Lowercase "rs3"
        // is not vetoed, because only the uppercase form is searched.
        if ((name.indexOf("S3") >= 0 || name.indexOf("s3") >= 0) && name.indexOf("RS3") == -1) {
            return true;
        }
        return false;
    }

    public static final boolean isItag(String name) {
        if (name == null) {
            return false;
        }
        // Upper-casing first makes the prefix test case-insensitive, so "iTag-5" matches.
        return name.toUpperCase().indexOf("ITAG") == 0;
    }

    public static final boolean isKdc(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("KDC20") >= 0 || name.indexOf("KDC300") >= 0;
    }

    public static final boolean isNf2(String name) {
        if (name == null) {
            return false;
        }
        // Three fixed prefixes match, or NF2 anywhere together with idChamp; "X-NF2" alone fails.
        return name.indexOf("NF2") == 0 || name.indexOf("idChamp NF2-5011") == 0 || name.indexOf("EM-NF2") == 0 || name.indexOf("NF2") >= 0 && name.indexOf("idChamp") >= 0;
    }

    public static final boolean isNf4(String name) {
        if (name == null) {
            return false;
        }
        // TWN4 anywhere also counts, and NF4 anywhere matches without needing idChamp.
        return name.indexOf("NF4") >= 0 || name.indexOf("NF4") >= 0 && name.indexOf("idChamp") >= 0 || name.indexOf("TWN4") >= 0;
    }

    public static final boolean isNfw(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("NFW") >= 0;
    }

    public static final boolean isWiexOrPositector(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("WiEx") >= 0 || name.indexOf("PosiTector") >= 0;
    }

    public static final boolean isRs3(String name) {
        if (name == null) {
            return false;
        }
        // Unlike isS3, RS3 in the middle of a name matches only when idChamp is also present.
        return name.indexOf("RS3") == 0 || name.indexOf("EM-RS3") == 0 || name.indexOf("RS3") >= 0 && name.indexOf("idChamp") >= 0;
    }

    public static final boolean isIdChampRs3(String name) {
        if (name == null) {
            return false;
        }
        // This is narrower than isRs3, because it requires the hyphenated "idChamp-RS3" fragment.
        return name.indexOf("idChamp-RS3") >= 0;
    }

    public static final boolean isRs4(String name) {
        if (name == null) {
            return false;
        }
        // This check runs first, so a name such as "RS420x" is rejected even though it starts with
        // RS4. "idChamp-RS420" still passes through the idChamp clause below.
        if (name.indexOf("RS420") == 0) {
            return false;
        }
        return name.indexOf("RS4") == 0 || name.indexOf("EM-RS4") == 0 || name.indexOf("RS4") >= 0 && name.indexOf("idChamp") >= 0;
    }

    public static final boolean isVendorDevice(String name) {
        if (name == null) {
            return false;
        }
        // This is the same "Restock-" prefix that ScanCodeVerifier.verifyVendorCode uses when it
        // formats its expected code.
        return name.indexOf("Restock-") >= 0;
    }

    public static final boolean isSnfOrBbn(String name) {
        if (name == null) {
            return false;
        }
        return name.indexOf("SNF") >= 0 || name.indexOf("BBN") >= 0;
    }

    public static boolean isSu2Family(String name) {
        if (name == null) {
            return false;
        }
        // These are startsWith tests, so each fragment must lead the name.
        return name.startsWith("USL") || name.startsWith("SU2") || name.startsWith("IU2");
    }

    public static boolean isSuhOrBul(String name) {
        if (name == null) {
            return false;
        }
        return name.startsWith("SUH") || name.startsWith("BUL");
    }

    public static final boolean isScanfobPlain(String name) {
        if (name == null) {
            return false;
        }
        // "Scanfob-" and "Scanfob-p" are covered by "Scanfob", so the first group means Scanfob,
        // OPN2006 or PX20 anywhere. After that the name must have at most 25 characters and none
        // of the variant markers. So "Scanfob-1234" passes, a 26-character name fails, and
        // "Scanfob-p12" passes because Scanfob-p is not excluded.
        if ((name.indexOf("Scanfob") >= 0 || name.indexOf("Scanfob-") >= 0 || name.indexOf("OPN2006") >= 0 || name.indexOf("PX20") >= 0 || name.indexOf("Scanfob-p") >= 0) && name.length() <= 25 && name.indexOf("Scanfob-!") == -1 && name.indexOf("Scanfob-q") == -1 && name.indexOf("Scanfob-UHF") == -1 && name.indexOf("Scanfob-HF") == -1 && name.indexOf("Scanfob-i") == -1 && name.indexOf("Scanfob-j") == -1 && name.indexOf("Scanfob-Ni") == -1 && name.indexOf("Scanfob-Ui") == -1 && name.indexOf("Scanfob-CS3070") == -1) {
            return true;
        }
        return false;
    }

    public static final boolean isScanfobI(String name) {
        if (name == null) {
            return false;
        }
        // Any one of the three fragments, anywhere in the name, makes the result true.
        if (name.indexOf("Scanfob-i") < 0 && name.indexOf("Scanfob-3002i") < 0 && name.indexOf("OPN-3002i") < 0) {
            return false;
        }
        return true;
    }
}
