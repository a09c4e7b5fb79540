/*
 * Keeps one shared in-memory profile and loads it from the stored profile file, falling back to
 * the bundled default when that file is missing, empty or unparsable. After a successful file
 * load, mergeProfiles compares the stored and bundled API versions. When the bundled version is
 * higher, it adds bundled formats whose indexes the file lacks and saves the file. loadProfile
 * then reloads the file so memory matches it.
 */
package app.profile;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.DeviceConstants;
import app.config.SdmHandler;

/**
 * Singleton that loads, merges and saves the FAC profile.
 */
public class ProfileEngine {
  Context context = null;
  static ProfileEngine instance;
  public ProfileInfo profile = new ProfileInfo();
  List items = Collections.synchronizedList(new ArrayList());

  private ProfileEngine(Context c) {
    ParamFormat.setContext(c);
    context = c.getApplicationContext();
  }

  private void loadDefaultProfile() {
    ProfileIo.loadDefaultProfile(context, profile);
  }

  /**
   * Only the first call's context is used; later calls return the same instance and ignore their
   * argument.
   */
  public static ProfileEngine getInstance(Context context) {
    if (instance == null)
      instance = new ProfileEngine(context);
    return instance;
  }

  public void addFormat(ParamFormat format) {
    profile.addFormat(format);
  }

  public void loadProfile() {
    SdmHandler.logger.log("FACProfileEngine.load\n");
    SdmHandler.logger.log("FACProfileEngine.try load profile from folder\n");
    boolean res = ProfileIo.loadProfileFile(profile, DeviceConstants.nf4FacFormatFileName);
    SdmHandler.logger.logf("FACSProfileEngine.try load profile from folder %B\n", res);
    if (res) {
      if (mergeProfiles()) {
        // The merge wrote the file through a separate ProfileInfo, so the in-memory profile is
        // stale until it is reloaded here.
        ProfileIo.loadProfileFile(profile, DeviceConstants.nf4FacFormatFileName);
      }
    }

    if (res == false) {
      SdmHandler.logger.log("FACProfileEngine.try load default profile\n");
      this.loadDefaultProfile();
    }
  }

  /**
   * Helper function that merges two profiles
   */
  public boolean mergeProfiles(){
    ProfileInfo p1 = new ProfileInfo();
    ProfileInfo p2 = new ProfileInfo();
    ProfileIo.loadProfileFile(p1, DeviceConstants.nf4FacFormatFileName);
    ProfileIo.loadRawProfile(context, p2);

    try{
      // Versions compare as integers, so a stored "3" against a bundled "4" proceeds; an empty or
      // non-numeric version lands in the catch below and returns false.
      if(Integer.parseInt(p1.getApiVersion()) < Integer.parseInt(p2.getApiVersion())){
        SdmHandler.logger.logf("FacProfileEngine.merge %s, %s\n", p1.getApiVersion(), p2.getApiVersion());
        ArrayList<ParamFormat> formats = p2.getFormats();
        // removeAll matches by format index, so with stored formats 26 and 34 and bundled formats
        // 26, 34 and 37, only 37 is left to add.
        formats.removeAll(p1.getFormats());
        if(formats.size() > 0){
          for(ParamFormat format: formats){
            p1.addFormat(format);
          }
          p1.setApiVersion(p2.getApiVersion());
          ProfileIo.saveProfileFile(p1, DeviceConstants.nf4FacFormatFileName);
          SdmHandler.logger.logf("FacProfileEngine.merged, added %d items\n", formats.size());
          return true;
        }
        // A newer bundled version that brings no new indexes leaves the file and its version
        // unchanged.
        return false;

      }else{
        return false;
      }
    } catch(NumberFormatException exc){
      SdmHandler.logger.logf("FACSProfileEngine. mergeProfiles NumberFormatException %s , %s\n", p1.getApiVersion(), p2.getApiVersion());
      return false;
    }

  }

  public void saveProfile() {
    SdmHandler.logger.log("FACSProfileEngine. saveProfile\n");
    ProfileIo.saveProfileFile(profile, DeviceConstants.nf4FacFormatFileName);
  }
}
