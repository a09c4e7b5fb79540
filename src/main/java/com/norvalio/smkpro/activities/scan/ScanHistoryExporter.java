/*
 * Implements ScanExporter by turning the whole scan list into one JSON string with Gson, with
 * ScanFieldFilter dropping unselected fields, then writing it as UTF-8 through an 8192-character
 * buffered writer on the given stream. The writer is closed after the write, on success and on
 * failure, and closing it also closes the caller's stream.
 */
package com.norvalio.smkpro.activities.scan;


import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import models.ScanHistory;

public final class ScanHistoryExporter implements ScanExporter {

    @Override
    public void export(List<ScanHistory> scans, List<? extends ScanField> fieldsToExport, OutputStream outputStream) {
        Intrinsics.checkNotNullParameter(scans, "scans");
        Intrinsics.checkNotNullParameter(fieldsToExport, "fieldsToExport");
        Intrinsics.checkNotNullParameter(outputStream, "outputStream");

        // The full JSON is built in memory before any writer exists, so if Gson fails the stream
        // is neither written to nor closed.
        String dataOutputJson = new com.google.gson.GsonBuilder().setExclusionStrategies(new ScanFieldFilter(fieldsToExport)).create().toJson(scans);
        Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream, kotlin.text.Charsets.UTF_8), 8192);
        try {
            writer.write(dataOutputJson);
        } catch(Throwable th) {
            try {
                // sneakyThrow always throws, so the original throwable goes out unwrapped. The
                // finally block first passes the writer and the cause to closeFinally.
                throw sneakyThrow(th);
            } finally {
                kotlin.io.CloseableKt.closeFinally(writer, th);
            }
        }
        // With no cause, closeFinally just closes the writer, which flushes the buffered text to
        // the stream first.
        kotlin.io.CloseableKt.closeFinally(writer, null);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so no ClassCastException occurs and
        // the throwable leaves unchanged.
        throw (T) thrown;
    }

}
