package com.trimble.mcs.rfid.v1.aei;

/**
 * STAND-IN for Trimble's railcar AEI tag (vendor SDK, not served).
 */
public class Railcar extends AeiTag {
    private final int carNumber;

    Railcar(int equipmentGroup, int carNumber) {
        super(equipmentGroup);
        this.carNumber = carNumber;
    }

    public int getCarNumber() {
        return carNumber;
    }
}
