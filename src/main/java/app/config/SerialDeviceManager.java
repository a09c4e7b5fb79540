/*
 * Keeps an in-memory list of SioDevice entries in step with a DeviceDatabase, behind a lazily
 * created singleton. The constructor loads the stored devices and repairs some BLE names and
 * addresses. It then copies the first device's scanner settings into the shared ConnectionOptions,
 * folds current-session connection times into the stored ones, and zeroes the session times;
 * deinit repeats those last two steps. Most per-device setters look a device up by its key, change
 * the object, write the same field to the database and, for several of them, notify listeners
 * through CallbackSender. Changes to the shared options are pushed into every device's
 * ScannerSettings.
 */
package app.config;

import sio.usb.UsbDeviceUtils;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;

import app.bluetoothutil.NamedList;
import app.ble.BleCommand;

import scanner.ScannerHandler;
import scanner.ScannerSettings;

public class SerialDeviceManager {
   /**
    * Holds the shared manager; null until getInstance or recreate builds one.
    */
   private static SerialDeviceManager instance = null;
   /**
    * Capability flags that setCommonScanParams mirrors from commonParams under different field
    * names.
    */
   DeviceCapabilities options;
   /**
    * Shared scan parameters, seeded from the first stored device's settings at load time and
    * applied to every device added later.
    */
   ConnectionOptions commonParams;
   /**
    * setObservedDevices replaces this with the list passed in, holding that same list object
    * rather than a copy.
    */
   private NamedList<SioDevice> observedDevices = new NamedList<SioDevice>();
   /**
    * Master list, looked up by the value of each device's getKey; loadDevicesFromDb swaps in the
    * list returned by the database.
    */
   private NamedList<SioDevice> devices = null;
   private DeviceDatabase database = null;

   /**
    * Order matters: the list must be loaded before session times are merged, and the merge must
    * read the state times before resetConnectionTimes zeroes them.
    */
   private SerialDeviceManager()
   {
	  Log.d("SerialDeviceManager", "DeviceListSingleton()");
	  
	  // An empty list is created first so that the clear() call at the start of loadDevicesFromDb
	  // has a list to act on.
	  devices = new NamedList<SioDevice>();
      database = new DeviceDatabase();
      commonParams = new ConnectionOptions();
      options = new DeviceCapabilities();

      loadDevicesFromDb();
      updateLastConnectionWithCurrentSession();
      resetConnectionTimes();
   }

   // Addresses without "0x" are replaced by the default PID/VID string
   private String fallbackAddress(String address) {
      String address1 = address;
	      if (!address.contains("0x")) {
	         // The decimal strings are parsed and then hex-formatted, giving a two-line string
	         // with the PID value on the first line and the VID value on the second.
	         address1 = "PID:" + UsbDeviceUtils.toHex(Integer.valueOf("28576")) + "\nVID:" + UsbDeviceUtils.toHex(Integer.valueOf("1027"));
	      }

      return address1;
   }
   
   /**
    * The first call runs the full constructor, including the database load and the session-time
    * merge; later calls return that same object.
    */
   public static SerialDeviceManager getInstance() {
      if (instance == null) {
         Log.d("SerialDeviceManager", "DeviceListSingleton. ourInstance == null");
         instance = new SerialDeviceManager();
      } else {
        Log.d("SerialDeviceManager", "DeviceListSingleton. ourInstance != null");
    	}
      return instance;
   }

   /**
    * Any existing manager is deinitialized first, so its session connection times are written to
    * the database before the new instance reloads from it.
    */
   public static SerialDeviceManager recreate(boolean bCreate) {
      SerialDeviceManager created;
      if(instance != null) {
         Log.d("SerialDeviceManager", "bCreate.deinit. ourInstance != null");
         instance.deinit((Context)null);
         instance = null;
      }

      Log.d("SerialDeviceManager", "bCreate ");
      instance = new SerialDeviceManager();
      created = instance;
      return created;
   }
   
   /**
    * Replaces the list with the database's devices, normalizes each entry, seeds commonParams from
    * the first entry and logs a summary.
    */
   private void loadDevicesFromDb() {
	      this.devices.clear();
	      this.devices = this.database.getAllDevices();
	      //explicit reverse 'for'
	      for(int i = this.devices.size()-1; i >= 0; --i) {
	         SioDevice dev = this.devices.get(i);
	         // Entries with connection type 8 get their stored BLE name trimmed by the method
	         // below.
	         if(dev.getConnectionType() == 8) {
	            this.fixWrongBleName(dev);
	         }
	         
	         String devAddr = dev.getKey();
	         // Entries with an empty key are dropped from both the list and the database.
	         if(devAddr.equals("")) {
	            this.devices.removeByName(devAddr);
	            this.database.deleteDevice(devAddr);
	         }
	         // Device type 4 entries whose key lacks "0x" receive the fallback PID/VID key through
	         // updateAddress, so the list and the database change together.
	         if(dev.getDeviceType() == 4 && !dev.getKey().contains("0x")) {
	            String address = this.fallbackAddress(dev.getKey());
	            this.updateAddress(dev.getKey(), address);
	         }
	      }

	      // Only the first stored device seeds the shared params, and the mapping is crossed:
	      // flowControl feeds secureMode, pairable feeds autoReconnect, parity feeds notifyEnabled
	      // and name feeds deviceName, the reverse of applyCommonParams.
	      if(this.devices.size() > 0) {
	         SioDevice firstScanner = (SioDevice)this.devices.get(0);
	         if(firstScanner != null) {
	            ScannerSettings firstScannerSettings = firstScanner.getConfigCopy();
	            if(firstScannerSettings != null) {
	               this.commonParams.secureMode = firstScannerSettings.flowControl;
	               this.commonParams.autoReconnect = firstScannerSettings.pairable;
	               this.commonParams.notifyEnabled = firstScannerSettings.parity;
	               this.commonParams.deviceName = firstScannerSettings.name;
	            }
	         }
	      }

	      // Builds one multi-line log entry: a count header, then one line per device numbered
	      // from 1.
	      String newLine = String.format("SDM.loadDevicesFromDb: %d\n", new Object[]{Integer.valueOf(this.devices.size())});

	      for(int nDev = 0; nDev < this.devices.size(); ++nDev) {
	         SioDevice dev = (SioDevice)this.devices.get(nDev);
	         newLine = newLine + String.format("%d. Addr:%s Active:%B DevType:%d BleType:%d Name:%s BleName:%s \n", new Object[]{Integer.valueOf(nDev + 1), dev.getKey(), dev.isLinked(), dev.getDeviceType(), dev.getConnectionType(), dev.getName(), dev.getMessage()});
	      }

	      SdmHandler.logger.logf("%s\n", new Object[]{newLine});
	   }
   
   /**
    * Returns 0 when the address is in the list and 21 when it is not; only the config flag and the
    * database keyboard-mode value change.
    */
   public int setDeviceActive(String address, boolean active) {
	     SioDevice dev = (SioDevice)this.devices.findByName(address);
	      if(dev != null) {
	         dev.setConfigFlag(active);
	         this.database.setKeyboardMode(address, active);
	         return 0;
	      } 

	      return 21;
	   }

   public void setObservedDevices(NamedList<SioDevice> devices) {
	      this.observedDevices = devices;
	   }

   /**
    * Uses the same 0/21 result as setDeviceActive; the scan-enabled flag is stored through
    * setRawMode.
    */
   public int setDeviceAutoReconnect(String address, boolean active) {
	      SioDevice dev = (SioDevice)this.devices.findByName(address);
	      if(dev != null) {
	         dev.setScanEnabled(active);
	         this.database.setRawMode(address, active);
	         return 0;
	      } else {
	         return 21;
	      }
	   }

   /**
    * The new name is stored in the device's model field and the database serial column; an unknown
    * address is silently ignored.
    */
   public void renameDevice(String address, String name) {
      SioDevice dev = (SioDevice)this.devices.findByName(address);
      if(dev != null) {
         dev.setModel(name);
         this.database.setDeviceSn(address, name);
      }

   }
   
   public int getDeviceCount() {
      return this.devices.size();
   }

   /**
    * A null or empty new address leaves the device untouched, but the attempt is still logged;
    * updateDefaultValues runs only after the key has changed.
    */
   public void updateAddress(String oldAddr, String newAddr) {
	      SioDevice dev = this.findDevice(oldAddr);
	      if(dev != null) {
	         String addr = dev.getKey();
	         if(newAddr != null && newAddr.length() > 0) {
	            dev.setKey(newAddr);
	            dev.updateDefaultValues();
	            this.database.setDeviceAddress(oldAddr, newAddr);
	         }
	      }

	      SdmHandler.logger.logf("DeviceListSingleton.updateAddress: %s [old addr: %s]\n", new Object[]{newAddr, oldAddr});
	   }

   /**
    * Splits the raw BLE name into a display name, a model index and a serial, then stores each
    * part that parsed. The raw name is stored whenever it is non-null, the name when non-empty,
    * the type when not -1, and the serial when non-empty. Returns the parsed name, or an empty
    * string when the address is unknown.
    */
   public String updateBleName(String oldAddr, String bleCmdBleName) {
	      String sdmName = "";
	      SioDevice dev = this.findDevice(oldAddr);
	      if(dev != null) {
	         SdmHandler.logger.logf("DeviceListSingleton.updateBleName[%s]: %s\n", new Object[]{oldAddr, bleCmdBleName});
	         String _sdmName = BleCommand.parseName(bleCmdBleName);
	         int _type = DeviceManagerHolder.getInstance().getModelIndex(bleCmdBleName);
	         String sdmSerial = BleCommand.parseSerial(bleCmdBleName);
	         if(bleCmdBleName != null) {
	            this.database.setBleName(oldAddr, bleCmdBleName);
	            dev.setMessage(bleCmdBleName);
	         }

	         if(_sdmName != null && _sdmName.length() > 0) {
	            dev.setName(_sdmName);
	            dev.updateDefaultValues();
	            this.database.setDeviceName(oldAddr, _sdmName);
	         }

	         if(_type != -1) {
	            dev.setConnectionType(_type);
	            this.database.setBleType(oldAddr, _type);
	         }

	         if(sdmSerial != null && sdmSerial.length() > 0) {
	            dev.setModel(sdmSerial);
	            this.database.setDeviceSn(oldAddr, sdmSerial);
	         }

	         // Listeners are notified whenever the device exists, even if no part parsed.
	         CallbackSender.getInstance().sendDeviceListUpdated();
	         sdmName = _sdmName;
	      }

	      return sdmName;
	   }

   /**
    * Edits the settings from getConfigCopy with the same crossed mapping as applyCommonParams and
    * hands them back through setConfig, then persists the shared flags for this address.
    */
   public void updateCommonScanParams(String address) {
      SioDevice dev = (SioDevice)this.devices.findByName(address);
	   if (dev != null) {
	      SdmHandler.logger.logf("DeviceListSingleton.updateCommonScanParams[%s]\n", new Object[]{address});
	      ScannerSettings scSett = dev.getConfigCopy();
	      scSett.parity = this.commonParams.notifyEnabled;
	      scSett.flowControl = this.commonParams.secureMode;
	      scSett.pairable = this.commonParams.autoReconnect;
	      scSett.name = this.commonParams.deviceName;
	      dev.setConfig(scSett);
	      this.database.updateScanFlags(address, this.commonParams);
	   }
	}

   /**
    * Replaces the list entry that has the same key; the index setByName reports is logged before
    * the database row is rewritten.
    */
   public void updateDeviceMainValue(SioDevice dev) {
	      String addr = dev.getKey();
	      int index = this.devices.setByName(addr, dev);
	      SdmHandler.logger.logf("DeviceListSingleton.updateDeviceMainValue[%s] index=%d\n", new Object[]{addr, Integer.valueOf(index)});
	      this.database.updateDevice(dev);
	   }

   /**
    * Writes only the database discovered time, and only for addresses in the list; the in-memory
    * device is not changed.
    */
   public void updateLastConnectionTime(String address, long time) {
	      SioDevice dev = (SioDevice)this.devices.findByName(address);
	      if(dev != null) {
	         this.database.setDiscoveredTime(address, time);
	      }

	   }

   /**
    * Runs only while getActiveDevices finds at least one device, but then checks every device.
    * Wherever the state time differs from the connect time, the state time becomes the connect
    * time in memory and in the database, and the compare time is also written when it is positive.
    * Example: state 5000 and connect 0 gives connect 5000 with both columns written; state 0 and
    * connect 5000 gives connect 0 with the compare time left as it was.
    */
   public void updateLastConnectionWithCurrentSession() {
      SdmHandler.logger.log("DeviceListSingleton.updateLastConnectionWithCurrentSession\n");
      if(this.getActiveDevices().size() > 0) {
         int curNum = 0;
         int devices_num = this.devices.size();

         for(int nDev = 0; nDev < devices_num; ++nDev) {
            SioDevice dev = (SioDevice)this.devices.get(nDev);
            long hConnection = dev.getStateTime();
            if(dev.getConnectTime() != hConnection) {
               String addr = dev.getKey();
               dev.setConnectTime(hConnection);
               ++curNum;
               SdmHandler.logger.logf("%d:  DeviceListSingleton.updateConnectionTimeInDB[%s]: %.0f\n", new Object[]{Integer.valueOf(curNum), addr, Double.valueOf((double)hConnection)});
               this.database.setConnectionTime(addr, hConnection);
               if(hConnection > 0L) {
                  this.database.setCompareConnectTime(addr, hConnection);
               }
            }
         }
      }

   }

   public void updateName(String oldAddr, String sdmName) {
	      SioDevice dev = this.findDevice(oldAddr);
	      // The literal "NULL" stands in for the old name in the log when the address is unknown.
	      String _oldSdmName = "NULL";
	      if(dev != null) {
	         _oldSdmName = dev.getName();
	         if(sdmName != null && sdmName.length() > 0) {
	            dev.setName(sdmName);
	            dev.updateDefaultValues();
	            this.database.setDeviceName(oldAddr, sdmName);
	         }
	      }

	      SdmHandler.logger.logf("DeviceListSingleton.updateName[%s]: %s [old name: %s]\n", new Object[]{oldAddr, sdmName, _oldSdmName});
	   }

   /**
    * Only the database need-to-read-BLE-name value is set from devicType; the device object is
    * left as it is.
    */
   public void updateDeviceType(String address, int devicType) {
      SioDevice dev = (SioDevice)this.devices.findByName(address);
      if(dev != null) {
         this.database.setNeedToReadBleName(address, devicType);
      }

   }

   /**
    * Acts only on a non-paused device. If another linked, paused device of the same scanner type
    * exists, its settings are saved for this device through SdmHandler, the device is paused and a
    * dialog explains this. Returns true only in that case.
    */
   public boolean applyGroupScannerSettings(SioDevice dev) {
      if(dev != null && !dev.isPaused()) {
         ScannerSettings groupSettings = this.findGroupDevice(dev);
         if(groupSettings != null) {
            SdmHandler.logger.logf("DeviceListSingleton.GROUP.setScannerSettings: [%s]\n", new Object[]{dev.getName()});
            SdmHandler sdm = DeviceManagerHolder.getInstance();
            // Pausing first means a second call for this device returns false at once, and it
            // makes this device a possible group source for others in findGroupDevice.
            dev.setPaused(true);
            if(sdm != null) {
               sdm.savePreferencesToDeviceDB(dev.getKey(), groupSettings);
            }

            String scSett = String.format("Note: %s will use the \'Type settings\' for devices of this type.\nTo disable this option, use the Device Settings view and disable \'TYPE\' option for this device.", new Object[]{dev.getName()});
            CallbackSender.getInstance().showDialog(scSett, 30000);
            return true;
         }
      }

      return false;
   }
   
   /**
    * Clears dst and refills it with the linked devices, sharing the same objects; a null dst is a
    * no-op.
    */
   public void copyActiveDevices(NamedList<SioDevice> dst) {
	      if(dst != null && this.devices != null) {
	         dst.clear();

	         for(int i = 0; i < this.devices.size(); ++i) {
	            SioDevice dev = (SioDevice)this.devices.get(i);
	            if(dev.isLinked()) {
	               dst.add(dev);
	            }
	         }
	      }

	   }
   
   // Cuts the BLE name to at most 32 characters after its second '.'
   void fixWrongBleName(SioDevice dev) {
	      String key = dev.getKey();
	      String bleName = dev.getMessage();
	      String name = dev.getName();
	      if(bleName == null) {
	         bleName = "";
	      }

	      SdmHandler.logger.logf("DeviceListSingleton.FixWrong1862bleName.[%s - %s]\nBleName=%s\n", new Object[]{key, name, bleName});
	      if(bleName.length() > 0) {
	         String newBlename = null;
	         int i = bleName.indexOf(".");
	         // Both dot searches require index > 0. For example, with bleName "ab.cd." followed by
	         // 40 characters, i becomes 3, deleted is "cd." plus the 40, and lpNum becomes 3. The
	         // 40-character tail exceeds 32, so the first 3+3+32 = 38 characters are kept and
	         // stored.
	         if(i > 0) {
	            ++i;
	            String deleted = bleName.substring(i);
	            int lpNum = deleted.indexOf(".");
	            if(lpNum > 0) {
	               ++lpNum;
	               int cutNum = lpNum + 32;
	               String deletes = deleted.substring(lpNum);
	               if(deletes.length() > 32) {
	                  newBlename = bleName.substring(0, i + cutNum);
	                  dev.setMessage(newBlename);
	                  SdmHandler.logger.logf("DeviceListSingleton.FixWrong1862bleName. NewName[l=%d]:\n%s\n", new Object[]{Integer.valueOf(newBlename.length()), newBlename});
	                  this.database.setBleName(key, newBlename);
	               }
	            }
	         }
	      }

	   }
   
   /**
    * Applies the same crossed mapping as updateCommonScanParams but with explicit params and no
    * database write; addDevice calls it before inserting.
    */
   void applyCommonParams(SioDevice dev, ConnectionOptions params) {
	      if(dev != null) {
	         ScannerSettings scSett = dev.getConfigCopy();
	         scSett.parity = params.notifyEnabled;
	         scSett.flowControl = params.secureMode;
	         scSett.pairable = params.autoReconnect;
	         scSett.name = params.deviceName;
	         dev.setConfig(scSett);
	      }
	   }

   /**
    * Replaces the whole settings object, persists it and passes the address and settings to
    * listeners.
    */
   public void updateScannerParameters(String address, ScannerSettings settings) {
	      SioDevice dev = (SioDevice)this.devices.findByName(address);
	      if(dev != null) {
	         SdmHandler.logger.logf("DeviceListSingleton.UpdateScannerParameters[%s]\n", new Object[]{address});
	         dev.setConfig(settings);
	         this.database.updateScannerSettings(address, settings);
	         CallbackSender.getInstance().sendScannerSettingsUpdated(address, settings);
	      }
	   }
   
   /**
    * Rejects null devices, null or empty keys, and keys already present in the database (the
    * in-memory list is not checked). An accepted device gets the shared params and default values
    * before it is appended and inserted, so the stored row already carries them.
    */
   public boolean addDevice(SioDevice dev) {
	      if(dev != null) {
	         String address = dev.getKey();
	         if(address != null && address.length() > 0 && this.database.getDevice(address) == null) {
	            this.applyCommonParams(dev, this.commonParams);
	            dev.updateDefaultValues();
	            this.devices.add(dev);
	            this.database.insertDevice(dev);
	            SdmHandler.logger.logf("DeviceListSingleton.addDevice[%s] %s\n", new Object[]{address, dev.getName()});
	            CallbackSender.getInstance().sendDeviceListUpdated();
	            return true;
	         }
	      }

	      return false;
	   }

   /**
    * Returns a settings copy from the first other linked, paused device with a matching scanner
    * type, or null. Both type lookups use the active device's BLE flag (device type 2) and index,
    * so only the names differ between the two.
    */
   ScannerSettings findGroupDevice(SioDevice activeDevice) {
	   String devName = activeDevice.getName();
	   String devKey = activeDevice.getKey();
      SdmHandler.logger.logf("DeviceListSingleton.checkIsThereGroupDevices[%s] %s\n", new Object[]{devKey, devName});
      boolean bLE = activeDevice.getDeviceType() == 2;
      int scanType = ScannerHandler.getScannerType(devName, bLE, activeDevice.getIndex());
      int lastIndexOf = 0;

      while(lastIndexOf < this.devices.size()) {
         SioDevice dev = (SioDevice)this.devices.get(lastIndexOf);
         if(dev != null && dev.isLinked()) {
        	 String localName = dev.getName();
        	 String key = dev.getKey();
            int localScanType = ScannerHandler.getScannerType(localName, bLE, activeDevice.getIndex());
            boolean isPaused = dev.isPaused();
            if(scanType == localScanType && !devKey.equals(key) && isPaused) {
               SdmHandler.logger.logf("DeviceListSingleton.checkIsThereGroupDevices.FoudGroupDevices[%s] %s\n", new Object[]{key, localName});
               return dev.getConfigCopy();
            }
         }

         ++lastIndexOf;
      }

      return null;
   }

   /**
    * Zeroes the in-memory state time and the database current-session time for every device.
    */
   void resetConnectionTimes() {
      int _size = this.devices.size();

      for(int i = 0; i < _size; ++i) {
         this.devices.get(i).setStateTime(0L);
         this.database.setConnectionTimeCurSession((this.devices.get(i)).getKey(), 0L);
      }

   }

   /**
    * Flushes the session times to the stored connection times first, then zeroes the session
    * times.
    */
   public void deinit(Context context) {
      this.updateLastConnectionWithCurrentSession();
      this.resetConnectionTimes();
      Log.d("SerialDeviceManager", "DeviceListSingleton.deinit()");
   }
   
   /**
    * Removes the device from the list and the database and notifies listeners without checking
    * whether the address existed.
    */
   public void deleteDevice(String address) {
	      SdmHandler.logger.logf("DeviceListSingleton.deleteDevice[%s]\n", new Object[]{address});
	      this.devices.removeByName(address);
	      this.database.deleteDevice(address);
	      CallbackSender.getInstance().sendDeviceListUpdated();
	   }

   /**
    * Collects keys of linked devices whose connect time is neither 0 nor Long.MAX_VALUE; both of
    * those values are excluded.
    */
   public NamedList<String> getConnectedDeviceAddresses() {
	      NamedList<SioDevice> activeDevices = new NamedList<SioDevice>();
	      this.copyActiveDevices(activeDevices);
	      NamedList addresses = new NamedList();
	      int active_size = activeDevices.size();

	      for(int i = 0; i < active_size; ++i) {
	         long time_ms = ((SioDevice)activeDevices.get(i)).getConnectTime();
	         if(time_ms != Long.MAX_VALUE && time_ms != 0L) {
	            addresses.add(((SioDevice)activeDevices.get(i)).getKey());
	         }
	      }

	      return addresses;
	   }

   public DeviceCapabilities getOptions() {
      return this.options;
   }

   public ConnectionOptions getCommonParams() {
	      return this.commonParams;
	   }

   /**
    * Keeps only devices in connection state 3 and sorts them with Collections.sort, which uses
    * SioDevice's natural ordering rather than DeviceComparator.
    */
   public NamedList<SioDevice> getSortedDevicesByType() {
      NamedList devList = new NamedList();
      if(this.devices != null) {
         Iterator iterator = this.devices.iterator();

         while(iterator.hasNext()) {
            SioDevice dev = (SioDevice)iterator.next();
            if(dev.getConnectionState() == 3) {
               devList.add(dev);
            }
         }

         Collections.sort(devList);
      }

      return devList;
   }

   public SioDevice getDeviceAt(int index) {
      SioDevice result;
      // An out-of-range index returns null rather than throwing.
      if(index >= 0 && index < this.devices.size()) {
         result = (SioDevice)this.devices.get(index);
      } else {
         result = null;
      }

      return result;
   }

   public SioDevice findDevice(String address) {
	      return (SioDevice)this.devices.findByName(address);
	   }

   /**
    * Returns the live list itself, so callers' edits change the manager's state.
    */
   public NamedList<SioDevice> getDeviceList() {
      return this.devices;
   }

   /**
    * A linked device counts as active when its state time is neither 0 nor Long.MAX_VALUE and its
    * connection state is neither 2 nor 3.
    */
   public NamedList<SioDevice> getActiveDevices() {
      NamedList activeDevices = new NamedList();
      NamedList allDevices = new NamedList();
      this.copyActiveDevices(allDevices);
      int allDev_nSize = allDevices.size();

      for(int allDev_i = 0; allDev_i < allDev_nSize; ++allDev_i) {
         SioDevice dev = (SioDevice)allDevices.get(allDev_i);
         long connect_ms = dev.getStateTime();
         long state = dev.getConnectionState();
         if(connect_ms != Long.MAX_VALUE && connect_ms != 0L && state != 2L && state != 3L) {
            activeDevices.add(dev);
         }
      }

      return activeDevices;
   }

   public boolean isDeviceActive(String address) {
	      SioDevice dev = (SioDevice)this.devices.findByName(address);
	      boolean result = false;
	      if(dev != null) {
	         result = dev.isLinked();
	      }

	      return result;
	   }

   /**
    * Sets the linked flag in memory and in the database active column, then notifies listeners.
    */
   public void setDeviceConnectable(String address, boolean isActive) {
	      SioDevice dev = (SioDevice)this.devices.findByName(address);
	      if(dev != null) {
	         dev.setLinked(isActive);
	         this.database.setActive(address, isActive);
	         CallbackSender.getInstance().sendDeviceListUpdated();
	      }
	   }

   /**
    * The service type goes into the settings channel and the device index; that index is what
    * findGroupDevice passes to getScannerType.
    */
   public void setBleServiceType(String address, int serviceType) {
	      SioDevice dev = (SioDevice)this.devices.findByName(address);
	      if(dev != null) {
	         SdmHandler.logger.logf("DeviceListSingleton.setBleServiceType [%s]%s: %d\n", new Object[]{address, dev.getName(), Integer.valueOf(serviceType)});
	         ScannerSettings settings = dev.getConfigCopy();
	         settings.channel = serviceType;
	         dev.setConfig(settings);
	         dev.setIndex(serviceType);
	         this.database.setBleServiceType(address, serviceType);
	      }
	   }

   /**
    * The status is stored in memory as the link state and in the database BT type column.
    */
   public void setDeviceStatus(String key, int status) {
   SioDevice dev = this.devices.findByName(key);
	    if(dev != null) {
	       dev.setLinkState(status);
	       this.database.setDeviceBtType(key, status);
	    }
	 }

   /**
    * Copies six fields into commonParams and mirrors five of them into options. It then rewrites
    * and persists every device's settings and sends one common-settings notification at the end.
    */
   public void setCommonScanParams(ConnectionOptions commonParams) {
      SdmHandler.logger.logf("DeviceListSingleton.setCommonScanParams(devices: %d): AutoReconnect:%B, ShowPattery:%B VibrateOnScan:%B strSoundOnScan:%s\n", new Object[]{Integer.valueOf(this.devices.size()), commonParams.secureMode, commonParams.autoReconnect, commonParams.notifyEnabled, commonParams.deviceName});
      this.commonParams.notifyEnabled = commonParams.notifyEnabled;
      this.commonParams.autoReconnect = commonParams.autoReconnect;
      this.commonParams.secureMode = commonParams.secureMode;
      this.commonParams.deviceName = commonParams.deviceName;
      this.commonParams.debugMode = commonParams.debugMode;
      this.commonParams.strictMode = commonParams.strictMode;
      // The options fields take the same values under different names, e.g. notifyEnabled becomes
      // vibrateOnScan.
      this.options.vibrateOnScan = commonParams.notifyEnabled;
      this.options.enableBatt = commonParams.autoReconnect;
      this.options.autoReconnect = commonParams.secureMode;
      this.options.soundFileOnScan = commonParams.deviceName;
      this.options.soundOnScan = commonParams.debugMode;
      // Only a change of strictMode reaches SdmHandler, so repeating the same value restarts no
      // search and saves no preferences.
      if(this.options.scanAndConnectLast != commonParams.strictMode) {
         this.options.scanAndConnectLast = commonParams.strictMode;
         SdmHandler sdm = DeviceManagerHolder.getInstance();
         sdm.setLastDevicesSearch(this.options.scanAndConnectLast, 1000);
         sdm.savePreferences();
      }

      for(int i = 0; i < this.devices.size(); ++i) {
         SioDevice dev = (SioDevice)this.devices.get(i);
         if(dev != null) {
            ScannerSettings dev_scSett = dev.getConfigCopy();
            dev_scSett.parity = commonParams.notifyEnabled;
            dev_scSett.flowControl = commonParams.secureMode;
            dev_scSett.pairable = commonParams.autoReconnect;
            // The name is read from this.commonParams, which already holds the argument's
            // deviceName after the copy above.
            dev_scSett.name = this.commonParams.deviceName;
            dev.setConfig(dev_scSett);
            SdmHandler.logger.logf("DeviceListSingleton.UpdateScannerParameters[%s]\n", new Object[]{dev.getKey()});
            this.database.updateScanFlags(dev.getKey(), commonParams);
         }
      }

      CallbackSender.getInstance().sendCommonSettingsUpdated();
   }

   /**
    * The state is always stored in memory; only states 3, 4, 1 and 0 write the connect time to
    * both connection-time columns, plus the compare time when it is positive.
    */
   public void updateDeviceState(String address, int state) {
	      SioDevice dev = (SioDevice)this.devices.findByName(address);
	      if(dev != null) {
	         dev.setConnectionState(state);
	         if(state == 3 || state == 4 || state == 1 || state == 0) {
	            long hConnection = dev.getConnectTime();
	            SdmHandler.logger.logf("DeviceListSingleton.updateConnectionTimeInDB[%s]: %.0f\n", new Object[]{address, Double.valueOf((double)hConnection)});
	            this.database.setConnectionTime(address, hConnection);
	            this.database.setConnectionTimeCurSession(address, hConnection);
	            if(hConnection > 0L) {
	               this.database.setCompareConnectTime(address, hConnection);
	            }
	         }
	      }

	   }

   /**
    * The names DeviceHandler and the screens call these by.
    */
   public DeviceCapabilities getSettings() {
      return getOptions();
   }

   public NamedList<SioDevice> getDevices() {
      return getDeviceList();
   }

   /**
    * Delegates to updateDeviceMainValue, which replaces the list entry by key and rewrites the
    * database row.
    */
   public void updateDevice(SioDevice dev) {
      updateDeviceMainValue(dev);
   }

   public void updateScannerSettings(String address, ScannerSettings settings) {
      updateScannerParameters(address, settings);
   }
}
