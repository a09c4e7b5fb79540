package com.norvalio.smkpro.activities.scan;

import S6.q_2;

import f7.o_2;

import java.util.ArrayList;
import java.util.List;

public final class ScanFieldParser {

    // Unknown names fall back to VALUE
    static public List<ScanField> parseFields(List<String> list) {
        o_2.g(list, "list");
        // The result has one entry per input string, in input order. Duplicates are kept, and
        // unknown names add VALUE, so VALUE can repeat.
        ArrayList<ScanField> result = new ArrayList<>(q_2.t(list, 10));
        for(String str : list) {
            result.add(
                o_2.b("ID", str) ? ScanField.ID :
                    o_2.b("VALUE", str) ? ScanField.VALUE :
                        o_2.b("TIMESTAMP", str) ? ScanField.TIMESTAMP :
                            o_2.b("SCANNER_NAME", str) ? ScanField.SCANNER_NAME :
                                o_2.b("SCANNER_ADDRESS", str) ? ScanField.SCANNER_ADDRESS :
                                    ScanField.VALUE
            );
        }
        return result;
    }
}
