package device.sdk;

import java.util.HashMap;
import java.util.Map;

import device.common.DecodeResult;

/**
 * STAND-IN for the Point Mobile / Janam device.sdk ScanManager (vendor SDK, not served): only the
 * members JanamXg200Reader calls. Settings are kept as set; aDecodeGetResult hands out the barcode
 * a test gave to {@link #decoded} (the SDK announces it with the ScanConst result broadcast).
 */
public class ScanManager {
    private final Map<String, Integer> values = new HashMap<>();
    private final Map<Integer, Integer> symbologies = new HashMap<>();
    /** Test end: the last barcode the engine decoded, and its symbology name. */
    public static String decoded = "";
    public static String decodedSymbology = "";

    private int value(String key) {
        Integer v = values.get(key);
        return v == null ? 0 : v;
    }

    public int aDecodeGetAimOn() {
        return value("AimOn");
    }

    public void aDecodeSetAimOn(int v) {
        values.put("AimOn", v);
    }

    public int aDecodeGetBeepEnable() {
        return value("BeepEnable");
    }

    public void aDecodeSetBeepEnable(int v) {
        values.put("BeepEnable", v);
    }

    public int aDecodeGetDecodeEnable() {
        return value("DecodeEnable");
    }

    public void aDecodeSetDecodeEnable(int v) {
        values.put("DecodeEnable", v);
    }

    public int aDecodeGetIllumOn() {
        return value("IllumOn");
    }

    public void aDecodeSetIllumOn(int v) {
        values.put("IllumOn", v);
    }

    public int aDecodeGetLedEnable() {
        return value("LedEnable");
    }

    public void aDecodeSetLedEnable(int v) {
        values.put("LedEnable", v);
    }

    public int aDecodeGetResultType() {
        return value("ResultType");
    }

    public void aDecodeSetResultType(int v) {
        values.put("ResultType", v);
    }

    public int aDecodeGetTriggerEnable() {
        return value("TriggerEnable");
    }

    public void aDecodeSetTriggerEnable(int v) {
        values.put("TriggerEnable", v);
    }

    public int aDecodeGetTriggerMode() {
        return value("TriggerMode");
    }

    public void aDecodeSetTriggerMode(int v) {
        values.put("TriggerMode", v);
    }

    public int aDecodeGetVibratorEnable() {
        return value("VibratorEnable");
    }

    public void aDecodeSetVibratorEnable(int v) {
        values.put("VibratorEnable", v);
    }

    public int aDecodeGetVibratorFailInterval() {
        return value("VibratorFailInterval");
    }

    public void aDecodeSetVibratorFailInterval(int v) {
        values.put("VibratorFailInterval", v);
    }

    public int aDecodeGetVibratorSuccessInterval() {
        return value("VibratorSuccessInterval");
    }

    public void aDecodeSetVibratorSuccessInterval(int v) {
        values.put("VibratorSuccessInterval", v);
    }

    public int aDecodeSymGetEnable(int symbology) {
        Integer v = symbologies.get(symbology);
        return v == null ? 0 : v;
    }

    public void aDecodeSymSetEnable(int symbology, int enable) {
        symbologies.put(symbology, enable);
    }

    public void aDecodeSetTriggerOn(int on) {
        values.put("TriggerOn", on);
    }

    public void aDecodeGetResult(DecodeResult result) {
        result.symName = decodedSymbology;
        result.decodeValue = decoded;
    }
}
