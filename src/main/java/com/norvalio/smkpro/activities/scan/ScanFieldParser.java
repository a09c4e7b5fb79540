/*
 * Turns export field names given as strings into ScanField values, one result per input in the
 * same order, so duplicates stay duplicated.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ScanFieldParser {

    // Unknown names fall back to VALUE
    static public List<ScanField> parseFields(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Sized from the input list, since the output always has exactly one entry per input
        // string.
        ArrayList<ScanField> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for(String str : list) {
            // Matching is exact and case-sensitive, and areEqual accepts null: ["TIMESTAMP", "id",
            // null] becomes [TIMESTAMP, VALUE, VALUE].
            result.add(
                Intrinsics.areEqual("ID", str) ? ScanField.ID :
                    Intrinsics.areEqual("VALUE", str) ? ScanField.VALUE :
                        Intrinsics.areEqual("TIMESTAMP", str) ? ScanField.TIMESTAMP :
                            Intrinsics.areEqual("SCANNER_NAME", str) ? ScanField.SCANNER_NAME :
                                Intrinsics.areEqual("SCANNER_ADDRESS", str) ? ScanField.SCANNER_ADDRESS :
                                    ScanField.VALUE
            );
        }
        return result;
    }
}
