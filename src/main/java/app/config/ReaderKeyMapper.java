/*
 * Holds the settings of one built-in reader and converts key codes to and from display names read
 * from the string array resource keyNames. Codes 0, 18, 155, 131 to 136 and 138 to 142 map, in
 * that order, to positions 0 to 13 of the array.
 */
package app.config;

import static app.config.SdmHandler.logger;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReader;
import ui.ArrayResIds;

public class ReaderKeyMapper {
	Context context;
	public int
			mode,
			type;
	public String label, serial, version;
	public boolean active;
	public int timeout;
	/**
	 * Defaults are type 0, inactive, timeout 15, mode 0 and empty strings.
	 */
	public ReaderKeyMapper(Context context){
		this.context = context;
		type = 0;
		active = false;
		timeout = 15;
		mode = 0;
		label="";
		serial = "";
		version = "";
	}
	@Override
	public String toString(){
		// The label text comes from BuiltInReader for the current type, so lists of these objects
		// show the reader's label.
		return BuiltInReader.getLabel(context, type);
	}
	/**
	 * Any other code returns the literal UNKNOWN. The array is read only at the matched index, so
	 * it needs at least 14 entries for every listed code to resolve.
	 */
	public static String intKeyToString(Context context, int iKey){
		String key;
		List<String> keyArrayList =
				Arrays.asList(context.getResources().getStringArray(ArrayResIds.keyNames));
		switch (iKey) {
			case 0:
				key = keyArrayList.get(0);
				break;
			case 18: key = keyArrayList.get(1);	break;
			case 155: key = keyArrayList.get(2);	break;
			case 131: key = keyArrayList.get(3);	break;
			case 132: key = keyArrayList.get(4);	break;
			case 133: key = keyArrayList.get(5);	break;
			case 134: key = keyArrayList.get(6);	break;
			case 135: key = keyArrayList.get(7);	break;
			case 136: key = keyArrayList.get(8);	break;
			case 138: key = keyArrayList.get(9);	break;
			case 139: key = keyArrayList.get(10);	break;
			case 140: key = keyArrayList.get(11);	break;
			case 141: key = keyArrayList.get(12);	break;
			case 142: key = keyArrayList.get(13);	break;
			default:
				key = "UNKNOWN"; // match no
		}
		logger.logf("IntKeyToStringKey.: [%d]->[%s]\n", iKey, key);
		return key;
	}
	/**
	 * Reverse of intKeyToString. The first matching position wins, and a name not found returns 0,
	 * the same as position 0, so UNKNOWN maps to 0 unless it is an array entry. Example: the name
	 * at position 5 gives 133, and intKeyToString(133) returns that name again. key must be
	 * non-null because equals is called on it.
	 */
	public static int stringKeyToIntKey(Context context, String key){
		int iKey;
		List<String> keyArrayList = Arrays.asList(context.getResources().getStringArray(ArrayResIds.keyNames));
		if (key.equals(keyArrayList.get(0)))
				iKey = 0;
		else if(key.equals(keyArrayList.get(1)))	iKey = 18;
		else if(key.equals(keyArrayList.get(2)))	iKey = 155;
		else if(key.equals(keyArrayList.get(3)))	iKey = 131;
		else if(key.equals(keyArrayList.get(4)))	iKey = 132;
		else if(key.equals(keyArrayList.get(5)))	iKey = 133;
		else if(key.equals(keyArrayList.get(6)))	iKey = 134;
		else if(key.equals(keyArrayList.get(7)))	iKey = 135;
		else if(key.equals(keyArrayList.get(8)))	iKey = 136;
		else if(key.equals(keyArrayList.get(9))) iKey = 138;
		else if(key.equals(keyArrayList.get(10)))iKey = 139;
		else if(key.equals(keyArrayList.get(11))) iKey = 140;
		else if(key.equals(keyArrayList.get(12)))iKey = 141;
		else if(key.equals(keyArrayList.get(13)))	iKey = 142;
		else	iKey = 0; // match no
		logger.logf("StringKeyToIntKey: [%s]->[%d]\n", key, iKey);
		return iKey;
	}
}
