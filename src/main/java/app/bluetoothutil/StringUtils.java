package app.bluetoothutil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static String normalizeText(String s)
    {
        try
        {
            // These two are mapped first so that after the ASCII step they come out as a space and
            // an apostrophe rather than '?'.
            String t = s.replaceAll("\\u00a0", " ") //&nbsp;
                    .replaceAll("\\u2019", "\'"); //&rsquo;
            byte[] ba = t.getBytes("US_ASCII");
            return new String(ba, StandardCharsets.UTF_8);
        }
        catch (UnsupportedEncodingException ux)
        {
            // Null is returned only if the US_ASCII charset name is rejected.
            return null;
        }
    }



    /**
     * Turns pairs of hex digits into characters, e.g. "41420043" gives "AB". Zero or unparsable
     * pairs are skipped before output starts and end decoding after. Input shorter than 2 gives
     * "".
     */
    public static String decodeHex(String hexCodes)
    {
        String out = new String("");
        if (hexCodes != null && hexCodes.length() > 1)
        {
            short skipCode = 0x7f;
            int hi;
            byte[] data = hexCodes.getBytes();
            int offset = 0;
            // a leading DEL byte is skipped
            if ((short)data[0] == skipCode)
                offset = 1;
            // Stopping at length-1 keeps x+1 in range; a trailing odd digit is ignored.
            for (int x = offset; x < (data.length-1); x += 2)
            {
                hi = 0;
                String hex = hexCodes.substring(x, x + 2);
                try {
                    hi = Integer.decode("0x" + hex);
                } catch (NumberFormatException nux) {
                }
                if (hi != 0)
                    out =  out + String.format("%c", hi);
                else if (out.length() > 0) {
                    break;
                }
            }
        }
        return out;
    }

}
