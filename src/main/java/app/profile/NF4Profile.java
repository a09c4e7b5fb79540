package app.profile;

import java.util.HashMap;

/**
 * One NF4 PAC profile: where the card number sits in a raw PACS credential of a given bit length
 * (start bit and bit count). Stored like a FAC format ({"Format":"26-bit","params":[...]}).
 */
public class NF4Profile extends ParamFormat {

  public NF4Profile(int bitLength, HashMap<String, String> parameters) {
    super(bitLength, parameters);
  }

  public int getBitLength() {
    return getIndex();
  }

  public int getId() {
    return getIndex();
  }

  /** The label of the profile with this id, e.g. "26-bit". */
  public String lookup(int id) {
    return bitLabel(id);
  }

  public void setBits(int bitCount) {
    setBitCount(bitCount);
  }

  public void setStart(int startBit) {
    setStartBit(startBit);
  }
}
