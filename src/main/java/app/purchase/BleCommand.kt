package app.purchase

/**
 * The in-app product ids (SKUs) of the purchasable features, as the SDM checks them
 * (FeatureFlags.isPurchased, CallbackSender.sendPurchaseRequest). PurchaseRepository.productIds
 * lists them all; IapDataStoreRepository.scanList sends the bought ones to the SDM.
 */
object BleCommand {
    @JvmStatic fun triggerInternalReaderCommand() = "smkp_rfid_nfc_user_data_read_write"
    @JvmStatic fun moreSupportedScannersCommand() = "smkp_more_supported_scanners_1"
    @JvmStatic fun enabledDataHandlingCommand() = "smkp_enable_data_handling_prefix_suffix"
    @JvmStatic fun allowSpecialKeyCommand() = "smkp_allow_special_keys_1"
    @JvmStatic fun positector6000SupportCommand() = "smkp_enable_positector_6000"
    @JvmStatic fun s3ScaleSupportCommand() = "smkp_s3_scale_head_support"
    @JvmStatic fun exportScanListCommand() = "smkp_export_scan_list"
    @JvmStatic fun postingDelayLimitCommand() = "smkp_posting_delay_limit"
    @JvmStatic fun collectNfcScansCommand() = "smkp_collect_nfc_scans"
}
