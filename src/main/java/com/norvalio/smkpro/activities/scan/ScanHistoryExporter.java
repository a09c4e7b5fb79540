package com.norvalio.smkpro.activities.scan;

import R6.w_2;

import f7.o_2;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import models.ScanHistory;

/**
 * Writes scan history as JSON, with only the fields the user chose to export.
 */
public final class ScanHistoryExporter implements ScanExporter {

    /**
     * The whole export is built as one string in memory before writing starts, so memory use grows
     * with the number of scans. ScanFieldFilter decides which fields appear.
     */
    @Override
    public void export(List<ScanHistory> scans, List<? extends ScanField> fieldsToExport, OutputStream outputStream) {
        o_2.g(scans, "scans");
        o_2.g(fieldsToExport, "fieldsToExport");
        o_2.g(outputStream, "outputStream");

        String dataOutputJson = new n4.f_2().c(new ScanFieldFilter(fieldsToExport)).b().k(scans);
        Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream, o7.d_2.b), 8192);
        try {
            writer.write(dataOutputJson);
            w_2 unit = w_2.a;
        } catch(Throwable th) {
            try {
                // sneakyThrow always throws, so the original throwable goes out unwrapped. The
                // finally block first passes the writer and the cause to c7.a_2.a.
                throw sneakyThrow(th);
            } finally {
                c7.a_2.a(writer, th);
            }
        }
        // Reached only on success, so the cause passed is null.
        c7.a_2.a(writer, null);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
