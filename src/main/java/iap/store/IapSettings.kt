package iap.store

/**
 * The purchased features as IapDataStoreRepository reads them from its DataStore (all false until a
 * purchase sets one). MainScreen reads the same flags under the purchase list's names (below).
 */
data class IapSettings(
    val triggerInternalReader: Boolean = false,
    val moreSupportedScanners: Boolean = false,
    val enableDataHandlingPrefixSuffix: Boolean = false,
    val allowSpecialKeys: Boolean = false,
    val enablePositector6000: Boolean = false,
    val s3ScaleHeadSupport: Boolean = false,
    val exportScanList: Boolean = false,
    val postingDelayLimit: Boolean = false,
    val collectNfcScans: Boolean = false,
    val isScannerSupportDisabled: Boolean = false
) {
    val number_of_scanners get() = moreSupportedScanners
    val full_keyboard get() = allowSpecialKeys
    val posting_limit get() = postingDelayLimit
    val data_grouping get() = enableDataHandlingPrefixSuffix
    val read_after_stop get() = collectNfcScans
    val export_scan_list get() = exportScanList
    val vehicle_dispenser get() = triggerInternalReader
    val urovo_scanner get() = enablePositector6000
    val s3_scale get() = s3ScaleHeadSupport
}
