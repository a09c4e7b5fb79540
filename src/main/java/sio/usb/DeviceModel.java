/*
 * Lists scanner and reader models, each with a display label that toString returns in place of the
 * constant name. SioUsbDevice compares device names against these labels to pick a baud rate.
 */
package sio.usb;

public enum DeviceModel {
    UNDEFINED("Undefined"),
    SCANFOB("Scanfob-Scanner"),
    RE40("Scanfob Ultra-RE40e"),
    NF4("idChamp NF4"),
    RS4("idChamp RS4"),
    RS3("idChamp RS3"),
    EUB4("idChamp-EUB4"),
    EUA("idChamp-EUA"),
    DX1("idChamp DX1"),
    NF2("idChamp NF2-5011"),
    OEM200("idChamp NF3"),
    RU5109("idChamp Ultra-5109"),
    RSA("idChamp Ultra-RSA"),
    RU5000("dChamp RU5000"),
    RU5202("dChamp RU5202"),
    RU5102("dChamp RU5102"),
    ICEKEY_UHF("ICEKEY UHF"),
    SCANFOB_UHF("Scanfob-UHF"),
    SCANFOB_HF("Scanfob-HF");

    private final String name;
    DeviceModel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns the label, so DeviceModel.NF2.toString() gives "idChamp NF2-5011", not "NF2".
        return name;
    }
}
