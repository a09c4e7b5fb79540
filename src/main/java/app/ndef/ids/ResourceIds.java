/*
 * Holds three fixed integer layout identifiers as public constants for other code to reference.
 */
package app.ndef.ids;

/**
 * Resource ids.
 */
public final class ResourceIds {

    public static final int writeLayoutId = 2131427330;

    public static final int historyLayoutId = 2131427372;

    public static final int buttonLayoutId = 2131427384;

}
