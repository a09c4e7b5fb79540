/*
 * Holds one numbered format's settings (start bit, bit count and delimiter), parsed from a string
 * map and written back to it as strings. buildFormat first copies the current fields into that
 * map. It then produces a JSON object that names the format after its index and carries the map as
 * a one-element params array. Equality and hashing use only the index.
 */
package app.profile;

import android.content.Context;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamFormat {

  protected static Context appContext;
  protected int bitCount, index, startBit;
  protected HashMap<String, String> params = new HashMap<String, String>();
  protected String delimiter, formatJson;

  public ParamFormat(HashMap<String, String> parameters) {
    this.index = 0;
    this.startBit = 0;
    this.bitCount = 0;
    this.delimiter = ":";
    this.formatJson = "";

    // The caller's map is kept by reference, so storeParams later writes into that same map.
    params = parameters;
    // A missing or non-numeric bit_count or start_bit throws NumberFormatException; a missing
    // delimiter becomes the text "null".
    bitCount = Integer.valueOf(params.get("bit_count"));
    startBit = Integer.valueOf(params.get("start_bit"));
    delimiter = String.valueOf(params.get("delimiter"));
  }

  public ParamFormat(int ndx, HashMap<String, String> parameters) {
    this(parameters);
    index = ndx;
  }

  public static ParamFormat create(int ndx, HashMap<String, String> parameters) {
    return new ParamFormat(ndx, parameters);
  }

  public static void setContext(Context context) {
    appContext = context;
  }

  public void buildFormat() {
    // Copying fields into the map first makes the JSON reflect any setter calls; for index 26 the
    // result has the form {"Format":"26-bit","params":[{...}]}.
    storeParams();
    try {
      JSONObject jsonObject = new JSONObject();
      JSONArray jsonArray = new JSONArray(ProfileIo.serializeParams(this.params));
      try {
        jsonObject.put("Format", getFormatName());
        jsonObject.put("params", jsonArray);
        this.formatJson = jsonObject.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public int getBitCount() {
    return bitCount;
  }

  public int getIndex() {
    return index;
  }

  /** The bit width of the card format this entry is for (its index, e.g. 26 for "26-bit"). */
  public int getBitType() {
    return index;
  }

  public String bitLabel(int b) {
    return b + "-bit";
  }

  /**
   * Formats with the same index are equal whatever their bits or delimiter, which lets list
   * removal match formats by index alone.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ParamFormat that = (ParamFormat) o;
    return index == that.index;
  }

  public String getDelimiter() { return delimiter; }

  public String getFormatJson() {
    return formatJson;
  }

  public String getFormatName() {
    return bitLabel(index);
  }

  public int hashCode() {
    return Objects.hash(index);
  }

  public int getStartBit() {
    return startBit;
  }

  public void setBitCount(int bitCount) {
    this.bitCount = bitCount;
  }

  public void setDelimiter(String delim) { this.delimiter = delim; }

  public void setStartBit(int startBit) {
    this.startBit = startBit;
  }

  public void storeParams() {
    params.put("start_bit", String.valueOf(startBit));
    params.put("bit_count", String.valueOf(bitCount));
    params.put("delimiter", String.valueOf(delimiter));
  }
}
