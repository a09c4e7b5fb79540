package com.trimble.mcs.rfid.v1.aei;

import com.trimble.mcs.rfid.v1.RfidException;

/**
 * STAND-IN for Trimble's AEI (railcar) tag decoder (vendor SDK, not served). Field data of the
 * form "AEI:group:carNumber" decodes to a Railcar; anything else is not an AEI tag.
 */
public class AeiTag {
    private final int equipmentGroup;

    protected AeiTag(int equipmentGroup) {
        this.equipmentGroup = equipmentGroup;
    }

    public static AeiTag decodeTagData(String fieldData) throws RfidException {
        if (fieldData == null || !fieldData.startsWith("AEI:")) {
            throw new RfidException("not an AEI tag");
        }
        String[] parts = fieldData.split(":");
        try {
            return new Railcar(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new RfidException("bad AEI data");
        }
    }

    public int getEquipmentGroup() {
        return equipmentGroup;
    }
}
