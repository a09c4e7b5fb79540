/*
 * Declares one callback that receives a ManageScanHistoryActivity instance.
 */
package com.norvalio.smkpro.activities.scan;

public interface ScanHistoryActivityHandler {
    void injectManageScanHistoryActivity(ManageScanHistoryActivity activity);
}
