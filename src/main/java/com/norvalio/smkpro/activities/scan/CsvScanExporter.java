/*
 * Writes scan history records to an output stream as CSV, one row per scan. export maps each scan
 * through scanToRow, which emits the requested fields in the order given. It then writes all rows
 * with OpenCSV and closes the writer, which also closes the stream. Any exception while writing is
 * caught and logged under the CSVScanExport tag rather than rethrown.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.jvm.internal.Intrinsics;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import models.ScanHistory;

public final class CsvScanExporter implements ScanExporter{
    @Override
    public void export(List<ScanHistory> scans, List<? extends ScanField> fieldsToExport, OutputStream outputStream) {
        // Kotlin Intrinsics throw on a null argument before anything is written.
        Intrinsics.checkNotNullParameter(scans, "scans");
        Intrinsics.checkNotNullParameter(fieldsToExport, "fieldsToExport");
        Intrinsics.checkNotNullParameter(outputStream, "outputStream");

        try {
            com.opencsv.CSVWriter csvWriter = new com.opencsv.CSVWriter(new OutputStreamWriter(outputStream));

            List<String[]> data = scans.stream()
                    .map(scan -> scanToRow(scan, fieldsToExport))
                    .collect(Collectors.toList());

            csvWriter.writeAll(data);

            // Closing flushes the buffered rows and closes the underlying stream.
            csvWriter.close();
        }catch (Exception e){
            timber.log.Timber.Forest.tag("CSVScanExport").e("Error %s", e.getMessage());
        }
    }

    // Builds one CSV row holding the requested fields in the given order.
    public String[] scanToRow (ScanHistory scanHistory, List<? extends ScanField> fieldsToExport){
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        Intrinsics.checkNotNullParameter(fieldsToExport, "fieldsToExport");

        // Despite its name, this list holds the cells of a single row.
        List<String> rows = new ArrayList<>();

        fieldsToExport.forEach(field -> {
            // Only ID is converted with String.valueOf; the other getters' values are added as
            // returned. For example, fields [VALUE, ID] with uid 7 give [scan value, "7"]. A null
            // field throws NullPointerException at this switch.
            switch ((ScanField) field){
                case ID:
                    rows.add(String.valueOf(scanHistory.getUid()));
                    break;
                case SCANNER_NAME:
                    rows.add(scanHistory.getScanSourceName());
                    break;
                case SCANNER_ADDRESS:
                    rows.add(scanHistory.getScanSourceAddr());
                    break;
                case VALUE:
                    rows.add(scanHistory.getScan());
                    break;
                case TIMESTAMP:
                    rows.add(scanHistory.getDatetime());
                    break;
            }

        });

        return rows.toArray(new String[0]);
    }

}
