package com.norvalio.smkpro.activities.scan;

import S6.q_2;

import f7.o_2;

import java.util.ArrayList;
import java.util.List;

import models.ScanHistory;

// Skips every scan history field that is not among the fields chosen for export
public final class ScanFieldFilter implements n4.a_2 {
    private final List<ScanField> fieldsToExport;

    public ScanFieldFilter(List<? extends ScanField> fields) {
        o_2.g(fields, "fields");
        this.fieldsToExport = (List<ScanField>) fields;
    }

    /**
     * No whole class is ever excluded; filtering works only field by field.
     */
    @Override public boolean a(Class<?> cl) {
        return false;
    }

    @Override public boolean b(n4.b_2 f) {
        o_2.g(f, "f");
        // Starts from all five ScanHistory field names. Each chosen field removes its name, and
        // whatever is left is skipped. With no fields chosen, all five are skipped.
        List fieldNames = q_2.o(new String[]{"uid", "scan", "datetime", "scanSourceAddr", "scanSourceName"});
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
                    fieldNames.remove("scanSourceAddr");
                    break;
                case SCANNER_ADDRESS:
                    fieldNames.remove("scanSourceName");
                    break;
            }
        }

        // Fields declared by any class other than ScanHistory are never skipped.
        if(o_2.b(f.a(), ScanHistory.class)) {
            ArrayList result = new ArrayList(q_2.t(fieldNames, 10));
            for(String str : (List<String>) fieldNames) {
                result.add(o_2.b(f.b(), str));
            }
            // True when the field name matches any name left in the list. For example, choosing
            // only ID leaves four names, so only uid is written.
            return result.contains(Boolean.TRUE);
        }
        return false;
    }
}
