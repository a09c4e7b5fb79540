/*
 * Converts profiles between JSON text and ProfileInfo objects, and moves that text to and from a
 * file or the bundled raw resource. Loading stores the text as the profile's content, and
 * parseProfile reads the four header strings. Only if that succeeds does parseFormats rebuild the
 * format list from the "Formats" array. Saving goes the other way: toJson regenerates content from
 * fields and formats, and saveProfileFile writes it out. Errors are logged or swallowed rather
 * than thrown, so callers see failure only through a boolean result or an empty format list.
 */
package app.profile;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.RawResourceIds;

import app.config.DeviceConstants;
import app.config.SdmHandler;

public class ProfileIo {

  /**
   * Generate a JSON string that represents the params
   */
  public static final String serializeParams(HashMap p) {
    String pstring = "";
    JSONArray jparamsarray = new JSONArray();
    String[] keys = new String[p.size()];
    keys = (String[]) p.keySet().toArray(keys);
    JSONObject jparams = new JSONObject();
    for (String key : keys) {
      String val;
      try {
        // Values are cast to String, matching the string maps that ParamFormat holds.
        val = (String) p.get(key);
        jparams.put(key, val);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    jparamsarray.put(jparams);
    pstring = jparamsarray.toString();
    return pstring;
  }

  /**
   * Builds the JSON array of all formats of the profile.
   */
  public static final JSONArray buildFormats(ProfileInfo profile) {
    // Each format is rebuilt before its JSON is read, so the output carries current field values;
    // a format whose JSON fails to parse is logged and left out.
    JSONArray js_formats = new JSONArray();
    int cmd_count = profile.getFormatCount();
    SdmHandler.logger.logf("FACProfileEngine. generateFormats %d\n", cmd_count);
    for (int j = 0; j < cmd_count; j++) {
      try {
        profile.getFormat(j).buildFormat();
        String s = profile.getFormat(j).getFormatJson();
        SdmHandler.logger.logf("FACProfileEngine. generateFormats %s\n", s);
        JSONObject s2 = new JSONObject(s);
        js_formats.put(s2);
      } catch (JSONException e) {
        SdmHandler.logger.log("FACProfileEngine. generateFormats JSONException\n");
        e.printStackTrace();
      }
    }
    return js_formats;
  }

  /**
   * Loads the bundled default profile without saving it.
   */
  public static final void loadRawProfile(Context context, ProfileInfo profile) {
    // Parses the same way as loadDefaultProfile but does not write the profile file, so
    // mergeProfiles can inspect the bundled formats.
    InputStream inputStream = context.getResources().openRawResource(RawResourceIds.defaultProfile);
    InputStreamReader inputreader = new InputStreamReader(inputStream);
    BufferedReader buffreader = new BufferedReader(inputreader);
    String line;
    StringBuilder text = new StringBuilder();
    try {
      while ((line = buffreader.readLine()) != null) {
        // readLine drops line breaks, which leaves the meaning of the JSON unchanged.
        text.append(line);
      }
      if (text.length() > 0) {
        SdmHandler.logger.log("loadDefaultProfile FAC file loaded.\n");
        SdmHandler.logger.log("profiles cleared\n");
        profile.setContent(text.toString());
        if (ProfileIo.parseProfile(profile)) {
          ProfileIo.parseFormats(profile);
        } else {
          SdmHandler.logger.log("Detected bad profile - terminated.\n");
        }
      } else {
        SdmHandler.logger.log("no profiles loaded.\n");
      }
      buffreader.close();
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
    }
  }

  /**
   * Parse a single format and add it to the profile
   *
   * @param jformat
   */
  public static final void parseFormat(JSONObject jformat, ProfileInfo profile) {
    String fname = "";
    HashMap<String, String> ld = new HashMap<String, String>();
    try {
      // A format without a string "Format" name or a "params" array is skipped.
      fname = jformat.getString("Format");
    } catch (JSONException e) {
      e.printStackTrace();
      SdmHandler.logger.logf("parseFormat JSONObject constructor exception: %s\n", e.toString());
      return;
    }
    JSONArray jarray;
    try {
      jarray = jformat.getJSONArray("params");
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    try {
      for (int i = 0; i < jarray.length(); i++) {
        // Keys from every object in params go into one map; a key repeated in a later object
        // overwrites the earlier value.
        JSONObject params_item = jarray.getJSONObject(i);
        JSONArray names = params_item.names();
        for (int j = 0; j < names.length(); j++) {
          String key = names.getString(j);
          String value = params_item.getString(key);
          ld.put(key, value);
        }
      }
      // Create a format if parse was successful
      ParamFormat format = null;

      if(fname.length() >= 2){
        // The index is the first two characters of the name, so "26-bit" gives 26 and "37-bit"
        // gives 37, while "8-bit" reads "8-", fails to parse and the format is dropped.
        String index_string = fname.substring(0,2);
        try{
          int index = Integer.parseInt(index_string);
          // This call sits inside the NumberFormatException catch, so a format missing a numeric
          // bit_count or start_bit is also silently dropped.
          format = ParamFormat.create(index, ld);
        } catch(NumberFormatException exc){
          // Ignore this format
          return;
        }
      }else{
        // Ignore this format
        return;
      }

      if (format != null) {
        profile.addFormat(format);
      }

    } catch (JSONException e) {
      e.printStackTrace();
      SdmHandler.logger.logf("parseAction JSONObject constructor exception: %s\n", e.toString());
    }

  }

  /**
   * Load Profile json form file
   *
   * @param filename
   * @param profile
   */
  public static final boolean loadProfileFile(ProfileInfo profile, String filename) {
    // Returns true only when the file exists, is non-empty and its header parses; the header
    // fields and formats are then set on the given profile.
    SdmHandler.logger.log("loadProfiles\n");
    boolean result = false;
    FileInputStream is;
    File file = new File(filename);

    try {
      if (file.exists()) {
        is = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while ((len = is.read(buffer)) > 0) {
          bytes.write(buffer, 0, len);
        }
        // Bytes are decoded with the platform default charset.
        String filerest = bytes.toString();
        if (filerest.length() > 0) {
          SdmHandler.logger.log("FAC Profile file loaded.\n");
          SdmHandler.logger.log("profiles cleared\n");
          profile.setContent(filerest);
          if (ProfileIo.parseProfile(profile)) {
            ProfileIo.parseFormats(profile);
            result = true;
          } else {
            SdmHandler.logger.log("Detected bad profile - terminated.\n");
          }
        } else {
          SdmHandler.logger.log("no profiles loaded.\n");
        }

        is.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      SdmHandler.logger.logf("File exception: %s\n", e.toString());
    }
    return result;
  }


  /**
   * save to Json string
   *
   * @param profile
   */
  public static final void toJson(ProfileInfo profile) {
    JSONObject jobj = new JSONObject();
    try {
      // Uses the same keys that parseProfile and parseFormats read, so saved text reloads into the
      // same fields and formats.
      jobj.put("name", profile.getName());
      jobj.put("application", profile.getApplication());
      jobj.put("platform", profile.getPlatform());
      jobj.put("apiVersion", profile.getApiVersion());
      jobj.put("Formats", buildFormats(profile));
      profile.setContent(jobj.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the bundled default profile and saves it to the profile file.
   */
  public static final void loadDefaultProfile(Context context, ProfileInfo profile) {
    // After a successful parse the profile is written to the profile file, so a later
    // loadProfileFile finds it and does not fall back again.
    InputStream inputStream = context.getResources().openRawResource(RawResourceIds.defaultProfile);
    InputStreamReader inputreader = new InputStreamReader(inputStream);
    BufferedReader buffreader = new BufferedReader(inputreader);
    String line;
    StringBuilder text = new StringBuilder();
    try {
      while ((line = buffreader.readLine()) != null) {
        text.append(line);
      }
      if (text.length() > 0) {
        SdmHandler.logger.log("default FAC file loaded.\n");
        SdmHandler.logger.log("profiles cleared\n");
        profile.setContent(text.toString());
        if (ProfileIo.parseProfile(profile)) {
          ProfileIo.parseFormats(profile);
          saveProfileFile(profile, DeviceConstants.nf4FacFormatFileName);
        } else {
          SdmHandler.logger.log("Detected bad profile - terminated.\n");
        }
      } else {
        SdmHandler.logger.log("no profiles loaded.\n");
      }
      buffreader.close();
      inputreader.close();
      inputStream.close();
    } catch (IOException e) {
    }
  }

  /**
   * Save Profile json to file
   *
   * @param filename
   * @param profile
   */
  public static final boolean saveProfileFile(ProfileInfo profile, String filename) {
    SdmHandler.logger.log("saveProfile\n");
    // Content is regenerated from the in-memory profile first, so the file reflects the current
    // fields rather than the text originally loaded.
    profile.saveToContent();
    boolean result = false;
    File file = new File(filename);
    try {
      file.createNewFile();
      // Opening without append replaces any earlier file contents.
      FileOutputStream os = new FileOutputStream(file, false);
      os.write(profile.getContent().getBytes());
      os.flush();
      os.close();
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
      SdmHandler.logger.logf("File exception: %s\n", e.toString());
    }
    return result;
  }

  /**
   * Rebuilds the profile's formats from its JSON content.
   */
  public static final void parseFormats(ProfileInfo profile) {
    // Clearing first makes a repeated load replace the formats instead of appending duplicates,
    // which loadProfile relies on when it reloads after a merge.
    profile.clearFormats();
    try {
      JSONObject jobj = new JSONObject(profile.getContent());
      // A missing "Formats" array is logged and leaves the profile with no formats.
      JSONArray jarray = jobj.getJSONArray("Formats");
      for (int i = 0; i < jarray.length(); i++) {
        JSONObject format_item = jarray.getJSONObject(i);
        parseFormat(format_item, profile);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      SdmHandler.logger.logf("parseActions JSONObject constructor exception: %s\n", e.toString());
    }
  }

  /**
   * Reads the profile header fields; returns false if the content is not valid JSON.
   */
  public static final boolean parseProfile(ProfileInfo profile) {
    try {
      JSONObject jobj = new JSONObject(profile.getContent());
      // All four keys must be present; if one is missing, false is returned, but fields set before
      // it keep their new values.
      profile.setName(jobj.getString("name"));
      profile.setApplication(jobj.getString("application"));
      profile.setPlatform(jobj.getString("platform"));
      profile.setApiVersion(jobj.getString("apiVersion"));
    } catch (JSONException e) {
      SdmHandler.logger.logf("parseProfile JSONObject constructor exception: %s\n", e.toString());
      return false;
    }
    return true;
  }
}
