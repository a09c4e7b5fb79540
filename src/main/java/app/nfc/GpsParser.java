package app.nfc;

import java.io.Serializable;
import java.util.Locale;

/**
 * Parses one NMEA 0183 position sentence of a GPS receiver ($..GGA or $..RMC, its checksum checked
 * when it has one) into a GpsData, kept in result.
 */
public class GpsParser {

    /** A position: decimal degrees (south and west negative), UTC time hhmmss, fix quality (GGA). */
    public static class GpsData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String time = "";
        public double latitude;
        public double longitude;
        public int quality;
        public int satellites;

        /** "latitude,longitude" in decimal degrees. */
        @Override
        public String toString() {
            return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
        }
    }

    public GpsData result;

    /** Returns the position (also kept in result), or null when the sentence is not a valid fix. */
    public GpsData parse(String sentence) {
        result = null;
        String s = sentence.trim();
        if (!s.startsWith("$")) {
            return null;
        }
        int star = s.indexOf('*');
        if (star >= 0) {
            int sum = 0;
            for (int i = 1; i < star; i++) {
                sum ^= s.charAt(i);
            }
            try {
                if (star + 3 > s.length() || Integer.parseInt(s.substring(star + 1, star + 3), 16) != sum) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
            s = s.substring(0, star);
        }
        String[] f = s.split(",", -1);
        if (f[0].length() < 6) {
            return null;
        }
        String type = f[0].substring(3);
        GpsData data = new GpsData();
        try {
            if (type.equals("GGA") && f.length >= 8) {
                data.quality = f[6].isEmpty() ? 0 : Integer.parseInt(f[6]);
                data.satellites = f[7].isEmpty() ? 0 : Integer.parseInt(f[7]);
                if (data.quality == 0) {
                    return null;
                }
                fill(data, f[1], f[2], f[3], f[4], f[5]);
            } else if (type.equals("RMC") && f.length >= 7) {
                if (!f[2].equals("A")) {
                    return null;
                }
                data.quality = 1;
                fill(data, f[1], f[3], f[4], f[5], f[6]);
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        result = data;
        return data;
    }

    private static void fill(GpsData data, String time, String lat, String ns, String lon, String ew) {
        data.time = time.length() >= 6 ? time.substring(0, 6) : time;
        data.latitude = degrees(lat, 2) * (ns.equals("S") ? -1 : 1);
        data.longitude = degrees(lon, 3) * (ew.equals("W") ? -1 : 1);
    }

    /** NMEA ddmm.mmmm (dddmm.mmmm for longitude) to decimal degrees. */
    private static double degrees(String value, int degreeDigits) {
        double deg = Double.parseDouble(value.substring(0, degreeDigits));
        double min = Double.parseDouble(value.substring(degreeDigits));
        return deg + min / 60.0;
    }
}
