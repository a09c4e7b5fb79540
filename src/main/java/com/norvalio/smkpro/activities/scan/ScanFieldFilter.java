/*
 * Tells Gson which fields of a ScanHistory object to leave out of JSON, based on the ScanField
 * list given at construction. For each field Gson asks about, shouldSkipField rebuilds the five
 * exportable property names, removes those of the chosen fields, and skips the field only if it is
 * declared on ScanHistory and its name is still left. No class is ever skipped, and fields of
 * other classes, or ScanHistory fields outside the five names, are always kept.
 * ScanHistoryExporter installs it through GsonBuilder.setExclusionStrategies.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import models.ScanHistory;

// Skips every scan history field that is not among the fields chosen for export
public final class ScanFieldFilter implements com.google.gson.ExclusionStrategy {
    private final List<ScanField> fieldsToExport;

    public ScanFieldFilter(List<? extends ScanField> fields) {
        Intrinsics.checkNotNullParameter(fields, "fields");
        // The caller's list is kept by reference through an unchecked cast, so later changes to
        // that list change what gets skipped.
        this.fieldsToExport = (List<ScanField>) fields;
    }

    @Override public boolean shouldSkipClass(Class<?> cl) {
        return false;
    }

    @Override public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
        Intrinsics.checkNotNullParameter(f, "f");
        // Rebuilt on every call so each decision starts from all five names; with fields [ID,
        // VALUE] the names left to skip are datetime, scanSourceAddr and scanSourceName.
        List fieldNames = CollectionsKt.mutableListOf(new String[]{"uid", "scan", "datetime", "scanSourceAddr", "scanSourceName"});
        // A field listed twice just removes an already absent name the second time, which changes
        // nothing.
        for(ScanField field : this.fieldsToExport) {
            switch(field) {
                case ID:
                    fieldNames.remove("uid");
                    break;
                case VALUE:
                    fieldNames.remove("scan");
                    break;
                case TIMESTAMP:
                    fieldNames.remove("datetime");
                    break;
                case SCANNER_NAME:
                    fieldNames.remove("scanSourceName");
                    break;
                case SCANNER_ADDRESS:
                    fieldNames.remove("scanSourceAddr");
                    break;
            }
        }

        // Compares the exact declaring class, so a field declared on a subclass or superclass of
        // ScanHistory is never skipped here.
        if(Intrinsics.areEqual(f.getDeclaringClass(), ScanHistory.class)) {
            // Maps each remaining name to whether it equals this field's name; any true means the
            // field is unselected and is skipped.
            ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(fieldNames, 10));
            for(String str : (List<String>) fieldNames) {
                result.add(Intrinsics.areEqual(f.getName(), str));
            }
            return result.contains(Boolean.TRUE);
        }
        return false;
    }
}
