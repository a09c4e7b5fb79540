/*
 * Turns raw measurement payloads into display strings, choosing a layout by the integer code fixed
 * at construction. formatReading reads little-endian 4-byte IEEE 754 floats followed by per-value
 * decimal-place bytes, and labels values with unitName(unit), where unit comes from the first byte
 * passed to setUnit and stays 0 until then. For the dew-point layouts it also derives a wet-bulb
 * temperature through wetBulbTemperature, which converts through Celsius when unit is 5. toString
 * maps the same code to a short label, and channel is only stored and returned.
 */
package scanner;

public class Gauge {
    /**
     * Set by setChannel and returned by getChannel; no formatting here reads it.
     */
    private int channel;
    /**
     * Unit code from setUnit; it indexes unitName and, when 5, makes wetBulbTemperature convert to
     * and from Celsius.
     */
    private int unit;
    /**
     * Selects both the payload layout in formatReading and the label in toString; set once by the
     * constructor.
     */
    private int code;

    public Gauge(int c) {
        code = c;
    }

    /**
     * Example: 100 gives 32 + 900 / 5 = 212; a null argument throws NullPointerException on
     * unboxing.
     */
    static public Float celsiusToFahrenheit(Float value) {
        return 32 + value * 9 / 5;
    }

    /**
     * Inverse of celsiusToFahrenheit: 212 gives 180 * 5 / 9 = 100.
     */
    static public Float fahrenheitToCelsius(Float value) {
        return (value - 32) * 5 / 9;
    }

    // wet-bulb temperature from air temperature, relative humidity and dew point
    private Float wetBulbTemperature(Float T, Float RH, Float Td) {
        // Stays 0 if the weighted-average denominator below is zero.
        Float Tw = 0f;
        // Only unit 5 is treated as Fahrenheit; every other unit code is computed as if the inputs
        // were already Celsius.
        if (unit == 5) {
            T = fahrenheitToCelsius(T);
            Td = fahrenheitToCelsius(Td);
        }

        // Tetens-style saturation vapour pressure at T, scaled by RH as a percentage, so RH 50
        // halves it.
        float A1 = RH / 100 * 0.611f * (float)Math.exp(17.27f * T / (T + 237.3f));
        // Weight for Td: A1 times 4098 divided by (237.3 + Td) squared.
        float A1A2 = A1 * 4098 / (float)Math.pow(237.3f + Td, 2);
        float A3 = 0.0668745f;
        // Tw below is the average of T and Td weighted by A3 and A1A2, so when both weights are
        // positive it lies between Td and T.
        float A1A2A3 = A3 + A1A2;
        if (A1A2A3 != 0)
            Tw = (0.0668745f * T + A1A2 * Td) / A1A2A3;

        // Converts back so the result is in the same unit as the inputs.
        if (unit == 5)
            Tw = celsiusToFahrenheit(Tw);
        return Tw;
    }

    /**
     * Maps the flag byte of single-value readings: 0 to 'F', 1 to 'N', anything else to a space.
     */
    private char flagChar(int flag) {
        char ch = ' ';
        switch (flag) {
            case 0:
                ch = 'F';
                break;

            case 1:
                ch = 'N';
                break;
        }
        return ch;
    }

    public int getChannel() {
        return channel;
    }

    public int getUnit() {
        return unit;
    }

    public String formatReading(byte[] data) {
        // Returned unchanged when the code has no layout below or the payload is shorter than its
        // layout needs.
        String result = "";

        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 48:
            case 49:
            case 50:
            case 51:
            case 55:
            case 56:
            case 64:
            case 67:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 76:
                // Layout: float in bytes 0-3, decimal places in byte 4, flag in byte 5. Example:
                // value 12.5, byte 4 = 2, byte 5 = 0 and unit 0 give "F 12.50 mils".
                if (data.length < 6)
                    break;
                // Bytes are assembled least significant first, then reinterpreted as an IEEE 754
                // float; the 0xff masks stop sign extension from spilling into the higher bytes.
                float value1 = Float.intBitsToFloat((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24));
                int decimalPlaces1 = data[4] & 0xff;
                char flag1 = flagChar(data[5] & 0xff);
                String unitStr1 = unitName(unit);
                // The decimal count is spliced into the pattern, so byte 4 = 3 yields "%c %.3f
                // %s".
                String format1 = "%c %." + decimalPlaces1 + "f %s";
                result = String.format(format1, flag1, value1, unitStr1);
                break;

            case 52:
            case 53:
                // Two floats, H and HL, share the single decimal-place byte 8.
                if (data.length < 9)
                    break;
                float hValue = Float.intBitsToFloat((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24));
                float hlValue = Float.intBitsToFloat((data[4] & 0xff) | ((data[5] & 0xff) << 8) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 24));
                int decimalPlacesH = data[8] & 0xff;
                String hUnitStr = unitName(unit);
                result = String.format("H %." + decimalPlacesH + "f %s | HL %." + decimalPlacesH + "f %s", hValue, hUnitStr, hlValue, hUnitStr);
                break;

            case 45:
            case 46:
            case 47:
                // Three floats in bytes 0-11, each with its own decimal-place byte at 12, 13 and
                // 14 in the same order; the output ends with a trailing separator.
                if (data.length < 15)
                    break;
                float curValue45 = Float.intBitsToFloat((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24));
                float hlValue45 = Float.intBitsToFloat((data[4] & 0xff) | ((data[5] & 0xff) << 8) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 24));
                float h1_45 = Float.intBitsToFloat((data[8] & 0xff) | ((data[9] & 0xff) << 8) | ((data[10] & 0xff) << 16) | ((data[11] & 0xff) << 24));
                int decimalH1_45 = data[12] & 0xff;
                int decimalH2_45 = data[13] & 0xff;
                int decimalPlaces45 = data[14] & 0xff;
                String curUnitStr45 = unitName(unit);
                String hlUnitStr45 = unitName(unit);
                String h1UnitStr45 = unitName(unit);
                result = String.format("Layer1 %." + decimalH1_45 + "f %s | Layer2 %." + decimalH2_45 + "f %s | Layer3 %." + decimalPlaces45 + "f %s | ", curValue45, curUnitStr45, hlValue45, hlUnitStr45, h1_45, h1UnitStr45);
                break;

            case 24:
            case 25:
            case 54:
            case 63:
            case 66:
            case 69:
                // Four floats, Ta, Ts, RH and Td, followed by their decimal-place bytes 16-19 in
                // the same order.
                if (data.length < 20)
                    break;
                float ta = Float.intBitsToFloat((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24));
                float ts = Float.intBitsToFloat((data[4] & 0xff) | ((data[5] & 0xff) << 8) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 24));
                float rh = Float.intBitsToFloat((data[8] & 0xff) | ((data[9] & 0xff) << 8) | ((data[10] & 0xff) << 16) | ((data[11] & 0xff) << 24));
                float td = Float.intBitsToFloat((data[12] & 0xff) | ((data[13] & 0xff) << 8) | ((data[14] & 0xff) << 16) | ((data[15] & 0xff) << 24));
                // Derived rather than read: Tw comes from Ta, RH and Td and is printed with Ta's
                // decimal places.
                Float tw = wetBulbTemperature(ta, rh, td);
                int decimalPlacesTa = data[16] & 0xff;
                int decimalPlacesTs = data[17] & 0xff;
                int decimalPlacesRh = data[18] & 0xff;
                int decimalPlacesTd = data[19] & 0xff;
                String dpmUnitStr = unitName(unit);
                // RH gets a literal percent sign as its unit; the other four values use
                // unitName(unit).
                result = String.format("Ta %." + decimalPlacesTa + "f %s | Ts %." + decimalPlacesTs + "f %s | RH %." + decimalPlacesRh + "f %s | Td %." + decimalPlacesTd + "f %s | Tw %." + decimalPlacesTa + "f %s", ta, dpmUnitStr, ts, dpmUnitStr, rh, "%", td, dpmUnitStr, tw, dpmUnitStr);
                break;

            case 58:
            case 59:
                // A value with its unit plus a time always labelled "s"; their decimal places are
                // in bytes 8 and 9.
                if (data.length < 10)
                    break;
                float condValue = Float.intBitsToFloat((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24));
                float seconds = Float.intBitsToFloat((data[4] & 0xff) | ((data[5] & 0xff) << 8) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 24));
                int decimalPlacesCond = data[8] & 0xff;
                int decimalPlacesSeconds = data[9] & 0xff;
                String condUnitStr = unitName(unit);
                result = String.format("%." + decimalPlacesCond + "f %s | %." + decimalPlacesSeconds + "f s", condValue, condUnitStr, seconds);
                break;

            case 60:
                if (data.length < 10)
                    break;
                float nValue = Float.intBitsToFloat((data[0] & 0xff) | ((data[1] & 0xff) << 8) | ((data[2] & 0xff) << 16) | ((data[3] & 0xff) << 24));
                float zValue = Float.intBitsToFloat((data[4] & 0xff) | ((data[5] & 0xff) << 8) | ((data[6] & 0xff) << 16) | ((data[7] & 0xff) << 24));
                int decimalPlacesN = data[8] & 0xff;
                int decimalPlacesZ = data[9] & 0xff;
                String nUnitStr = unitName(unit);
                String zUnitStr = unitName(unit);
                // A NaN second value drops both the N and Zn labels and prints only the first
                // value.
                if (Float.valueOf(zValue).isNaN())
                    result = String.format("%." + decimalPlacesN + "f %s", nValue, nUnitStr);
                else
                    result = String.format("N %." + decimalPlacesN + "f %s | Zn %." + decimalPlacesZ + "f %s", nValue, nUnitStr, zValue, zUnitStr);
                break;

        }
        return result;
    }

    /**
     * Takes only the first byte, which is signed, so a byte of 0x80 or more becomes negative and
     * unitName then gives an empty string; an empty array leaves unit unchanged.
     */
    public void setUnit(byte[] data) {
        if (data.length > 0)
            unit = data[0];
    }

    public void setChannel(int c) {
        channel = c;
    }

    /**
     * Unit codes 0 to 35 map to a symbol; any other code, including negatives, gives an empty
     * string.
     */
    public String unitName(int unitCode) {
        switch(unitCode) {
            case 0:
                return "mils";
            case 1:
                return "microns";
            case 2:
                return "mm";
            case 3:
                return "inch";
            case 4:
                return "C";
            case 5:
                return "F";
            case 6:
                return "%";
            case 7:
                return "/inch^2";
            case 8:
                return "/mm^2";
            case 9:
                return "psi";
            case 10:
                return "MPa";
            case 11:
                return "N/mm^2";
            case 12:
                return "N";
            case 13:
                return "s";
            case 14:
                return "psi/s";
            case 15:
                return "MPa/s";
            case 16:
                return "N/mm^2/s";
            case 17:
                return "N/s";
            case 18:
                return "Shore D";
            case 19:
                return "Shore A";
            case 20:
                return "barcol";
            case 21:
                return "uS/cm";
            case 22:
                return "mg NaCl/m^2";
            case 23:
                return "ug NaCl/cm^2";
            case 24:
                return "mg Cl/m^2";
            case 25:
                return "ug Cl/cm^2";
            case 26:
                return "ml";
            case 27:
                return "1/mm";
            case 28:
                return "1/cm";
            case 29:
                return "1/in";
            case 30:
                return "m/s";
            case 31:
                return "ft/s";
            case 32:
                return "km/hr";
            case 33:
                return "mph";
            case 34:
                return "kn";
            case 35:
                return "ft/min";
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // Some codes share a label, such as 25 and 54 (DPM), 14 and 27 (FTS), 16 and 28 (FNTS),
        // and 44 and 73 (UTG-M).
        switch(code) {
            case 1:
                return "F";
            case 2:
                return "N";
            case 3:
                return "FN";
            case 4:
                return "FT";
            case 5:
                return "FS";
            case 6:
                return "NS";
            case 7:
                return "FNS";
            case 8:
                return "F0S";
            case 9:
                return "F45S";
            case 10:
                return "F90S";
            case 11:
                return "N0S";
            case 12:
                return "N45S";
            case 13:
                return "N90S";
            case 14:
                return "FTS";
            case 15:
                return "NTS";
            case 16:
                return "FNTS";
            case 17:
                return "FHS";
            case 18:
                return "NHS";
            case 19:
                return "FRS";
            case 20:
                return "NRS";
            case 21:
                return "FNRS";
            case 22:
                return "SPFS";
            case 23:
                return "NAS";
            case 24:
                return "AH";
            case 25:
                return "DPM";
            case 26:
                return "UTS";
            case 27:
                return "FTS";
            case 28:
                return "FNTS";
            case 29:
                return "UCA";
            case 30:
                return "UCB";
            case 31:
                return "UCC";
            case 32:
                return "UCD";
            case 33:
                return "FKS";
            case 34:
                return "FP";
            case 35:
                return "NP";
            case 36:
                return "FNP";
            case 37:
                return "FW";
            case 38:
                return "NW";
            case 39:
                return "FNW";
            case 40:
                return "NKS";
            case 41:
                return "PC";
            case 42:
                return "SPG";
            case 43:
                return "UTG-C";
            case 44:
                return "UTG-M";
            case 45:
                return "200-B";
            case 46:
                return "200-C";
            case 47:
                return "200-D";
            case 48:
                return "FTHS";
            case 49:
                return "FLS";
            case 50:
                return "FNGS";
            case 51:
                return "FHXS";
            case 52:
                return "RTR-H";
            case 53:
                return "RTR-P";
            case 54:
                return "DPM";
            case 55:
                return "FXS";
            case 56:
                return "SPG-CS";
            case 57:
                return "ATA";
            case 58:
                return "SHD-D";
            case 59:
                return "SHD-A";
            case 60:
                return "FNDS";
            case 61:
                return "SST";
            case 62:
                return "DPM-A";
            case 63:
                return "DPM-D";
            case 64:
                return "SPG-TS";
            case 65:
                return "RTR-3D";
            case 66:
                return "DPM-IR";
            case 67:
                return "IRT";
            case 68:
                return "CMMIS";
            case 69:
                return "DPMR";
            case 70:
                return "BHI";
            case 71:
                return "UTG-P";
            case 72:
                return "SPG-OS";
            case 73:
                return "UTG-M";
            case 74:
                return "UTG-CLF";
            case 76:
                return "UTG-CA";
        }
        // Codes without a case, such as 75, end up here.
        return "UNKNOWN";
    }
}
