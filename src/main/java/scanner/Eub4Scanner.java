/*
 * An EuaScanner variant with its own device type, power limit and interval, whose constructor
 * reverses the inherited antenna list once the parent constructor has run.
 */
package scanner;

public class Eub4Scanner extends EuaScanner{

    Eub4Scanner(
            String    deviceName,
            String    deviceAddress,
            ScannerListener listener,
            int       firmWareVersion) {

        super(deviceName, deviceAddress, listener, firmWareVersion);
        deviceType      = 38;
        maxPower        = 1000;
        m_iInterval      = 400;
        invertPowerMass();
        log.print("EUB4 scanner object created\n");
    }

    /**
     * Reverses antennaList in place through a temporary copy, so {1, 2, 3, 4} becomes {4, 3, 2,
     * 1}; a second call restores the original order.
     */
    void invertPowerMass() {
        log.print("EUB4.invertPowerMass\n");
        int tmp[] = new int[antennaList.length];
        for (int i = 0; i < antennaList.length; i++) {
            tmp[i] = antennaList[antennaList.length - 1 - i];
        }
        for (int i = 0; i < antennaList.length; i++) {
            antennaList[i] = tmp[i];
        }
    }
}
