/*
 * Holds one profile: its JSON text, header fields and an ordered action list. ProfileIo parses the
 * JSON into these fields and writes them back, and profiles sort by name. The json field and the
 * parsed fields stay in step only when the caller runs parse or serialize.
 */
package app.profile2;

import java.util.ArrayList;

import app.config.AppCore;

public class Profile implements Comparable<Profile>{
    private String json = "";
    private String application = "";
    private String name = null;
    private String platform = "";
    private String apiVersion = "";
    private String extra = "";
    private ArrayList<Action> actions = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
        // Every name change is logged, including the one made while parsing.
        AppCore.logger.logf("Nf4CredTypeProfileInfo.setName: %s\n", name);
    }

    public void setPlatform(String platform) { this.platform = platform; }
    public void setApiVersion(String apiVersion) { this.apiVersion = apiVersion;}
    public void addAction(Action action) { actions.add(action);}
    /**
     * Emptying the list before reparsing keeps actions from being duplicated when a profile is
     * loaded twice.
     */
    public void clearActions() { if (actions != null) actions.clear(); }

    @Override
    public int compareTo(Profile p) {
        return this.name.compareToIgnoreCase(p.name);
    }

    /**
     * Only regenerates the json text from the current fields and actions; nothing is written to
     * disk here.
     */
    public void serialize() {
        ProfileIo.serializeProfile(this);
    }

    public String getApplication() {return application;}
    public String getJson() { return json;}
    public Action getAction(int index) {
        // An index at or past the end gives null rather than an exception; a negative index still
        // reaches get and throws.
        if (actions != null && actions.size() > index)
            return actions.get(index);
        return null;
    }
    public int getActionCount() { if (actions != null) return actions.size(); return 0;}
    public ArrayList<Action> getActions() { return actions; }
    public String getName() { return name; }
    public String getPlatform() { return platform; }
    public String getApiVersion() { return apiVersion; }

    public void setApplication(String application) { this.application = application; }
    public void setJson(String json) { this.json = json; }
}
