/*
 * Declares one operation: write a list of scan histories, limited to the chosen fields, to a byte
 * stream.
 */
package com.norvalio.smkpro.activities.scan;

import java.io.OutputStream;
import java.util.List;

import models.ScanHistory;

public interface ScanExporter {

    void export(List<ScanHistory> scans, List<? extends ScanField> fieldsToExport, OutputStream outputStream);
}
