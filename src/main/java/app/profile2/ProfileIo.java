/*
 * Loads, parses and saves a single Profile as JSON. Text from a file or a raw resource goes into
 * the profile's json. parseProfile fills the header fields, and only if it succeeds does
 * parseActions rebuild the action list from the "Types" array. Saving reverses this:
 * serializeProfile regenerates json from the fields and actions, and saveProfile overwrites the
 * file. The profile's json is the state passed between steps, so parsing must follow setJson and
 * serializing must come before writing.
 */
package app.profile2;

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

import app.config.AppCore;
import app.config.DeviceConstants;
import ui.RawResourceIds;

public class ProfileIo {

    /**
     * Builds one JSON object per action, in list order. An action whose JSON fails to parse is
     * logged and skipped, so the array can be shorter than the action count.
     */
    public final static JSONArray toJsonArray(final Profile profile)
    {
        JSONArray jsonArray = new JSONArray();

        int count = profile.getActionCount();

        for (int i = 0; i < count; ++i){
            try {
                profile.getAction(i).updateJson();
                String json = profile.getAction(i).getJson();
                jsonArray.put(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    public static final void loadDefaultProfile(Context context, Profile profile) {

        // The bundled default profile is used when no saved file can be loaded.
        InputStream is = context.getResources().openRawResource(RawResourceIds.defaultCredentialProfile);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);

        String line = "";
        StringBuilder sb = new StringBuilder();
        try {
            // Lines are joined without newlines, which JSON parsing tolerates because whitespace
            // between tokens is insignificant.
            while ((line = reader.readLine()) != null)
                sb.append(line);

            if (sb.length() > 0)
            {
                AppCore.logger.log("default WFR file loaded.\n");

                AppCore.logger.log("profiles cleared\n");

                profile.setJson(sb.toString());
                if (parseProfile(profile))
                {
                    parseActions(profile);
                    // Saving to the same path that loadProfile reads means later startups find
                    // this copy instead of falling back to the resource again.
                    saveProfile(profile, DeviceConstants.nf4CredFormatFileName);
                }
                else
                {
                    AppCore.logger.log("Detected bad profile - terminated.\n");
                }

            }
            else
            {
                AppCore.logger.log("no profiles loaded.\n");
            }

            reader.close();
            isr.close();
            is.close();

        } catch (IOException e) {
            Object[] params = {e.getMessage()};
            AppCore.logger.logf("loadDefaultProfile: %s\n", params);
        }
    }

    /**
     * Reads "Type" and "param" from one action object; if either is missing or has the wrong type,
     * the action is skipped and nothing is added.
     */
    public static final void parseAction(JSONObject jo, Profile profile)
    {
        HashMap<String, String> extras = new HashMap<>();
        String type;

        try {
            type = jo.getString("Type");
        } catch (JSONException e1) {
            e1.printStackTrace();
            Object[] params = { e1.toString() };
            AppCore.logger.logf("parseFormat JSONObject constructor exception: %s\n", params);

            return;
        }

        int subTypeOrParam = 0;
        try {
            subTypeOrParam = jo.getInt("param");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Action action = Action.create(type, subTypeOrParam);
        if (action != null)
            profile.addAction(action);
    }

    /**
     * Returns true only when the file exists, is non-empty and its header parses. A missing file,
     * empty contents, a bad header or an I/O error all return false.
     */
    public static final boolean loadProfile(Profile profile, String path)
    {
        AppCore.logger.log("loadProfiles\n");
        File file = new File(path);

        try {
            if (file.exists()) {
                FileInputStream fIn = new FileInputStream(file);
                byte[] buffer = new byte[1024];

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                while (true)
                {
                    int size = fIn.read(buffer);

                    // read returns -1 at end of stream, so a size of zero or less ends the copy.
                    if (size <= 0)
                        break;

                    bytes.write(buffer, 0, size);
                }

                // Bytes are decoded with the platform default charset.
                String fileContents = bytes.toString();

                if (fileContents.length() > 0)
                {
                    AppCore.logger.log("PACS Profile file loaded.\n");

                    AppCore.logger.log("profiles cleared\n");

                    profile.setJson(fileContents);
                    // Actions are parsed only after the header succeeds; a bad header leaves the
                    // old actions in place but still overwrites json.
                    if (parseProfile(profile))
                    {
                        parseActions(profile);
                        fIn.close();
                        return true;
                    }
                    else
                    {
                        AppCore.logger.log("Detected bad profile - terminated.\n");
                    }
                }
                else
                {
                    AppCore.logger.log("no profiles loaded.\n");
                }

                fIn.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            AppCore.logger.logf("File exception: %s\n", e.toString());
        }

        return false;

    }


    /**
     * Keys match those read by parseProfile and parseActions, so a saved profile loads back with
     * the same header and actions.
     */
    public static final void serializeProfile(Profile profile){
        JSONObject jsonRoot = new JSONObject();

        try {
            jsonRoot.put("name", profile.getName());
            jsonRoot.put("application", profile.getApplication());
            jsonRoot.put("platform", profile.getPlatform());
            jsonRoot.put("apiVersion", profile.getApiVersion());
            // Builds the "Types" array by calling updateJson on every action.
            jsonRoot.put("Types", toJsonArray(profile));

            profile.setJson(jsonRoot.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Serializes first, so the file holds the current fields and actions rather than any stale
     * json text. Returns false on any I/O error.
     */
    public static final boolean saveProfile(Profile profile, String path)
    {
        AppCore.logger.log("saveProfile\n");

        profile.serialize();

        File file = new File(path);
        try {
            file.createNewFile();
            FileOutputStream fOut;
            // Append is false, so each save replaces the whole file.
            fOut = new FileOutputStream(file, false);
            fOut.write(profile.getJson().getBytes());
            fOut.flush();
            fOut.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Object[] params = {e.toString()};
            AppCore.logger.logf("File exception: %s\n", params);
        }
        return false;
    }

    public static final void parseActions(Profile profile) {
        // Clearing comes first, so a missing or malformed "Types" array leaves the profile with no
        // actions.
        profile.clearActions();

        JSONObject jsonRoot;
        try {
            jsonRoot = new JSONObject(profile.getJson());
            JSONArray jsonArray = jsonRoot.getJSONArray("Types");
            int count = jsonArray.length();

            for (int i = 0; i < count; ++i) {
                JSONObject jo = jsonArray.getJSONObject(i);
                parseAction(jo, profile);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            Object[] params = { e1.toString() };
            AppCore.logger.logf("parseActions JSONObject constructor exception: %s\n", params);

            return;
        }

    }

    /**
     * All four keys must be present as strings. Fields set before a failing key keep their new
     * values even though false is returned.
     */
    public static final boolean parseProfile(Profile profile){
        JSONObject jsonRoot;
        try {
            jsonRoot = new JSONObject(profile.getJson());

            profile.setName(jsonRoot.getString("name"));
            profile.setApplication(jsonRoot.getString("application"));
            profile.setPlatform(jsonRoot.getString("platform"));
            profile.setApiVersion(jsonRoot.getString("apiVersion"));

            return true;

        } catch (JSONException e1) {

            Object[] params = { e1.toString() };

            AppCore.logger.logf("parseProfile JSONObject constructor exception: %s\n", params);

            return false;
        }
    }


}
