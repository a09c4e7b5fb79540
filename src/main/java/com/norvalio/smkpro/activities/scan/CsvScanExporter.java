package com.norvalio.smkpro.activities.scan;

import f7.o_2;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import data.ScanHistory;

public final class CsvScanExporter implements ScanExporter{
    @Override
    public void export(List<ScanHistory> scans, List<? extends ScanField> fieldsToExport, OutputStream outputStream) {
        o_2.g(scans, "scans");
        o_2.g(fieldsToExport, "fieldsToExport");
        o_2.g(outputStream, "outputStream");

        try {
            k5.a_2 csvWriter = new k5.a_2(new OutputStreamWriter(outputStream));

            // One row per scan and no header row is added here; an empty scans list yields empty
            // data.
            List<String[]> data = scans.stream()
                    .map(scan -> scanToRow(scan, fieldsToExport))
                    .collect(Collectors.toList());

            csvWriter.i(data);

            csvWriter.close();
        }catch (Exception e){
            p8.a_2.a.o("CSVScanExport").b("Error %s", e.getMessage());
        }
    }

    // Builds one CSV row holding the requested fields in the given order.
    public String[] scanToRow (ScanHistory scanHistory, List<? extends ScanField> fieldsToExport){
        o_2.g(scanHistory, "scanHistory");
        o_2.g(fieldsToExport, "fieldsToExport");

        List<String> rows = new ArrayList<>();

        // Columns follow the order of fieldsToExport. A duplicate field gives a repeated column,
        // and an empty list gives an empty row.
        fieldsToExport.forEach(field -> {
            // A field with no matching case adds no cell, which shifts every later column left by
            // one.
            switch (field){
                case ID:
                    rows.add(String.valueOf(scanHistory.e()));
                    break;
                case SCANNER_NAME:
                    rows.add(scanHistory.d());
                    break;
                case SCANNER_ADDRESS:
                    rows.add(scanHistory.c());
                    break;
                case VALUE:
                    rows.add(scanHistory.b());
                    break;
                case TIMESTAMP:
                    rows.add(scanHistory.a());
                    break;
            }

        });

        return rows.toArray(new String[0]);
    }

}
