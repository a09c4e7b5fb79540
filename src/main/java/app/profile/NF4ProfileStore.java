package app.profile;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import app.config.DeviceConstants;
import app.config.SdmHandler;
import ui.RawResourceIds;

/**
 * The NF4 PAC profiles (one per credential bit length), kept in DeviceConstants.nf4PacsFormatFileName
 * in the FAC profile's JSON form. A missing or bad file falls back to the bundled default.
 */
public class NF4ProfileStore {
  static NF4ProfileStore instance;
  Context context;
  private final ProfileList list = new ProfileList();
  /** The same list under the names the screens use. */
  public final ProfileList data = list, storage = list, profiles = list;

  public static class ProfileList {
    private final ArrayList<NF4Profile> items = new ArrayList<>();

    public ArrayList<NF4Profile> getProfiles() {
      return items;
    }

    public ArrayList<NF4Profile> getAll() {
      return items;
    }
  }

  private NF4ProfileStore(Context c) {
    context = c.getApplicationContext();
  }

  /** The first caller's context is kept. */
  public static NF4ProfileStore getInstance(Context context) {
    if (instance == null)
      instance = new NF4ProfileStore(context);
    return instance;
  }

  public void addProfile(NF4Profile profile) {
    list.items.add(profile);
  }

  public void refresh() {
    load();
  }

  public void load() {
    ProfileInfo info = new ProfileInfo();
    boolean res = ProfileIo.loadProfileFile(info, DeviceConstants.nf4PacsFormatFileName);
    SdmHandler.logger.logf("NF4ProfileStore.load from folder %B\n", res);
    if (!res) {
      info = new ProfileInfo();
      info.setContent(readDefault());
      if (!ProfileIo.parseProfile(info))
        return;
      ProfileIo.parseFormats(info);
    }
    list.items.clear();
    for (ParamFormat format : info.getFormats()) {
      format.storeParams();
      list.items.add(new NF4Profile(format.getIndex(), new HashMap<>(format.params)));
    }
    if (!res)
      save();
  }

  public boolean save() {
    ProfileInfo info = new ProfileInfo();
    info.setName("NF4 PACS");
    info.setApplication("SDM");
    info.setPlatform("NF4");
    info.setApiVersion("1");
    for (NF4Profile profile : list.items)
      info.addFormat(profile);
    return ProfileIo.saveProfileFile(info, DeviceConstants.nf4PacsFormatFileName);
  }

  private String readDefault() {
    StringBuilder text = new StringBuilder();
    try (InputStream in = context.getResources().openRawResource(RawResourceIds.defaultPacsProfile);
         BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      String line;
      while ((line = reader.readLine()) != null)
        text.append(line);
    } catch (IOException e) {
      SdmHandler.logger.logf("NF4ProfileStore default: %s\n", e.toString());
    }
    return text.toString();
  }
}
