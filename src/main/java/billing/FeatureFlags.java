package billing;

import java.util.ArrayList;
import java.util.List;

import app.registration.DeviceMatcher;

/**
 * The in-app features bought in the keyboard app (SKU ids, SdmManager.setPurchasedList -> SioManager.connectAll),
 * as the device manager checks them: a feature is on only when its SKU is in the list. A reader that is not
 * genuine needs the SKU that unlocks its family. The list carries no revocations.
 */
public class FeatureFlags {
    static final String SKU_POSITECTOR = "smkp_enable_positector_6000";
    static final String SKU_S3_SCALE = "smkp_s3_scale_head_support";
    static final String SKU_MORE_SCANNERS = "smkp_more_supported_scanners_1";

    private final List<String> purchased = new ArrayList<>();

    /** list may be null: nothing purchased. */
    public FeatureFlags(List<String> list) {
        update(list);
    }

    public synchronized void update(List<String> list) {
        purchased.clear();
        if (list != null) {
            purchased.addAll(list);
        }
    }

    public synchronized boolean isPurchased(String sku) {
        return sku != null && purchased.contains(sku);
    }

    public boolean hasFeature(String sku) {
        return isPurchased(sku);
    }

    /** The SKU that unlocks a reader of this name when it is not genuine. */
    public String getSkuId(String deviceName) {
        if (deviceName == null) {
            return "";
        }
        if (deviceName.contains("PosiTector")) {
            return SKU_POSITECTOR;
        }
        if (DeviceMatcher.isS3(deviceName)) {
            return SKU_S3_SCALE;
        }
        return SKU_MORE_SCANNERS;
    }

    /** The bought SKU that unlocks this reader, or "" when it is not bought. */
    public String getInAppId(String deviceName) {
        String sku = getSkuId(deviceName);
        return isPurchased(sku) ? sku : "";
    }

    public String getPurchased(String deviceName) {
        return getInAppId(deviceName);
    }

    public String getPurchaseId(String deviceName) {
        return getSkuId(deviceName);
    }

    public String getPurchasedFeature(String deviceName) {
        return getInAppId(deviceName);
    }

    /** The revoked purchase for this reader: none, the list holds only valid purchases. */
    public String getRevoked(String deviceName) {
        return "";
    }

    /** The name of the option a SKU buys, as the purchase dialog shows it. */
    public String getOptionName(String sku) {
        if (SKU_POSITECTOR.equals(sku)) {
            return "PosiTector 6000";
        }
        if (SKU_S3_SCALE.equals(sku)) {
            return "S3 Scale Head";
        }
        if (SKU_MORE_SCANNERS.equals(sku)) {
            return "More supported scanners";
        }
        return "";
    }
}
