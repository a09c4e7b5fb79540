package app.nfc.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The tag types an NF4 (TWN4) reader can search for, as the NF4 settings screen names them: first the
 * LF types, then the HF types. A type is on unless its preference is unchecked.
 */
public final class ScannerUtils {
    static final String[] LF_TYPE_KEYS = {
            "pref_sdm_nf4_rusco", "pref_sdm_nf4_hitag1", "pref_sdm_nf4_hitag2", "pref_sdm_nf4_em4x50",
            "pref_sdm_nf4_t55x7", "pref_sdm_nf4_fdx_b", "pref_sdm_nf4_em4026", "pref_sdm_nf4_hitagu",
            "pref_sdm_nf4_em4305", "pref_sdm_nf4_hid_prox", "pref_sdm_nf4_hdx_tiris", "pref_sdm_nf4_cotag",
            "pref_sdm_nf4_io_prox", "pref_sdm_nf4_indala", "pref_sdm_nf4_nexwatch", "pref_sdm_nf4_awid",
            "pref_sdm_nf4_g_prox", "pref_sdm_nf4_pyramid", "pref_sdm_nf4_keri", "pref_sdm_nf4_deister",
            "pref_sdm_nf4_cardax", "pref_sdm_nf4_nedap", "pref_sdm_nf4_pac", "pref_sdm_nf4_id_teck",
            "pref_sdm_nf4_ultraprox", "pref_sdm_nf4_ict", "pref_sdm_nf4_isonas" };
    static final String[] HF_TYPE_KEYS = {
            "pref_sdm_nf4_14443a", "pref_sdm_nf4_14443b", "pref_sdm_nf4_15693", "pref_sdm_nf4_legic",
            "pref_sdm_nf4_hid_iclass", "pref_sdm_nf4_felica", "pref_sdm_nf4_srx", "pref_sdm_nf4_nfc_peer_peer",
            "pref_sdm_nf4_ble", "pref_sdm_nf4_topaz", "pref_sdm_nf4_cts_256_512" };

    private ScannerUtils() {
    }

    /** The number of tag types. */
    public static int getTagTypes() {
        return LF_TYPE_KEYS.length + HF_TYPE_KEYS.length;
    }

    /** The number of tag types switched on. */
    public static int getEnabledTagTypes(Context context) {
        return Integer.bitCount(getLfTypeMask(context)) + Integer.bitCount(getHfTypeMask(context));
    }

    /** One bit a LF type switched on, in LF_TYPE_KEYS order. */
    public static int getLfTypeMask(Context context) {
        return mask(context, LF_TYPE_KEYS);
    }

    /** One bit a HF type switched on, in HF_TYPE_KEYS order. */
    public static int getHfTypeMask(Context context) {
        return mask(context, HF_TYPE_KEYS);
    }

    private static int mask(Context context, String[] keys) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int mask = 0;
        for (int i = 0; i < keys.length; i++) {
            if (prefs.getBoolean(keys[i], true)) {
                mask |= 1 << i;
            }
        }
        return mask;
    }
}
