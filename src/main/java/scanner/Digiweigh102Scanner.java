/*
 * Turns a scale line of the form GROSS, a weight, an optional lb or kg unit and a CR into a bare
 * kilogram figure followed by CR. It rewrites the packet buffer with that figure and hands it to
 * the base parser. Configuration sends no commands to the scale and finishes at once.
 */
package scanner;

public class Digiweigh102Scanner extends BaseScanner
{
    String lastWeight = "";

    Digiweigh102Scanner(String pairedDeviceSerId, String deviceName, ScannerListener scannerListener, int connectionType)
    {
        super(pairedDeviceSerId, deviceName, scannerListener, connectionType);
        deviceType = 11;
        startByte = 0;
        // CR (0x0D) is the stop byte, the same byte parsePacketBuffer searches for to end the
        // weight field.
        stopByte = 0x0D;

        ScannerHandler.logger.log("Digiweigh102 scanner object created\n");
    }

    @Override
    public void startConfig()
    {
        ScannerHandler.logger.log("Digiweigh102.startConfig\n");
        super.startConfig();
        // The scale needs no setup commands, so configuration is completed right after the base
        // setup.
        finishConfig();
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 data)
    {
        ScannerHandler.logger.log("DIgiweigh - parsePacket\n");

        byte cr[] = {0x0D};
        String subString = new String(cr);

        String begin=new String(new byte[]{'G', 'R', 'O', 'S', 'S'});
        String stringToProcess = new String(data.toByteArray());

        // The search is over the whole buffer, so any bytes before the GROSS marker are ignored.
        int beginIndex = stringToProcess.indexOf(begin);

        if(beginIndex == -1)
        {
            ScannerHandler.logger.log("DIgiweigh - GROSS begin not found\n");
            return false;
        }

        int endIndex = stringToProcess.indexOf(subString, beginIndex);

        if(endIndex == -1)
        {
            ScannerHandler.logger.log("GROSS end not found\n");
            return false;
        }

        // Takes the text between the marker and the CR and trims it, e.g. "GROSS 12.50lb\r" gives
        // "12.50lb".
        String weight = stringToProcess.substring(beginIndex + begin.length(), endIndex).trim();
        String strResult;

        String lbStr = "lb";
        String strKg = "kg";

        if(weight.endsWith(lbStr))
        {
            weight = weight.replace(lbStr, "");
            if(!licensed) {
                ScannerHandler.logger.logFormat("pounds detected: %s\n", "Unlicensed SDM.");
            }else{
                ScannerHandler.logger.logFormat("pounds detected: %s\n", weight);
            }

            try
            {
                // convert pounds to kilograms
                float pounds = Float.valueOf(weight);
                // Pounds to kilograms with two decimals: 12.50 lb gives 5.6699 and is formatted as
                // "5.67". If parsing fails, the number text with the unit removed is kept as it
                // is.
                float kg = pounds * 0.453592f;
                weight = String.format("%.02f", kg);

                if(!licensed) {
                    ScannerHandler.logger.logFormat("round weight in kg: %s\n", "Unlicensed SDM.");
                }else{
                    ScannerHandler.logger.logFormat("round weight in kg: %s\n", weight);
                }

            } catch (NumberFormatException ex)
            {
                ScannerHandler.logger.logFormat("float parse exception: %s\n", ex.toString());
            }
        }
        else if(weight.endsWith(strKg))
        {
            // A kilogram value only needs the unit removed, e.g. "3.20 kg" gives "3.20". A value
            // with no unit passes through unchanged.
            weight = weight.replace(strKg, "").trim();
        }

        strResult = weight + "\r";

        // The buffer is cleared and refilled with only the converted value plus CR, so the base
        // parser sees a single clean field.
        data.reset();
        data.write(strResult.getBytes(), 0, strResult.length());

        return super.parsePacketBuffer(data);
    }

}
