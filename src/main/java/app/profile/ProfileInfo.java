/*
 * Plain holder for a profile's header fields, its raw JSON text and its ordered list of formats;
 * ProfileIo fills it from JSON and serializes it back through saveToContent.
 */
package app.profile;

import java.util.ArrayList;

import app.config.SdmHandler;

/**
 * profile info
 */
public class ProfileInfo implements Comparable<ProfileInfo> {

    private String name = null, content = "", platform = "";
    private String application = "";
    private String apiVersion = "";
    private String extra = "";
    private ArrayList<ParamFormat> formats = new ArrayList<ParamFormat>();


    public void setName(String name) { this.name = name; SdmHandler.logger.logf("ProfileInfo.setName: %s\n",name);}
    public void setPlatform(String platform) {this.platform = platform;}
    public void setApiVersion(String apiVersion){this.apiVersion = apiVersion;}

    public void addFormat(ParamFormat format) {
        formats.add(format);
    }

    public void clearFormats() {
        if (formats != null) formats.clear();
    }

    /**
     * Comparison ignores case; name starts as null, so comparing before setName has been called
     * throws NullPointerException.
     */
    @Override
    public int compareTo(ProfileInfo other) {
        // alphabetical order
        return name.compareToIgnoreCase(other.name);
    }

    /**
     * Rebuilds content from the current header fields and formats, replacing whatever text was
     * loaded.
     */
    public void saveToContent() {
        ProfileIo.toJson(this);
    }

    public String getApplication() {
        return application;
    }

    public String getContent() {
        return content;
    }

    public ParamFormat getFormat(int i) {
        // An index at or past the end gives null; a negative index throws from ArrayList.get.
        if (formats != null && i < formats.size()) return formats.get(i);
        return null;
    }

    public int getFormatCount() {
        if (formats != null) return formats.size();
        return 0;
    }

    public ArrayList<ParamFormat> getFormats() {
        // Returns the live list, so callers that modify it change this profile's formats.
        return formats;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {return platform;}
    public String getApiVersion(){return apiVersion;}

    public void setApplication(String platform) {
        application = platform;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
