/*
 * Connects a reader handler from app.weldalia to the rest of the app. It owns one handler, created
 * with itself as listener, and forwards connect, disconnect, antenna and RSSI threshold calls to
 * it. It turns the handler's callbacks into local broadcasts or CallbackSender calls. Per-reader
 * settings live in the ReaderInfo of each type-5 SioDevice held by SerialDeviceManager;
 * loadLlrpParams fills them from default SharedPreferences at construction, and saveLlrpParams
 * writes them back under keys prefixed with the device key. A receiver registered in the
 * constructor stores enable flags and addresses, and the data and location flags decide where tag
 * reports go.
 */
package manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.CallbackSender;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;
import app.weldalia.LlrpListener;
import app.weldalia.LocateMode;
import com.norvalio.smkpro.R;
import app.weldalia.ReaderEvent2;
import app.weldalia.ReaderInfo;
import app.weldalia.ReaderParams;
import app.weldalia.ReaderProtocol;
import app.weldalia.RssiReading;
import app.bluetoothutil.NamedList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scanner.RfidScanner;
import scanner.ScanOptions;

public class LlrpManager implements LlrpListener {

    /**
     * Built with this object as its listener, so reader callbacks come back into onReaderEvent,
     * onReportEvent, onConnectionState and onRssiReports.
     */
    app.weldalia.LlrpManager handler;
    Context context;
    /**
     * Display names from a string array resource: entries 0, 1 and 2 map to LLRP, XARRAY and XSPAN
     * in toLlrpType and saveLlrpParams. Preferences store the name, not the enum.
     */
    public final List<String> llrpTypeNames;
    /**
     * Entry 0 maps to LocateMode.Direction and entry 1 to LocateMode.Location; preferences store
     * the name.
     */
    public final List<String> octaneTypeNames;

    SdmHandler settings;
    
    /**
     * One entry per formatted EPC from location reports with a positive count; cleared by connect,
     * disconnect and clearTags.
     */
    public NamedList<ReaderEvent2> tagCache;
    
    /**
     * Shared instance: getInstance(Context) creates it lazily and destroy sets it back to null.
     */
    static LlrpManager instance = null;

	    public LlrpManager(Context context) {
	        SdmHandler.logger.log("SioLLRP.Constructor\n");
	        this.context = context;
	        this.handler = new app.weldalia.LlrpManager(this);
	        this.settings = DeviceManagerHolder.getInstance();
	        this.llrpTypeNames = Arrays.asList(this.context.getResources().getStringArray(R.array.llrp_type_array));
	        this.octaneTypeNames = Arrays.asList(this.context.getResources().getStringArray(R.array.llrp_locate_mode_array));
	        // Must run after both name lists are filled, because it calls llrpTypeNames.get(0),
	        // toLlrpType and toOctaneType on them.
	        this.loadLlrpParams();
	        
	        tagCache = new NamedList<>();
	        
	        // The three actions update the flags read by onReportEvent and onRssiReports; until
	        // one arrives, those flags keep their false defaults.
	        IntentFilter filter = new IntentFilter("ability_to_receive_llrp_data");
	        filter.addAction("ability_to_receive_llrp_location");
	        filter.addAction("ability_to_receive_llrp_direction");
	        LocalBroadcastManager.getInstance(this.context).registerReceiver(stateReceiver, filter);
	    }

    
    /**
     * Keyed on tag.message. A first sighting is appended, and a repeat replaces the cached entry,
     * so the cache holds the latest report per EPC.
     */
    private void addOrUpdateTag(ReaderEvent2 tag) {
        ReaderEvent2 tagCached = tagCache.findByName(tag.message);
        if (tagCached == null) {
        	tagCache.add(tag);
        } else {
        	tagCache.setByName(tag.message, tag);
        }
    }

    /**
     * If the preference is null or "off" in any case, the EPC passes through unchanged. Any other
     * value is passed to RfidScanner.convertEpcTidData as the format, with the first entry of
     * ScanOptions.byteOrders.
     */
    private String formatLlrpData(String epcOrg) {
    	SdmHandler.logger.log("SdmHandler.formatLLRPData\n");
        String format = getRssiFormat();
        String epcCnv = epcOrg;
        if (format == null || format.equalsIgnoreCase("off")) {
        	epcCnv = epcOrg;
        } else {
        	SdmHandler.logger.logf("SdmHandler.formatLLRPData %s \n", format);
        	epcCnv = RfidScanner.convertEpcTidData(epcOrg, format, ScanOptions.byteOrders[0]);
        }
        return epcCnv;
    }    

    /**
     * Same rule as formatLlrpData, but the format comes from the "pref_data_post_mode_llrp_octane"
     * preference.
     */
    private String formatLlrpOctaneData(String epcOrg) {
    	SdmHandler.logger.log("SdmHandler.formatLLRPOctaneData\n");
        String format = getOctaneFormat();
        String epcCnv = epcOrg;
        if (format == null || format.equalsIgnoreCase("off")) {
        	epcCnv = epcOrg;
        } else {
        	SdmHandler.logger.logf("SdmHandler.formatLLRPOctaneData %s \n", format);
        	epcCnv = RfidScanner.convertEpcTidData(epcOrg, format, ScanOptions.byteOrders[0]);
        }
        return epcCnv;
    }    
    
	/**
	 * Returns the shared instance without creating it.
	 */
	public static LlrpManager peekInstance() {
		return instance;
	}
		
	/**
	 * Once an instance exists, the context passed on later calls is ignored.
	 */
	public static LlrpManager getInstance(Context context) {
		if (instance == null) {
			instance = new LlrpManager(context);
		}
		return instance;
	}

	/**
	 * The instance built by getInstance(Context); null before that and after destroy.
	 */
	public static LlrpManager getInstance() {
		return instance;
	}

	/**
	 * onConnected and updateLlrpParams read this field instead of taking an address, so set it
	 * before calling them.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * A new reader was added to the device list: its settings are stored with the others.
	 */
	public void onDeviceCreated() {
		saveLlrpParams();
	}

	/**
	 * The reader at address is connected: its antenna and RSSI settings are sent to it.
	 */
	public void onConnected() {
		setThresholds(address);
	}
		
    /**
     * Returns null when the preference was never set, which formatLlrpData treats like "off".
     */
    private String getRssiFormat()
    {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getString("data_post_format_llrp_rssi", null);
    }

    private String getOctaneFormat()
    {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getString("pref_data_post_mode_llrp_octane", null);
    }
        
    /**
     * numAnt is 1-based: antenna 1 writes rssiThresholds[0], and 0 would throw
     * ArrayIndexOutOfBoundsException. The cached value changes before the handler call but is not
     * saved here, so saveLlrpParams must run for it to persist. Returns 1 when there is no
     * handler, otherwise the handler's result.
     */
    public int setRssiThreshold(String address, int numAnt, int value) {
        int state = 1;
        if (handler != null) {
            SdmHandler.logger.logf("SioLLRP.ThresholdRSSI: Address:%s numAnt:%d ValueRSSI:%d\n", address, numAnt, value);
            ReaderInfo param = this.findReaderParams(address);
            if (param != null) {
                param.rssiThresholds[numAnt-1] = value;
            }	
            state = handler.setThresholdRssi(address, numAnt, value);
        }  
        return state;
    }  

    /**
     * param is written out only if it is the ReaderInfo held by a type-5 device, because
     * saveLlrpParams reads from the devices, not from param. llrpType and octaneType must be
     * non-null, since the converters call equals on them.
     */
    public void updateLlrpParams(ReaderInfo param) {
        SdmHandler.logger.logf("SioLLRP.updateLlrpParams. Addr:%s Type: %s\n", address, llrpType);
        param.address = address;
        param.protocol = toLlrpType(llrpType);
        param.locateMode = toOctaneType(octaneType);
        saveLlrpParams();
    }

    /**
     * Rebroadcasts the handler's error as "llrp_error_event" with unchanged extras.
     */
    @Override
    public void onReaderEvent(String address, int state, String message) {
        SdmHandler.logger.logf("SioLLRP.onError: [%s] state:%d message:%s\n", address, state, message);
        Intent intent = new Intent("llrp_error_event");
        intent.putExtra("address", address);       
        intent.putExtra("state", state);       
        intent.putExtra("message", message);       
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * With location off, the EPC formatted with the Octane preference goes to CallbackSender with
     * antenna -1 and rssi 0. With location on, the raw tag.message is formatted with the RSSI
     * preference instead, and type, antenna and rssi are sent as x, y and count.
     */
    @Override
    public void onReportEvent(ReaderEvent2 tag) {
        SdmHandler.logger.logf("SioLLRP.onLocation. EPC:%s  n:%d X:%d Y:%d\n", tag.message, tag.rssi, tag.type, tag.antenna);
        final String epcLlrp = formatLlrpOctaneData(String.format("%s", tag.message));
        
        if (!locationEnabled) {
            CallbackSender.getInstance().sendLlrpData(tag.source, epcLlrp, -1, 0, epcLlrp);
        } else {
        	final String epcCnv = formatLlrpData(tag.message);
        	// Overwrites the tag in place, so the reject check and the cache key both use the
        	// formatted EPC.
        	tag.message = epcCnv;
	        Intent intent = new Intent("llrp_location_data_event");
	        intent.putExtra("address", tag.source);
	        intent.putExtra("epc", epcCnv);
	        intent.putExtra("x", tag.type);       
	        intent.putExtra("y", tag.antenna);       
	        intent.putExtra("count", tag.rssi);       
	        intent.putExtra("time", timeFormat.format(tag.timestamp));
	
	        // Only reports with a positive count are cached, and rejected tags are left out of the
	        // cache. The broadcast below is sent either way.
	        if (tag.rssi > 0) {
	            if (!DeviceManagerHolder.getInstance().isTagRejected(tag.message)) {
	            	addOrUpdateTag(tag);
	            } else {
	            	SdmHandler.logger.logf("SioLLRP.onLocation. filtered: %s\n", tag.message);
	            }
	        }
	        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        
    }
    /**
     * Ignored: nothing is cached, broadcast or forwarded for these callbacks.
     */
    @Override
    public void onLocationReport(ReaderEvent2 tag) {
    }
    
    @Override
    public void onConnectionState(String address, int state, String message) {
        SdmHandler.logger.logf("SioLLRP.onReaderState: [%s] state:%d message:%s\n", address, state, message);                
        // state 0 is not reported while a reader search is running
        if (isSearchingReader() && state == 0) {
        	return;
        }
        // Each state that passes the check goes to both the local broadcast and CallbackSender.
        Intent intent = new Intent("llrp_reader_state_event");
        intent.putExtra("address", address);       
        intent.putExtra("state", state);       
        intent.putExtra("message", message);       
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        CallbackSender.getInstance().sendLlrpReaderState(address, state, message);        
    }
    
    /**
     * A null list is ignored. A reading is broadcast only while the data flag is on and
     * llrpDataAddress equals that reading's address; every other reading goes to CallbackSender
     * with the same formatted EPC.
     */
    @Override
    public void onRssiReports(ArrayList<RssiReading> tags) {
        if (tags != null) {
            SdmHandler.logger.logf("SioLLRP.onTagDataList: %d\n", tags.size());
            for (int i = 0; i < tags.size(); i++) {
                RssiReading tagData = tags.get(i);
                final String epcCnv = formatLlrpData(tagData.epc);
                if (llrpDataEnabled && llrpDataAddress.equals(tagData.address)) {
                    Intent intent = new Intent("llrp_tag_data_event");
                    intent.putExtra("address", tagData.address);
                    intent.putExtra("epc", epcCnv);
                    intent.putExtra("antenna", tagData.antenna);
                    intent.putExtra("rssi", tagData.rssi);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
	                CallbackSender.getInstance().sendLlrpData(tagData.address, epcCnv, tagData.antenna, tagData.rssi, epcCnv);
                }
            }
        }
    }
    
    
    /**
     * Looks the device up by address key; returns null when no device matches or when it has no
     * settings.
     */
    public ReaderInfo findReaderParams(String address) {
        SioDevice device = SerialDeviceManager.getInstance().findDevice(address);
        if (device != null) {
        	return device.getSettings();
        }
    	return null;
    }
    
    public void release() {
	}
	   
	public void clearTags() {
		tagCache.clear();
	}
    
    /**
     * The tag cache is cleared before the device lookup, so it is emptied even when the address is
     * unknown. Returns 0 without a handler or device, otherwise openReader's result.
     */
    public int connect(String address) {
    	int result = 0;
        if (handler != null) {
            SdmHandler.logger.logf("SioLLRP.connect: %s\n", address);
            tagCache.clear();
    		SioDevice device = SerialDeviceManager.getInstance().findDevice(address);
    		if (device != null) {
                ReaderInfo param = device.getSettings();
                result = handler.openReader(param);
    		}
        }
        return result;
    }

    /**
     * After this, instance is null and getInstance(Context) builds a fresh object that registers
     * the receiver again.
     */
    public void destroy() {
    	SdmHandler.logger.log("SioLLRP.deinit\n");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
        handler.deinit();
        instance = null;
    }
    

    /**
     * Returns 0 without a handler; the tag cache is cleared before the handler disconnects.
     */
    public int disconnect(String address) {
        int state = 0;
        if (handler != null) {
            SdmHandler.logger.logf("SioLLRP.disconnect: %s\n", address);
        	tagCache.clear();
            state = handler.disconnect(address);
        }
        return state;
    }
    
    /**
     * numAnt is 1-based, as in setRssiThreshold; the cached flag changes before the handler call
     * and is not saved here.
     */
    public int enableAntenna(String address, int numAnt, boolean enable) {
        int state = 1;
        if (handler != null) {
            SdmHandler.logger.logf("SioLLRP.enableAntenna: Address:%s numAnt:%d enable:%B\n", address, numAnt, enable);
            ReaderInfo param = this.findReaderParams(address);
            if (param != null) {
                param.antennaEnabled[numAnt-1] = enable;
            }	
            state = handler.enableAntenna(address, numAnt, enable);
        }  
        return state;
    }  

    /**
     * Returns the live list, so callers see later additions and clears.
     */
    public NamedList<ReaderEvent2> getTagCache() {
    	return tagCache;
    }
  
    /**
     * Reports false when there is no handler.
     */
    public boolean isSearchingReader() {
        boolean connected = false;
    	if (handler != null) {
    		connected = handler.isSearching();
    		SdmHandler.logger.logf("SioLLRP.isSearchingReader: %s\n", connected);
    	}
    	return connected;
    }
    
    /**
     * Without a stored value, each of the 32 antenna slots gets threshold -100 and enabled true.
     * For device key "r1", antenna slot 3 reads "r1_rssi_threshold3" and "r1_ant_enabled3".
     * Devices without settings are skipped.
     */
    public void loadLlrpParams() {
        SdmHandler.logger.log("SioLLRP.loadLlrpParams\n");    	
       	if (context != null) {   
	        SerialDeviceManager serialManager = SerialDeviceManager.getInstance();
	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	        for (int i = 0; i < serialManager.getDeviceCount(); i++) {
	        	SioDevice device = serialManager.getDeviceAt(i);
	        	// device type 5: LLRP reader
	        	if (device.getDeviceType() == 5) {
                    String deviceName = device.getKey();                        
	                ReaderInfo param = device.getSettings();
	                if (param != null) {
			        	for (int numAnt = 0; numAnt < 32; numAnt++) {
	                        param.rssiThresholds[numAnt] = preferences.getInt(deviceName + "_rssi_threshold" + Integer.toString(numAnt), -100);
	                        param.antennaEnabled[numAnt] = preferences.getBoolean(deviceName + "_ant_enabled" + Integer.toString(numAnt), true);
		                }
	                    String llrpType = preferences.getString(deviceName + "_llrp_type", llrpTypeNames.get(0));
	                    String octaneType = preferences.getString(deviceName + "_octane_type", octaneTypeNames.get(0));
	                    param.protocol = toLlrpType(llrpType);
	                    param.locateMode = toOctaneType(octaneType);
	                    param.address = deviceName;	                    
	            	    // The ReaderParams fields are read from the keys exactly as named below,
	            	    // with the defaults shown. saveLlrpParams writes the same keys, so a
	            	    // changed key must change in both methods.
	            	    ReaderParams param2 = param.params;
	                    param2.timeout = preferences.getInt(deviceName + "_iHeightCm", 250);
	                    param2.session = preferences.getInt(deviceName + "_iFacilityXLocationCm", 0);
	                    param2.filter = preferences.getInt(deviceName + "_iFacilityYLocationCm", 0);
	                    param2.rssiThreshold = preferences.getInt(deviceName + "_iOrientationDegrees", 0);
	                    param2.searchMode = preferences.getInt(deviceName + "_iComputeWindowSeconds", 3);
	                    param2.tagPopulation = preferences.getInt(deviceName + "_iTagAgeIntervalSeconds", 3);
	                    param2.reportFlag = preferences.getInt(deviceName + "_iUpdateIntervalSeconds", 3);
	                }
	        	}
	        }   
        }
	}

    /**
     * Writes the keys loadLlrpParams reads for every type-5 device with settings, all through one
     * editor.
     */
    public void saveLlrpParams() {
        SdmHandler.logger.log("SioLLRP.saveLlrpParams\n");
       	if (context != null) {
       		SerialDeviceManager serialManager = SerialDeviceManager.getInstance();
	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	        SharedPreferences.Editor editor = preferences.edit();

	        for (int i = 0; i < serialManager.getDeviceCount(); i++) {
	        	SioDevice device = serialManager.getDeviceAt(i);
	        	// device type 5: LLRP reader
	        	if (device.getDeviceType() == 5) {
                    String deviceName = device.getKey();                        
			        ReaderInfo param = device.getSettings();
			        if (param != null) {
				        for (int numAnt = 0; numAnt < 32; numAnt++) {
					        	editor.putInt(deviceName + "_rssi_threshold" + Integer.toString(numAnt), param.rssiThresholds[numAnt]);
					        	editor.putBoolean(deviceName + "_ant_enabled" + Integer.toString(numAnt), param.antennaEnabled[numAnt]);
					    }
				        // Any protocol other than XARRAY and XSPAN is stored as name 0, which
				        // toLlrpType reads back as LLRP.
				        String llrpType = llrpTypeNames.get(0);
				        if (param.protocol == ReaderProtocol.XARRAY) {
				        	llrpType = llrpTypeNames.get(1);
				        } else if (param.protocol == ReaderProtocol.XSPAN) {
				        	llrpType = llrpTypeNames.get(2);
				        }
				        editor.putString(deviceName + "_llrp_type", llrpType);
	
				        // Direction and any unlisted mode are stored as name 0; only Location is
				        // stored as name 1.
				        String octaneType = octaneTypeNames.get(0);
				        if (param.locateMode == LocateMode.Direction) {
				        	octaneType = octaneTypeNames.get(0);
				        } else if (param.locateMode == LocateMode.Location) {
				        	octaneType = octaneTypeNames.get(1);
				        }
				        editor.putString(deviceName + "_octane_type", octaneType);
				
				        ReaderParams param2 = param.params;
				        editor.putInt(deviceName + "_iHeightCm", param2.timeout);
				        editor.putInt(deviceName + "_iFacilityXLocationCm", param2.session);
				        editor.putInt(deviceName + "_iFacilityYLocationCm", param2.filter);
				        editor.putInt(deviceName + "_iOrientationDegrees", param2.rssiThreshold);
				        editor.putInt(deviceName + "_iComputeWindowSeconds", param2.searchMode);
				        editor.putInt(deviceName + "_iTagAgeIntervalSeconds", param2.tagPopulation);
				        editor.putInt(deviceName + "_iUpdateIntervalSeconds", param2.reportFlag);
			        }
                }
	        }   
	        // commit writes synchronously, so all devices are saved before the method returns.
	        editor.commit();
        }
	}

	
    /**
     * Keeps params.clone() rather than the caller's object, pushes it to the handler, then saves
     * every reader. Returns 0 when the address matches no device.
     */
    public int setOctaneParams(String address, ReaderParams params) {  
    	SdmHandler.logger.log("SioLLRP.setOctaneParams: start\n");
    	int idx = 0;
    	ReaderInfo rp = findReaderParams(address);
    	if (rp != null) {
    	    rp.params = params.clone();
    	    idx = handler.setReaderParams(address, rp.params);
            this.saveLlrpParams();
    	}
    	SdmHandler.logger.log("SioLLRP.setOctaneParams: end\n");
        return idx;
    }

    /**
     * Makes two handler calls for each of the 32 slots, turning index i into antenna number i + 1.
     * An unknown address does nothing.
     */
    public void setThresholds(String address) {
        SdmHandler.logger.logf("SioLLRP.setThresholds: %s\n", address);
        ReaderInfo param = this.findReaderParams(address);
        if (param != null) {
	        for (int i = 0; i < 32; i++) {
	            handler.enableAntenna(address, i + 1, param.antennaEnabled[i]);
	            handler.setThresholdRssi(address, i + 1, param.rssiThresholds[i]);
	        }
        }
    }

    
    /**
     * Matching is exact and case-sensitive. A name that matches no entry, such as one saved before
     * the resource array changed, falls back to LLRP.
     */
    public ReaderProtocol toLlrpType(String llrp) {
        if(llrp.equals(this.llrpTypeNames.get(0))) {
        	return ReaderProtocol.LLRP;
        }
        if(llrp.equals(this.llrpTypeNames.get(1))) {
        	return ReaderProtocol.XARRAY;
        }
        if(llrp.equals(this.llrpTypeNames.get(2))) {
        	return ReaderProtocol.XSPAN;
        }
        return ReaderProtocol.LLRP;
    }

    /**
     * Exact, case-sensitive match; any other name falls back to Direction.
     */
    public LocateMode toOctaneType(String octane) {
        if(octane.equals(this.octaneTypeNames.get(0))) {
        	return LocateMode.Direction;
        }
        if(octane.equals(this.octaneTypeNames.get(1))) {
        	return LocateMode.Location;
        }
        return LocateMode.Direction;
    }

    
    public String readerName;
	public String address;
	public String llrpType;
	public String octaneType;
	
	/**
	 * Written only by stateReceiver. Until a broadcast arrives, RSSI readings and location reports
	 * go to CallbackSender.
	 */
	boolean llrpDataEnabled = false;
	String llrpDataAddress = "";
	boolean locationEnabled = false;
	String locationAddress = "";
	boolean directionEnabled = false;
	String directionAddress = "";

	/**
	 * "HH" is a 24-hour field, so 13:05:02.250 formats as "13:05:02.250".
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Each action sets its flag from the "is_opened" extra, which is false when absent, and stores
     * the sender's "address" extra.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("ability_to_receive_llrp_data".equals(action)) {
            	llrpDataEnabled = intent.getBooleanExtra("is_opened", false);
            	llrpDataAddress = intent.getStringExtra("address");
            }
            if ("ability_to_receive_llrp_location".equals(action)) {
                locationEnabled = intent.getBooleanExtra("is_opened", false);
                locationAddress = intent.getStringExtra("address");
            }      
            if ("ability_to_receive_llrp_direction".equals(action)) {
            	directionEnabled = intent.getBooleanExtra("is_opened", false);
            	directionAddress = intent.getStringExtra("address");
            }
        } 
    }; 	
}
