/*
 * Holds one profile action as a type string plus an integer parameter, and turns it into a JSON
 * object with keys "Type" and "param". ProfileIo reads those same keys when it rebuilds actions
 * from a saved profile.
 */
package app.profile2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Action {
    protected int param = 0;
    protected String type;
    protected String json = "";

    /**
     * Static, so one context is shared by every Action; ProfileManager sets it when it is
     * constructed.
     */
    protected static Context appContext;

    protected HashMap<String,String> extras = new HashMap<>();

    public Action(String type, int subTypeOrParam) {
        this.type = type;
        param = subTypeOrParam;
    }

    public static Action create(String type, int subTypeOrParam) {
        return new Action(type, subTypeOrParam);
    }

    public static void setContext(Context context) { appContext = context; }

    /**
     * The json field only changes here, so getJson returns the empty string until this is called;
     * toJsonArray calls it before reading each action.
     */
    public void updateJson() {
        JSONObject jsonRoot = new JSONObject();

        try {
            jsonRoot.put("Type", getType());
            jsonRoot.put("param", getParam());

            json = jsonRoot.toString();

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public String getJson() { return json;}
    public String getType() {return type;}
    public String getName() { return type; }
    public int getParam() {return param;}

    public void setParam(int param) { this.param = param; }
}
