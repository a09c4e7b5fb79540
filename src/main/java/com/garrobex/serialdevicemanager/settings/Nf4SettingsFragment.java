/*
 * Lets the user switch individual LF and HF tag types on or off, using the actions of the profile
 * loaded through ProfileManager as the stored state. onCreate inflates the preference XML, binds
 * one checkbox per tag type plus two group boxes, registers listeners and then copies each
 * matching action's parameter onto its checkbox. Clicking a group box sets every member of that
 * group, and changing a member schedules a delayed recomputation of its group box. When the host
 * activity reports back navigation, the checkbox states are written back as 1 or 0 into the
 * profile's actions and saved before the activity finishes. NFC peer-to-peer and BLE belong to
 * neither group's all-checked test.
 */
package com.garrobex.serialdevicemanager.settings;

import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import java.util.ArrayList;

import ui.XmlResources;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import app.profile2.Action;
import app.profile2.ProfileManager;

/**
 * Acts as the change listener for every member checkbox and as a back listener. onViewCreated
 * registers it with NF4ContactlessConfigSettingsActivitySDM only.
 */
public class Nf4SettingsFragment extends PreferenceFragment implements NF4ContactlessConfigSettingsActivitySDM.BackPressedListener, NF4PAcSettingsActivitySDM.BackPressedListener, Preference.OnPreferenceChangeListener{
	/**
	 * These three are looked up in onCreate from the "deviceAddress" argument.
	 */
	SioDevice deviceConfig;
	DeviceHandler bluetoothService;
	String deviceAddress;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the fragment; both group refresh runnables run through it.
	 */
	Handler handler = new Handler();

	/**
	 * Recomputes the LF group box from the 27 LF members as they stand when it runs, which is 500
	 * ms after a member change.
	 */
	Runnable updateLfAllRunnable = new Runnable() {
		@Override
		public void run() {
			allLfPref.setChecked(isLfAllChecked());
		}
	};

	/**
	 * Same as the LF refresh, but isHfAllChecked skips the peer-to-peer and BLE boxes, so their
	 * state never moves the HF group box.
	 */
	Runnable updateHfAllRunnable = new Runnable() {
		@Override
		public void run() {
			allHfPref.setChecked(isHfAllChecked());
		}
	};

	/**
	 * Fragments must be created here: onCreate reads the "deviceAddress" argument, and
	 * getArguments returns null on a fragment built without arguments.
	 */
	public static Nf4SettingsFragment newInstance(final String deviceAddress) {
		Nf4SettingsFragment fragment = new Nf4SettingsFragment();
		Bundle args = new Bundle();
		args.putString("deviceAddress", deviceAddress);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The two group boxes plus one box per tag type. All are assigned in onCreate, so every method
	 * below assumes onCreate has run.
	 */
	CheckBoxPreference allLfPref;
	CheckBoxPreference allHfPref;
	CheckBoxPreference ruscoPref;
	CheckBoxPreference hitag1Pref;
	CheckBoxPreference hitag2Pref;
	CheckBoxPreference em4x50Pref;
	CheckBoxPreference t55x7Pref;
	CheckBoxPreference fdxBPref;
	CheckBoxPreference em4026Pref;
	CheckBoxPreference hitagUPref;
	CheckBoxPreference em4305Pref;
	CheckBoxPreference hidProxPref;
	CheckBoxPreference hdxTirisPref;
	CheckBoxPreference cotagPref;
	CheckBoxPreference ioProxPref;
	CheckBoxPreference indalaPref;
	CheckBoxPreference nexwatchPref;
	CheckBoxPreference awidPref;
	CheckBoxPreference gProxPref;
	CheckBoxPreference pyramidPref;
	CheckBoxPreference keriPref;
	CheckBoxPreference deisterPref;
	CheckBoxPreference cardaxPref;
	CheckBoxPreference nedapPref;
	CheckBoxPreference pacPref;
	CheckBoxPreference idTeckPref;
	CheckBoxPreference ultraproxPref;
	CheckBoxPreference ictPref;
	CheckBoxPreference isonasPref;
	CheckBoxPreference iso14443aPref;
	CheckBoxPreference iso14443bPref;
	CheckBoxPreference iso15693Pref;
	CheckBoxPreference legicPref;
	CheckBoxPreference hidIclassPref;
	CheckBoxPreference felicaPref;
	CheckBoxPreference srxPref;
	CheckBoxPreference nfcPeerToPeerPref;
	CheckBoxPreference blePref;
	CheckBoxPreference topazPref;
	CheckBoxPreference cts256512Pref;

	/**
	 * Forces all 27 LF members to one state. setChecked does not call the change listener, so this
	 * queues no delayed refresh of the group box.
	 */
	private void setLfGroupChecked(boolean checked) {
		ruscoPref.setChecked(checked);
		hitag1Pref.setChecked(checked);
		hitag2Pref.setChecked(checked);
		em4x50Pref.setChecked(checked);
		t55x7Pref.setChecked(checked);
		fdxBPref.setChecked(checked);
		em4026Pref.setChecked(checked);
		hitagUPref.setChecked(checked);
		em4305Pref.setChecked(checked);
		hidProxPref.setChecked(checked);
		hdxTirisPref.setChecked(checked);
		cotagPref.setChecked(checked);
		ioProxPref.setChecked(checked);
		indalaPref.setChecked(checked);
		nexwatchPref.setChecked(checked);
		awidPref.setChecked(checked);
		gProxPref.setChecked(checked);
		pyramidPref.setChecked(checked);
		keriPref.setChecked(checked);
		deisterPref.setChecked(checked);
		cardaxPref.setChecked(checked);
		nedapPref.setChecked(checked);
		pacPref.setChecked(checked);
		idTeckPref.setChecked(checked);
		ultraproxPref.setChecked(checked);
		ictPref.setChecked(checked);
		isonasPref.setChecked(checked);
}
	// NFC peer-to-peer and BLE are not part of the HF group toggle
	private void setHfGroupChecked(boolean checked) {
		// Nine HF members, the same set isHfAllChecked tests, so a later refresh of the HF group
		// box agrees with what this sets.
		iso14443aPref.setChecked(checked);
		iso14443bPref.setChecked(checked);
		iso15693Pref.setChecked(checked);
		legicPref.setChecked(checked);
		hidIclassPref.setChecked(checked);
		felicaPref.setChecked(checked);
		srxPref.setChecked(checked);
		topazPref.setChecked(checked);
		cts256512Pref.setChecked(checked);
	}
	/**
	 * The members take the group box's state as it stands when the click listener runs. Unchecking
	 * the group clears all 27 LF members at once. Returning true marks the click as handled.
	 */
	private boolean onLfAllClick(Preference preference) {
		CheckBoxPreference groupPref = (CheckBoxPreference)preference;
		setLfGroupChecked(groupPref.isChecked());
		return true;
	}
	/**
	 * HF counterpart of onLfAllClick; peer-to-peer and BLE keep their state.
	 */
	private boolean onHfAllClick(Preference preference) {
		CheckBoxPreference groupPref = (CheckBoxPreference)preference;
		setHfGroupChecked(groupPref.isChecked());
		return true;
	}
	@Override
	public void onCreate(Bundle saveInstanceState) {
		// Call order matters: read the argument, inflate the XML, bind the boxes, attach
		// listeners, then load the profile into the boxes.
		super.onCreate(saveInstanceState);
		deviceAddress = getArguments().getString("deviceAddress");
		deviceConfig = SerialDeviceManager.getInstance().findDevice(deviceAddress);
		bluetoothService = DeviceManagerHolder.getInstance().getDeviceHandler();

		// Must run before any findPreference call. Otherwise those calls return null and the casts
		// and listener calls below fail.
		addPreferencesFromResource(XmlResources.nf4_preferences);

		// Each cast assumes the XML declares that key as a CheckBoxPreference. A missing key gives
		// null, and the following setOnPreferenceChangeListener call then throws.
		allLfPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_all_lf");
		allHfPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_all_hf");
		ruscoPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_rusco");
		hitag1Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_hitag1");
		hitag2Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_hitag2");
		em4x50Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_em4x50");
		t55x7Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_t55x7");
		fdxBPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_fdx_b");
		em4026Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_em4026");
		hitagUPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_hitagu");
		em4305Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_em4305");
		hidProxPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_hid_prox");
		hdxTirisPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_hdx_tiris");
		cotagPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_cotag");
		ioProxPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_io_prox");
		indalaPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_indala");
		nexwatchPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_nexwatch");
		awidPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_awid");
		gProxPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_g_prox");
		pyramidPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_pyramid");
		keriPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_keri");
		deisterPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_deister");
		cardaxPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_cardax");
		nedapPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_nedap");
		pacPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_pac");
		idTeckPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_id_teck");
		ultraproxPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_ultraprox");
		ictPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_ict");
		isonasPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_isonas");
		iso14443aPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_14443a");
		iso14443bPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_14443b");
		iso15693Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_15693");
		legicPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_legic");
		hidIclassPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_hid_iclass");
		felicaPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_felica");
		srxPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_srx");
		nfcPeerToPeerPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_nfc_peer_peer");
		blePref = (CheckBoxPreference)findPreference("pref_sdm_nf4_ble");
		topazPref = (CheckBoxPreference)findPreference("pref_sdm_nf4_topaz");
		cts256512Pref = (CheckBoxPreference)findPreference("pref_sdm_nf4_cts_256_512");

		// Members report through onPreferenceChange. The group boxes get click listeners instead,
		// so toggling a group box never goes through onPreferenceChange.
		ruscoPref.setOnPreferenceChangeListener(this);
		hitag1Pref.setOnPreferenceChangeListener(this);
		hitag2Pref.setOnPreferenceChangeListener(this);
		em4x50Pref.setOnPreferenceChangeListener(this);
		t55x7Pref.setOnPreferenceChangeListener(this);
		fdxBPref.setOnPreferenceChangeListener(this);
		em4026Pref.setOnPreferenceChangeListener(this);
		hitagUPref.setOnPreferenceChangeListener(this);
		em4305Pref.setOnPreferenceChangeListener(this);
		hidProxPref.setOnPreferenceChangeListener(this);
		hdxTirisPref.setOnPreferenceChangeListener(this);
		cotagPref.setOnPreferenceChangeListener(this);
		ioProxPref.setOnPreferenceChangeListener(this);
		indalaPref.setOnPreferenceChangeListener(this);
		nexwatchPref.setOnPreferenceChangeListener(this);
		awidPref.setOnPreferenceChangeListener(this);
		gProxPref.setOnPreferenceChangeListener(this);
		pyramidPref.setOnPreferenceChangeListener(this);
		keriPref.setOnPreferenceChangeListener(this);
		deisterPref.setOnPreferenceChangeListener(this);
		cardaxPref.setOnPreferenceChangeListener(this);
		nedapPref.setOnPreferenceChangeListener(this);
		pacPref.setOnPreferenceChangeListener(this);
		idTeckPref.setOnPreferenceChangeListener(this);
		ultraproxPref.setOnPreferenceChangeListener(this);
		ictPref.setOnPreferenceChangeListener(this);
		isonasPref.setOnPreferenceChangeListener(this);
		iso14443aPref.setOnPreferenceChangeListener(this);
		iso14443bPref.setOnPreferenceChangeListener(this);
		iso15693Pref.setOnPreferenceChangeListener(this);
		legicPref.setOnPreferenceChangeListener(this);
		hidIclassPref.setOnPreferenceChangeListener(this);
		felicaPref.setOnPreferenceChangeListener(this);
		srxPref.setOnPreferenceChangeListener(this);
		nfcPeerToPeerPref.setOnPreferenceChangeListener(this);
		blePref.setOnPreferenceChangeListener(this);
		topazPref.setOnPreferenceChangeListener(this);
		cts256512Pref.setOnPreferenceChangeListener(this);

		allLfPref.setOnPreferenceClickListener(preference -> onLfAllClick(preference));
		allHfPref.setOnPreferenceClickListener(preference -> onHfAllClick(preference));
		
		// Runs last because it writes into the bound fields. Its setChecked calls do not fire the
		// listeners registered above.
		loadProfileStates();
	}
	/**
	 * Reloads the profile from its folder on every call, so the boxes reflect what is stored, not
	 * an earlier in-memory copy.
	 */
	private void loadProfileStates() {
		ProfileManager pm = ProfileManager.getInstance(getActivity());
		pm.loadProfileFromFolder();
		ArrayList<Action> profileActions = pm.profile.getActions();

		// With a null or empty action list, only a log line is written and each box keeps the
		// state it had after inflation.
		if (profileActions != null && profileActions.size() > 0) {
			for (Action action : profileActions) {
				String payload = action.getName();
				// A null action name throws NullPointerException in a String switch, and names
				// with no case are ignored. Profile names and keys do not line up by name:
				// LFTAG_EM4102 drives ruscoPref, LFTAG_AT5555 drives t55x7Pref and HFTAG_MIFARE
				// drives iso14443aPref. Only a parameter of exactly 1 checks a box, so 0, 2 or -1
				// all uncheck it. If a name appears twice, the later action wins.
				switch (payload) {
					case "LFTAG_ISONAS":
						isonasPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_ISOFDX":
						fdxBPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_EM4102":
						ruscoPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_EM4150":
						em4x50Pref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_EM4305":
						em4305Pref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_HITAG1S":
						hitag1Pref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_HITAG2":
						hitag2Pref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_HITAGU":
						hitagUPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_IOPROX":
						ioProxPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_INDITAG":
						indalaPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_HONEYTAG":
						nexwatchPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_AT5555":
						t55x7Pref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_AWID":
						awidPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_GPROX":
						gProxPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_PYRAMID":
						pyramidPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_KERI":
						keriPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_DEISTER":
						deisterPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_ICT":
						ictPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_CARDAX":
						cardaxPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_NEDAP":
						nedapPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_PAC":
						pacPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_ULTRAPROX":
						ultraproxPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_IDTECK":
						idTeckPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_HIDPROX":
						hidProxPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_EM4026":
						em4026Pref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_COTAG":
						cotagPref.setChecked(action.getParam() == 1);
						break;
					case "LFTAG_TIRIS":
						hdxTirisPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_ISO14443B":
						iso14443bPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_BLE":
						blePref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_NFCP2P":
						nfcPeerToPeerPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_ISO15693":
						iso15693Pref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_HIDICLASS":
						hidIclassPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_MIFARE":
						iso14443aPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_LEGIC":
						legicPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_FELICA":
						felicaPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_SRX":
						srxPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_TOPAZ":
						topazPref.setChecked(action.getParam() == 1);
						break;
					case "HFTAG_CTS":
						cts256512Pref.setChecked(action.getParam() == 1);
						break;

				}
			}
			// The group boxes are derived from the profile's actions, not from the boxes just set.
			// With LFTAG_KERI=1 and LFTAG_PAC=0 the LF box is unchecked. With no LFTAG action at
			// all it is checked.
			allLfPref.setChecked(allLfTagsEnabled(profileActions));
			allHfPref.setChecked(allHfTagsEnabled(profileActions));
		} else {
			// Logged on the empty-profile branch; nothing else happens here.
			SdmHandler.logger.log("SettingsFragment.initNF4PacsPref no profiles!!!\n");
		}
	}

	/**
	 * True only when all nine HF members are checked. For example, with every other box on and
	 * felicaPref off, the result is false.
	 */
	private boolean isHfAllChecked() {
		return iso14443aPref.isChecked() && iso14443bPref.isChecked() && iso15693Pref.isChecked() && legicPref.isChecked() && hidIclassPref.isChecked() && felicaPref.isChecked() && srxPref.isChecked() && topazPref.isChecked() && cts256512Pref.isChecked();
	}
	/**
	 * True only when all 27 LF members are checked; one unchecked box makes it false.
	 */
	private boolean isLfAllChecked() {
		return ruscoPref.isChecked() && hitag1Pref.isChecked() && hitag2Pref.isChecked() && em4x50Pref.isChecked() && t55x7Pref.isChecked() && fdxBPref.isChecked() && em4026Pref.isChecked() && hitagUPref.isChecked() && em4305Pref.isChecked() && hidProxPref.isChecked() && hdxTirisPref.isChecked() && cotagPref.isChecked() && ioProxPref.isChecked() && indalaPref.isChecked() && nexwatchPref.isChecked() && awidPref.isChecked() && gProxPref.isChecked() && pyramidPref.isChecked() && keriPref.isChecked() && deisterPref.isChecked() && cardaxPref.isChecked() && nedapPref.isChecked() && pacPref.isChecked() && idTeckPref.isChecked() && ultraproxPref.isChecked() && ictPref.isChecked() && isonasPref.isChecked();
	}
	
	/**
	 * Reloads the stored profile, then overwrites the parameter of each action whose name has a
	 * case below. Actions with other names keep their parameter.
	 */
	private void saveProfileStates(){
		ProfileManager pm = ProfileManager.getInstance(getActivity());
		pm.loadProfileFromFolder();
		ArrayList<Action> profileActions = pm.profile.getActions();

		if (profileActions != null && profileActions.size() > 0) {
			for (Action action : profileActions) {
				String payload = action.getName();
				// This name-to-box mapping must stay the same as the one in loadProfileStates. If
				// the two differ, a box would load from one action and save into another.
				switch (payload) {
					case "LFTAG_ISONAS":
						action.setParam(isonasPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_ISOFDX":
						action.setParam(fdxBPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_EM4102":
						action.setParam(ruscoPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_EM4150":
						action.setParam(em4x50Pref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_EM4305":
						action.setParam(em4305Pref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_HITAG1S":
						action.setParam(hitag1Pref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_HITAG2":
						action.setParam(hitag2Pref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_HITAGU":
						action.setParam(hitagUPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_IOPROX":
						action.setParam(ioProxPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_INDITAG":
						action.setParam(indalaPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_HONEYTAG":
						action.setParam(nexwatchPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_AT5555":
						action.setParam(t55x7Pref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_AWID":
						action.setParam(awidPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_GPROX":
						action.setParam(gProxPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_PYRAMID":
						action.setParam(pyramidPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_KERI":
						action.setParam(keriPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_DEISTER":
						action.setParam(deisterPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_CARDAX":
						action.setParam(cardaxPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_NEDAP":
						action.setParam(nedapPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_PAC":
						action.setParam(pacPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_ULTRAPROX":
						action.setParam(ultraproxPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_IDTECK":
						action.setParam(idTeckPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_ICT":
						action.setParam(ictPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_HIDPROX":
						action.setParam(hidProxPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_EM4026":
						action.setParam(em4026Pref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_COTAG":
						action.setParam(cotagPref.isChecked() ? 1 : 0);
						break;
					case "LFTAG_TIRIS":
						action.setParam(hdxTirisPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_ISO14443B":
						action.setParam(iso14443bPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_BLE":
						action.setParam(blePref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_NFCP2P":
						action.setParam(nfcPeerToPeerPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_ISO15693":
						action.setParam(iso15693Pref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_HIDICLASS":
						action.setParam(hidIclassPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_MIFARE":
						action.setParam(iso14443aPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_LEGIC":
						action.setParam(legicPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_FELICA":
						action.setParam(felicaPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_SRX":
						action.setParam(srxPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_TOPAZ":
						action.setParam(topazPref.isChecked() ? 1 : 0);
						break;
					case "HFTAG_CTS":
						action.setParam(cts256512Pref.isChecked() ? 1 : 0);
						break;
				}
				// Called inside the loop, so the profile is saved once per action, including
				// actions that matched no case.
				pm.saveProfile();
			}
		} else {
			// Empty-profile branch: nothing is written, so the box states are not stored anywhere
			// by this method.
			SdmHandler.logger.log("SettingsFragment.saveProfile no profiles!!!\n");
		}
	}
		

	
	/**
	 * Uses substring tests on the action name. Any name containing HFTAG counts unless it also
	 * contains BLE or NFC, which drops HFTAG_BLE and HFTAG_NFCP2P. For example, HFTAG_SRX=0 makes
	 * the result false. A null or empty list gives true, and only a parameter of 1 counts as
	 * enabled.
	 */
	private boolean allHfTagsEnabled(ArrayList<Action> profileActions) {
		if(profileActions == null || profileActions.size() <= 0)
			return true;
		
		for (Action action : profileActions) {
			if(action.getName().contains("HFTAG") && !action.getName().contains("BLE") && !action.getName().contains("NFC") && action.getParam() != 1)
				return false;
		}
		return true;
	}


	
	/**
	 * Every action whose name contains LFTAG must have parameter 1. One LFTAG action at 0 gives
	 * false. A null or empty list, or a list with no LFTAG action, gives true.
	 */
	private boolean allLfTagsEnabled(ArrayList<Action> profileActions) {
		if(profileActions == null || profileActions.size() <= 0)
			return true;
		
		for (Action action : profileActions) {
			if(action.getName().contains("LFTAG") && action.getParam() != 1)
				return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	
	/**
	 * Saves before finishing, so the box states are written while the preferences are still bound.
	 * Reversing the order would start the save while the activity is already finishing.
	 */
	@Override
	public void onBack() {
		saveProfileStates();
		getActivity().finish();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Keys are matched with contains, not equals. Returning false tells the framework to
		// reject the change, which is what happens to a checkbox whose key is in neither list.
		if (preference instanceof CheckBoxPreference) {
			// the new value is applied after this callback, so the group box is refreshed with a delay
			if (preference.getKey().contains("pref_sdm_nf4_rusco")
					|| preference.getKey().contains("pref_sdm_nf4_hitag1")
					|| preference.getKey().contains("pref_sdm_nf4_hitag2")
					|| preference.getKey().contains("pref_sdm_nf4_em4x50")
					|| preference.getKey().contains("pref_sdm_nf4_t55x7")
					|| preference.getKey().contains("pref_sdm_nf4_fdx_b")
					|| preference.getKey().contains("pref_sdm_nf4_em4026")
					|| preference.getKey().contains("pref_sdm_nf4_hitagu")
					|| preference.getKey().contains("pref_sdm_nf4_em4305")
					|| preference.getKey().contains("pref_sdm_nf4_hid_prox")
					|| preference.getKey().contains("pref_sdm_nf4_hdx_tiris")
					|| preference.getKey().contains("pref_sdm_nf4_cotag")
					|| preference.getKey().contains("pref_sdm_nf4_io_prox")
					|| preference.getKey().contains("pref_sdm_nf4_indala")
					|| preference.getKey().contains("pref_sdm_nf4_nexwatch")
					|| preference.getKey().contains("pref_sdm_nf4_awid")
					|| preference.getKey().contains("pref_sdm_nf4_g_prox")
					|| preference.getKey().contains("pref_sdm_nf4_pyramid")
					|| preference.getKey().contains("pref_sdm_nf4_keri")
					|| preference.getKey().contains("pref_sdm_nf4_deister")
					|| preference.getKey().contains("pref_sdm_nf4_cardax")
					|| preference.getKey().contains("pref_sdm_nf4_nedap")
					|| preference.getKey().contains("pref_sdm_nf4_pac")
					|| preference.getKey().contains("pref_sdm_nf4_id_teck")
					|| preference.getKey().contains("pref_sdm_nf4_ultraprox")
					|| preference.getKey().contains("pref_sdm_nf4_ict")
					|| preference.getKey().contains("pref_sdm_nf4_isonas")
					|| preference.getKey().contains("pref_sdm_nf4_deister")) {
				// Each change posts another run; none is cancelled. Several quick toggles
				// therefore queue several refreshes, and each reads the boxes' current state when
				// it fires.
				handler.postDelayed(updateLfAllRunnable, 500);
				return true;
			} else if (preference.getKey().contains("pref_sdm_nf4_14443a")
					|| preference.getKey().contains("pref_sdm_nf4_14443b")
					|| preference.getKey().contains("pref_sdm_nf4_15693")
					|| preference.getKey().contains("pref_sdm_nf4_legic")
					|| preference.getKey().contains("pref_sdm_nf4_hid_iclass")
					|| preference.getKey().contains("pref_sdm_nf4_felica")
					|| preference.getKey().contains("pref_sdm_nf4_srx")
					|| preference.getKey().contains("pref_sdm_nf4_nfc_peer_peer")
					|| preference.getKey().contains("pref_sdm_nf4_ble")
					|| preference.getKey().contains("pref_sdm_nf4_topaz")
					|| preference.getKey().contains("pref_sdm_nf4_cts_256_512")) {
				// The peer-to-peer and BLE keys also land here and schedule a refresh.
				// isHfAllChecked does not read those two boxes, so the HF group box ends up
				// unchanged.
				handler.postDelayed(updateHfAllRunnable, 500);
				return true;
			}
		}
		return false;
	}

	/**
	 * The cast requires the host to be NF4ContactlessConfigSettingsActivitySDM, otherwise
	 * ClassCastException. Registering here connects onBack, and so the save, to the activity's
	 * back handling once the view exists.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((NF4ContactlessConfigSettingsActivitySDM)getActivity()).setBackListener(this);
	}

}
